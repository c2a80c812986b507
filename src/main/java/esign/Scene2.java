package esign;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import shout3d.Shout3DApplet;

/**
 * The 3D scene panel: the view of the scene as an image, the buttons that make a click pick a
 * primary or secondary point, and the record, active and mode check boxes. The camera tool moves
 * its camera and picks in its view. The camera's moves and the view's options are held, the view
 * shows a blank image (the Shout3D stand-in renders nothing), and picks go through the stand-in's
 * picker.
 */
public class Scene2 extends JPanel
{
	private static final Logger LOG = Logger.getLogger(Scene2.class.getName());

	/**
	 * Shows the rendered view.
	 */
	public ImagePanel viewPanel = new ImagePanel();

	/**
	 * While selected, a click in the view picks the primary point.
	 */
	public JToggleButton primaryPickButton = new JToggleButton("1");

	/**
	 * While selected, a click in the view picks the secondary point.
	 */
	public JToggleButton secondaryPickButton = new JToggleButton("2");

	private JCheckBox recordCheckBox = new JCheckBox("Record");
	private JCheckBox activeCheckBox = new JCheckBox("Active");
	private JCheckBox modeCheckBox = new JCheckBox("Mode");

	/**
	 * The options of the view that the check boxes set.
	 */
	public ViewOptions options = new ViewOptions();

	/**
	 * The model whose children the view shows.
	 */
	public ContainerNode2 diagram = new ContainerNode2();

	/**
	 * The tool that edits the scene; its command runs when the view is made active.
	 */
	public ControllerBase editor = new CameraTool(this);

	/**
	 * The scene that picks go through.
	 */
	public Shout3DApplet scene = new Shout3DApplet();

	/**
	 * The points picked last, or null.
	 */
	public Vector3 primaryPoint, secondaryPoint;

	/**
	 * The camera's moves so far: pan (x, y), rotation (about x, y, z), zoom.
	 */
	public float[] pan = new float[2];
	public float[] rotation = new float[3];
	public float zoom;

	/**
	 * Whether the camera is being dragged.
	 */
	public boolean dragging;

	/**
	 * The children the view shows.
	 */
	public List shownChildren;

	/**
	 * The view's options: whether moves are recorded, whether the view is active, and its mode;
	 * recompute renders the view they describe.
	 */
	public final class ViewOptions
	{
		public boolean recording;
		private boolean active;
		private boolean mode;
		private BufferedImage result;

		public final void setActive(boolean active)
		{
			this.active = active;
		}

		public final void setMode(boolean mode)
		{
			this.mode = mode;
		}

		/**
		 * Renders the view at the view panel's size; the stand-in scene draws nothing, so the
		 * image is blank.
		 */
		public final void recompute()
		{
			result = new BufferedImage(Math.max(viewPanel.getWidth(), 1), Math.max(viewPanel.getHeight(), 1),
					BufferedImage.TYPE_INT_RGB);
		}

		public final BufferedImage getResult()
		{
			return result;
		}
	}

	/**
	 * Lays out the view with the pick buttons and the check boxes, which report to a
	 * Scene2ItemListener.
	 */
	public Scene2()
	{
		super(new BorderLayout());
		JPanel controls = new JPanel();
		controls.add(primaryPickButton);
		controls.add(secondaryPickButton);
		Scene2ItemListener listener = new Scene2ItemListener(this);
		JCheckBox[] boxes = {recordCheckBox, activeCheckBox, modeCheckBox};
		for(int i = 0; i < boxes.length; i++)
		{
			boxes[i].addItemListener(listener);
			controls.add(boxes[i]);
		}
		add(viewPanel, BorderLayout.CENTER);
		add(controls, BorderLayout.SOUTH);
	}

	public static JCheckBox getRecordCheckBox(Scene2 scene)
	{
		return scene.recordCheckBox;
	}

	public static JCheckBox getActiveCheckBox(Scene2 scene)
	{
		return scene.activeCheckBox;
	}

	public static JCheckBox getModeCheckBox(Scene2 scene)
	{
		return scene.modeCheckBox;
	}

	/**
	 * Shows a rendered image; the scene is picked at its size.
	 */
	public void display(BufferedImage image)
	{
		viewPanel.setImage(image);
		if(image != null)
			scene.setSize(image.getWidth(), image.getHeight());
		viewPanel.repaint();
	}

	/**
	 * Shows these children of the model.
	 */
	public void refresh(List children)
	{
		shownChildren = children;
		viewPanel.repaint();
	}

	/**
	 * Runs a command on the command stack of the editor's dispatcher, if it can be run.
	 */
	public void handleCommand(NamedNode command)
	{
		if(command != null && command.isEnabled() && editor != null && editor.host != null)
			editor.host.settings.execute(command);
	}

	/**
	 * Picks the scene at a pixel of the view.
	 *
	 * @param y the pixel row counted from the bottom
	 */
	public void pickAt(int x, int y, boolean primary, boolean secondary)
	{
		PickSelector picker = new PickSelector(scene.getNewPicker());
		Described[] path = picker.findNodes(x, scene.getHeight() - y);
		Vector3 point = path == null ? null : picker.getSize();
		LOG.fine("pick at " + x + ", " + y + ": " + (point == null ? "nothing" : point.toString()));
		if(primary)
			primaryPoint = point;
		if(secondary)
			secondaryPoint = point;
	}

	public void setDragging(boolean dragging)
	{
		this.dragging = dragging;
	}

	public void panView(float dx, float dy)
	{
		pan[0] += dx;
		pan[1] += dy;
	}

	public void rotateView(float aboutX, float aboutY, float aboutZ)
	{
		rotation[0] += aboutX;
		rotation[1] += aboutY;
		rotation[2] += aboutZ;
	}

	public void zoomView(float amount)
	{
		zoom += amount;
	}
}
