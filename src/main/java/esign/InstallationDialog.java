package esign;

import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Edits an installation: the pattern of a product laid over a floor area. Each bar of the laid
 * pattern is drawn with its texture; a click on a bar offers the textures of the texture
 * database ({@link TextureAction}), and the chosen one is shown at once.
 */
public final class InstallationDialog extends JDialog
{
    /** The gallery the installation belongs to. */
    public ImageGallery gallery;
    /** The installation's pattern and products; set before {@link #setup}, or the gallery's. */
    public ItemBinding layout;
    /** Width and length of the floor area the pattern is laid over, in metres. */
    public double areaWidth = 2.0, areaLength = 1.0;
    /** The laid bars (PatternShape), after {@link #setup}. */
    public ArrayList bars = new ArrayList();
    /** Where the bars are drawn. */
    public JPanel view = new JPanel() {
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintBars((Graphics2D) g);
        }
    };
    public JButton ok = new JButton(ApplicationConfig.getLocalizedString("InstallationDialog.ok"));
    public JButton cancel = new JButton(ApplicationConfig.getLocalizedString("InstallationDialog.cancel"));
    private boolean canceled = true;

    public InstallationDialog(JFrame frame, ImageGallery gallery)
    {
        super(frame, ApplicationConfig.getLocalizedString("InstallationDialog.title"), true);
        this.gallery = gallery;
        view.setBackground(Color.WHITE);
        view.setPreferredSize(new Dimension(480, 240));
        view.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                final PatternShape bar = barAt(e.getX(), e.getY());
                if (bar != null)
                    textureMenu(bar).show(view, e.getX(), e.getY());
            }
        });
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                canceled = false;
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        final JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(view, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * Lays the installation's pattern over the floor area.
     *
     * @param client the program the dialog is opened from
     * @return false if there is no pattern to edit (the dialog is then not opened)
     */
    public final boolean setup(Object client)
    {
        bars.clear();
        if (layout == null && gallery != null)
            layout = gallery.getInstallation();
        if (layout == null || layout.model == null)
            return false;
        final CopyState segment = new CopyState();
        segment.geometry = layout;
        final Shape2 root = new Shape2();
        root.addSegment(segment);
        final ProjectContext area = new ProjectContext();
        area.outline = PolygonRegion.fromCoordinates(new double[][] { { 0, 0 }, { areaWidth, 0 }, { areaWidth, areaLength }, { 0, areaLength } });
        area.filled = true;
        area.autoFit = true;
        area.setRoot(root);
        area.measure();
        for (int i = 0; i < area.groups.size(); i++)
            bars.addAll((Vector) area.groups.get(i));
        for (int i = 0; i < bars.size(); i++) {
            final PatternShape bar = (PatternShape) bars.get(i);
            if (bar.description == null)
                bar.description = "";
        }
        return !bars.isEmpty();
    }

    /** Shows the dialog until it is closed. */
    public final void open()
    {
        setVisible(true);
    }

    /**
     * @return true unless the dialog was closed with OK
     */
    public final boolean hasBeenCanceled()
    {
        return canceled;
    }

    /** Draws the bars again, after one got another texture. */
    public final void redisplay()
    {
        view.repaint();
    }

    /**
     * @return the menu of the textures a bar can be given
     */
    public final JPopupMenu textureMenu(PatternShape bar)
    {
        final JPopupMenu menu = new JPopupMenu();
        final ArrayList textures = TextureDatabase.getInstance().textures;
        for (int i = 0; textures != null && i < textures.size(); i++)
            menu.add(new TextureAction(this, bar, ((Texture) textures.get(i)).key));
        return menu;
    }

    /** @return the bar at a point of the view, or null */
    public final PatternShape barAt(int x, int y)
    {
        final AffineTransform transform = viewTransform();
        for (int i = bars.size() - 1; i >= 0; i--)
            if (path((PatternShape) bars.get(i), transform).contains(x, y))
                return (PatternShape) bars.get(i);
        return null;
    }

    /** Maps the floor area onto the view, y upwards. */
    private AffineTransform viewTransform()
    {
        final double scale = Math.min(view.getWidth() / areaWidth, view.getHeight() / areaLength);
        return new AffineTransform(scale, 0, 0, -scale, 0, areaLength * scale);
    }

    private static GeneralPath path(PatternShape bar, AffineTransform transform)
    {
        final GeneralPath path = new GeneralPath();
        for (int k = 0; k < bar.outline[0].length; k++)
            if (k == 0)
                path.moveTo((float) bar.outline[0][k], (float) bar.outline[1][k]);
            else
                path.lineTo((float) bar.outline[0][k], (float) bar.outline[1][k]);
        path.closePath();
        path.transform(transform);
        return path;
    }

    /** Fills each bar with its texture, or with its piece's colour where it has none. */
    private void paintBars(Graphics2D g)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final AffineTransform transform = viewTransform();
        final TextureDatabase textures = TextureDatabase.getInstance();
        for (int i = 0; i < bars.size(); i++) {
            final PatternShape bar = (PatternShape) bars.get(i);
            final GeneralPath path = path(bar, transform);
            final Texture texture = textures.getTexture(bar.description);
            final BufferedImage image = texture == null ? null : texture.getImage();
            if (image != null) {
                final Rectangle bounds = path.getBounds();
                g.setPaint(new TexturePaint(image, bounds));
            } else
                g.setPaint(PatternRenderer.palette[Integer.parseInt(bar.name) % PatternRenderer.palette.length]);
            g.fill(path);
            g.setPaint(Color.BLACK);
            g.draw(path);
        }
    }
}
