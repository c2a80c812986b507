package com.belretra.eroom.command;

import com.belretra.eroom.CommandPanel;
import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.Window;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.eroom.undoable.AddWallAction;
import com.belretra.eroom.undoable.AddWallComponentAction;
import com.belretra.unit.UnitValue;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;

import esign.ArcGenerator;
import esign.BoundsRect;
import esign.DecimalField;
import esign.DrawingCanvas;
import esign.Matrix;
import esign.MetricUnits;
import esign.PolylineElement;
import esign.SceneNode;
import esign.SvgDocument;
import esign.TitledPanel;
import esign.UnitValueField;
import esign.Vector2d;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This class implements a command for creating a group of round walls.
 */
public class AddRoundWallGroupCmd extends AddWallCmd
{
	
/*
 * Implementation description
 * 
 * The command runs through these steps:
 * 
 * -1: Setup, advanced immediately to step 0 by start().
 *  0: Set the start point of the arc.
 *  1: Set the end point of the arc.
 *  2: Set the bulge point; a press in this step creates the walls.
 * 
 * Each completion of a step calls syncFields to update the input fields.
 * 
 */
	
	/** The number of points generated on the arc. */
	public static int segmentCount = 15;
	
	/**
	 * The step runs from -1 to 2; see the description above.
	 */
	public int step = 0;
	public Vector2d startPoint = new Vector2d();
	public Vector2d endPoint = new Vector2d();
	public Vector2d arcCenter = new Vector2d();
	public Vector2d midPoint = new Vector2d();  // middle of the chord startPoint..endPoint
	public Vector2d bulgePoint = new Vector2d();
	/**
	 * A negative bulge means the side for which updateArc finds arcLeft true.
	 */
	public double bulge;
	public PolylineElement previewLine;
	public SvgDocument document;
	public SceneNode layers;
	public DimensioningLine dimensioningLine;  // a simple dimensioning line
	public DrawingCanvas graphicsManager;
	public Matrix transform = new Matrix(); // arc space to world coordinates
	public Matrix arcTransform;          // world coordinates to arc space
	public double[][] arcPoints;
	private boolean arcPointsReversed = false;  // keep the reversed arcPoints while placing walls

	
	/**
	 * Creates a new instance and initializes the command name.
	 */
	public AddRoundWallGroupCmd()
	{
		description = "Add Round Wall Group";
	}
	

	/**
	 * Marks the next step.
	 */
	public final void advanceStep()
	{
		// Step -1 is passed only from start(). The combo index mirrors the step and stays locked
		// while start and end are placed. It is unlocked in step 2, where Next is disabled because
		// a press then creates the walls. From step 2 nothing advances.
		if (step == -1)
		{
			step++;
			inputMethodCombo.setSelectedIndex(0);
			inputMethod = 0;
			inputMethodCombo.setEnabled(false);
			nextButton.setEnabled(true);
		}
		else if (step == 0)
		{
			step++;
			inputMethodCombo.setSelectedIndex(1);
			inputMethod = 1;
		}
		else if (step == 1)
		{
			step++;
			inputMethodCombo.setSelectedIndex(2);
			inputMethod = 2;
			inputMethodCombo.setEnabled(true);
			nextButton.setEnabled(false);
		}
		
		// inputMethod is already set here, and the queued focus request reads it.
		focusInputField();
		syncFields(null);
	}
	
	
	/**
	 * Moves the point of the current step to the cursor.
	 * 
	 * @param e the mouse event.
	 * @param x the snapped x coordinate.
	 * @param y the snapped y coordinate.
	 * @param representation the factory product under the cursor.
	 */
	@Override
	public void moveEvent(MouseEvent e, double x, double y, RoomObject representation)
	{
		super.moveEvent(e, x, y, representation);
		if (step == 0)
		{
			// adjust the line points
			dimensioningLine.movePointSnap(0, x, y);  // 0 == START point
			// Snapping may move the point, so the start is read back from the line.
			Vector2d startLinePoint = dimensioningLine.getPoint(0);
			startPoint.set(startLinePoint.x, startLinePoint.y);
			resetPoints(dimensioningLine);
			// The end is reset just beside the start, and the line's end follows it.
			dimensioningLine.movePoint(1, endPoint.x, endPoint.y); // 1 == END point
		}
		else
		{
			Vector2d endLinePoint = new Vector2d(x, y);
			if (step == 1)
			{
				dimensioningLine.movePointSnap(1, x, y);  // 1 == END point
				endLinePoint.set(dimensioningLine.getPoint(1));
				endPoint.set(endLinePoint.x, endLinePoint.y);
			}
			else
			{
				// The cursor only aims the bulge; updateArc moves bulgePoint onto the middle of
				// the arc.
				bulgePoint.set(endLinePoint.x, endLinePoint.y);
			}
			
			resetPoints(dimensioningLine);
			updateArc();
		}
		
		// This switches to fast updates while the cursor moves.
		this.commandPanel.getRoom().setFastUpdates(Representation2D.class);

		// Steps 0 and 1 pass the line so syncFields does not move it again over the snapped point.
		// Step 2 redraws it.
		syncFields(step == 2 ? null : dimensioningLine);
	}


	private void updateArc()
	{
		// Recalculate the utility parameters
		Vector2d vectorA = new Vector2d(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
		midPoint.set(startPoint.x + vectorA.x/2, startPoint.y + vectorA.y/2);

		// A zero chord has no direction, so the arc runs through start and bulge instead. The
		// center lies halfway between them, and since a1 equals a2 the result is a full circle.
		if (vectorA.x == 0 && vectorA.y == 0)
		{
			vectorA.set(bulgePoint.x - startPoint.x, bulgePoint.y - startPoint.y);
			// Returning here leaves arcPoints, arcCenter and bulge at their previous values.
			if (vectorA.x == 0 && vectorA.y == 0)
			{
				// All points are the same.
				return;
			}
			arcCenter.set(startPoint.x + vectorA.x/2, startPoint.y + vectorA.y/2);
		}
		else
		{
			// A bulge equal to the end point, as set in step 1, would zero the denominators in
			// circleCenter. The chord middle gives a half circle over the chord instead.
			if (endPoint.equals(bulgePoint))
			{
				arcCenter.set(midPoint);
			}
			else
			{
				circleCenter(arcCenter, startPoint, endPoint, bulgePoint);
			}
			// Collinear points divide by zero in circleCenter. Falling back to the chord middle
			// keeps the transform finite.
			if (Double.isInfinite(arcCenter.x) || Double.isNaN(arcCenter.x) || Double.isInfinite(arcCenter.y) || Double.isNaN(arcCenter.y))
			{
				arcCenter.set(midPoint);
			}
		}

		Vector2d direction = vectorA.normalizeVector();
		double n0 = direction.x;
		double n1 = direction.y;
		// Arc space has its origin at the arc center and is turned by the chord direction. In the
		// example below the direction is (1,0), so this is only a shift by the center (1,0).
		transform.assignFrom(new Matrix(n0,n1, -n1,n0, arcCenter.x,arcCenter.y));
		arcTransform = transform.invert();
		double[][] arcb = {
			{startPoint.x, endPoint.x},
			{startPoint.y, endPoint.y}
		};
		arcTransform.transformPoints(arcb, 0, arcb, 0, arcb[0].length);

		// This is the sign of the cross product of the chord direction and start→bulge. In the
		// example it is 0*1 - 1*(-1) = 1, so arcLeft is true.
		boolean arcLeft = direction.y * (bulgePoint.x - startPoint.x) - direction.x * (bulgePoint.y - startPoint.y) > 0;

		Vector2d arc = new Vector2d(arcb[0][0], arcb[1][0]);
		double radius = arc.getEuklidNorm();
		Vector2d alpha1 = arc.normalizeVector();
		
		// Angles follow the point form (r cos a, -r sin a) used for the handle below. acos alone
		// gives [0, π], so a positive y is mapped to 2π - a.
		double a1 = Math.acos(alpha1.x);
		if (alpha1.y > 0) a1 = 2*Math.PI - a1;
		alpha1 = new Vector2d(arcb[0][1], arcb[1][1]).normalizeVector();
		double a2 = Math.acos(alpha1.x);
		if (alpha1.y > 0) a2 = 2*Math.PI - a2;
		// After the swap the arc is always generated from a1 forward by arcAngle, whichever side
		// the bulge is on.
		if (arcLeft)
		{
			double swap = a1; a1 = a2; a2 = swap;
		}

		double arcAngle;
		// arcAngle lies in (0, 2π]. Equal angles, as when start and end coincide, give a full
		// circle.
		if (a2 > a1) {
			arcAngle = a2 - a1;
		} else {
			arcAngle = 2*Math.PI + a2 - a1;
		}

		// Example: start (0,0), end (2,0), cursor (1,-1). The center is (1,0) and the radius 1. In
		// arc space the start is (-1,0) at π and the end is (1,0) at 0. The swap gives a1 = 0 and
		// a2 = π, so arcAngle = π, a half circle.
		arcPoints = ArcGenerator.createArc(0.0, 0.0, radius, radius, a1, arcAngle, segmentCount);
		
		// Get coordinates for the handle at the middle of the arc and transform to world coordinates.
		double alpha = a1 + arcAngle/2;
		double[][] handle = {
			{radius * Math.cos(alpha)},
			{-radius * Math.sin(alpha)}
		};
		transform.transformPoints(handle, 0, handle, 0, 1);
		// The handle is placed on the middle of the arc, so the cursor only aims the bulge. In the
		// example alpha = π/2 gives (0,-1) in arc space and (1,-1) in world.
		bulgePoint.set(handle[0][0], handle[1][0]);

		// Signed distance between midPoint and bulgePoint
		alpha1 = new Vector2d(bulgePoint.x - midPoint.x, bulgePoint.y - midPoint.y);
		// The magnitude is the distance from the chord middle to the arc middle, and the sign
		// records the side. In the example 1 becomes -1 because arcLeft is true.
		bulge = alpha1.getEuklidNorm();
		if (arcLeft)
		{
			bulge = -bulge;
		}

		// createArc works in arc space, and the points are converted to world in place. Row 0
		// holds x and row 1 holds y. A null result means stop() creates no walls.
		if (arcPoints != null)
		{
			transform.transformPoints(arcPoints, 0, arcPoints, 0, arcPoints[0].length);
		}
	}

	/**
	 * Calculates the center of the circle through the given triple of points
	 * and places it into the result vector.
	 */
	private Vector2d circleCenter(Vector2d result, Vector2d p1, Vector2d p2, Vector2d p3)
	{
		// The two chords from p1.
		Vector2d orthoa = new Vector2d(p2.x - p1.x, p2.y - p1.y);
		Vector2d orthob = new Vector2d(p3.x - p1.x, p3.y - p1.y);

		double oa = p1.x*p1.x + p1.y*p1.y;
		double ob = p2.x*p2.x + p2.y*p2.y;
		double oc = p3.x*p3.x + p3.y*p3.y;

		// The center c satisfies (p2-p1)·c = (|p2|²-|p1|²)/2, and the same holds for p3. ra and rb
		// are these right sides, solved by Cramer's rule. Example: (0,0), (2,0), (1,1) give ra 2,
		// rb 1 and the center (1,0).
		double ra = (ob-oa)/2;
		double rb = (oc-oa)/2;
		// Both denominators are zero for collinear points, which yields infinity or NaN; updateArc
		// catches that.
		result.x = (ra*orthob.y - rb*orthoa.y) / (orthoa.x*orthob.y - orthob.x*orthoa.y);
		result.y = (ra*orthob.x - rb*orthoa.x) / (orthoa.y*orthob.x - orthob.y*orthoa.x);
		return result;
	}

	
	/**
	 * Advances to the next step, or stops this command in the last step
	 * or when the event was toggled.
	 *
	 * @param e the mouse event.
	 * @param x the snapped x coordinate.
	 * @param y the snapped y coordinate.
	 * @param toggled if this mouse event was toggled.
	 * @param representation the factory product under the cursor.
	 */
	@Override
	public void pressEvent(final MouseEvent event, double x, double y, final boolean toggled, RoomObject representation)
	{
		// A toggled press or a press in step 2 ends the command. stop() builds walls only when
		// step is 2.
		if (toggled || step == 2)
		{
			stopAfterRelease();
		}
		else
		{
			advanceStep();
		}
	}
	
	private JComboBox inputMethodCombo;
	private int inputMethod = 2;
	
	
	@Override
	public void start()
	{
		super.start();

		document = this.commandPanel.getRoom().getDocument();
		layers = document.getRootElement();
		
		// A polyline previewing the arc while moving the cursor.
		previewLine = new PolylineElement(null, document);
		layers.appendChild(previewLine);
		previewLine.setStroke(Color.black);
		previewLine.setStrokeWidth(0.001);
		previewLine.setFill((Color) null);
		
		graphicsManager = this.commandPanel.getRoom().getGraphicsManager();
		setActive(true);
		
		// Setup initial options
		
		step = -1;
		// This relies on getUI() having built the panel, because advanceStep and the spinner touch
		// its widgets.
		advanceStep();
		
		// The spinner counts segments, one fewer than the points on the arc.
		segmentSpinner.setValue(segmentCount - 1.0);
				
		// Populate point variables
		
		startPoint.x = endPoint.x = bulgePoint.x = midPoint.x = this.commandPanel.getRoom().getOriginX();
		startPoint.y = endPoint.y = bulgePoint.y = midPoint.y = this.commandPanel.getRoom().getOriginY();
		bulge = 0;
				
		// Create a DimensioningLine to work with
		
		dimensioningLine = new DimensioningLine();
		RepresentationFactory.getInstance().createRepresentations(dimensioningLine);
		
		// Add the DimensioningLine into the document.
		this.commandPanel.getRoom().addObject(dimensioningLine);
		dimensioningLine.movePoint(0, startPoint.x, startPoint.y); // 0 == START point
		dimensioningLine.movePoint(1, endPoint.x, endPoint.y); // 1 == END point
		
		// Populate the property editor.
		syncFields(null);
		startXField.requestFocus();
		
		// Keep the graphics canvas from taking the keyboard focus.
		graphicsManager.asContainer().setFocusable(false);
	}
	
	
	@Override
	public void stop()
	{
		super.stop();
		
		// Let the graphics canvas take the keyboard focus again.
		graphicsManager.asContainer().setFocusable(true);
		
		setActive(false);
		
		// Remove the dragging lines and objects
		layers.removeChild(previewLine);
		// With previewLine null, syncFields no longer touches the preview.
		document = null;
		layers = null;
		previewLine = null;
		this.commandPanel.getRoom().removeObject(dimensioningLine);
		dimensioningLine = null;
		
		// Create the wall.
		if (this.step == 2 && arcPoints != null)
		{
			// graphicsManager is cleared on both paths, but only the cancel path repaints.
			graphicsManager = null;
			UndoableActionGroup actions = new UndoableActionGroup(
					CommandPanel.getLocalizedDescription(this));
			actions.begin();
			
			// There is one wall per pair of consecutive arc points. The default of 15 points gives
			// 14 walls.
			Wall[] walls = new Wall[arcPoints[0].length - 1];
			Wall lastWall = null;
			for (int i = 0; i < walls.length; i++)
			{
				lastWall = (Wall) constructObject();
				walls[i] = lastWall;
			}
		
			// Stretch the first and last walls.
			addWall(walls[0]);
			refreshArcFrom(walls[0]);
			walls[0].movePoint(1, arcPoints[0][1], arcPoints[1][1]);
			walls[0].movePointSnap(0, arcPoints[0][0], arcPoints[1][0]);
			finishObject();
			addWall(lastWall);
			refreshArcFrom(lastWall);
			lastWall.movePoint(0, arcPoints[0][arcPoints[0].length-2], arcPoints[1][arcPoints[0].length-2]);
			lastWall.movePointSnap(1, arcPoints[0][arcPoints[0].length-1], arcPoints[1][arcPoints[0].length-1]);
			finishObject();
			
			// If neither end got a neighbour, reverse the arc points and place the end walls again.
			if (walls[0].getNeighbour(0) == null && lastWall.getNeighbour(1) == null)
			{
				// Both coordinate rows are reversed in place, with last restarting for each row.
				// The end walls are then placed again.
				for (int i = 0; i < 2; i++)
				{
					int last = arcPoints[0].length-1;
					for (int k = 0; k < last; k++, last--)
					{
						double tmp = arcPoints[i][k];
						arcPoints[i][k] = arcPoints[i][last];
						arcPoints[i][last] = tmp;
					}
				}
				arcPointsReversed = true;
				refreshArcFrom(lastWall);
				lastWall.movePoint(0, arcPoints[0][arcPoints[0].length-2], arcPoints[1][arcPoints[0].length-2]);
				lastWall.movePoint(1, arcPoints[0][arcPoints[0].length-1], arcPoints[1][arcPoints[0].length-1]);
				finishObject();
				refreshArcFrom(walls[0]);
				walls[0].movePoint(1, arcPoints[0][1], arcPoints[1][1]);
				walls[0].movePointSnap(0, arcPoints[0][0], arcPoints[1][0]);
				finishObject();
			}
			
			// Add windows
			addWindows(walls[0]);
			
			// walls[0] and lastWall were added above. Each middle wall joins its start to the
			// previous wall, and only the final outer point snaps. The last wall is not added a
			// second time.
			for (int i = 2; i < arcPoints[0].length; i++)
			{
				Wall newWall = walls[i - 1];
				
				Wall oldWall = walls[i - 2];
				refreshArcFrom(newWall);
				if ((i + 1) == arcPoints[0].length)
				{
					newWall.movePointSnap(1, arcPoints[0][i], arcPoints[1][i]);
				}
				else
				{
					newWall.movePoint(1, arcPoints[0][i], arcPoints[1][i]);
				}
				newWall.connectTo(oldWall, 0);
						
				finishObject();
				addWindows(newWall);
				if ((i + 1) != arcPoints[0].length)
				{
					addWall(newWall);
				}
			}
			
			this.commandPanel.getRoom().setSelectedObjectsList(java.util.Arrays.asList(walls), true);
			
			actions.end();
			try
			{
				actions.execute(true); // add all walls at once
			}
			catch (Exception e)
			{
				Log.severe(e);
			}
			arcPoints = null;
			arcPointsReversed = false;
			constructedObject = null;
		}
		else
		{
			graphicsManager.asContainer().repaint();
			graphicsManager = null;
		}
	}
	
	
	public final void addWall(Wall wall)
	{
		AddWallAction wallAction = new AddWallAction(this.commandPanel.getRoom(), wall);
		
		try
		{
			wallAction.execute(true);
		}
		catch (Exception e)
		{
			Log.severe(e);
		}
	}
		
	
	public final void addWindows(Wall wall)
	{
		// A default-sized window.
		Window window;
		double niWidth = 0;
		double niDepth = 0;
		// Windows leave 0.01 of the wall free. Example: a wall of 1.0 gives a width of 0.99, and a
		// shape of 0.59 is centered at x = 0.2.
		double width = wall.getWidthInternal() - 0.01;
		double height = wall.getHeightInternal() - 0.01;
		
		if (noWindowsRadio.isSelected())
		{
			return;
		}
		else if (standardWindowRadio.isSelected())
		{
			window = new Window();
			BoundsRect shape = window.getFrontShape();
			shape.x = (width - shape.width)/2;
			wall.adjustToFreeSpace(shape);
			// No window is added when the wall rejects it.
			if (!wall.checkComponentConstraints(window)) return;
		}
		else
		{
			window = new Window(width, height, 0.005);
		}
		
		RepresentationFactory.getInstance().createRepresentations(window);
		
		// Create and execute the appropriate undoable action.
		AddWallComponentAction u = new AddWallComponentAction(wall, window);
		try
		{
			u.execute(true);
		}
		catch (Exception ex)
		{
			Log.severe(ex);
        }
		
		if (wallHeightRadio.isSelected())
		{
			// A wall-height window gets zero-sized niches.
			window.resizeNiches(niWidth, niDepth, 0);
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//                                                                       //
	//                           U S E R   I N T E R F A C E                 //
	//                                                                       //
	///////////////////////////////////////////////////////////////////////////
	
	
	private JComponent uiComponent = null;
	
	
	/**
	 * Returns the component containing this command's user interface.
	 */
	@Override
	public JComponent getUI()
	{
		// The panel is built once and reused.
		if (uiComponent == null) uiComponent = buildUi();
		return uiComponent;
	}
	
	
	private JComponent buildUi()
	{
		TitledPanel controlPanel;
		controlPanel = new TitledPanel(new GridBagLayout(), getString("CommandPanel.Add_Round_Wall_Group"));		
		
		GridBagConstraints c;
		
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		
		// Input method
		inputMethodCombo = new JComboBox();
		inputMethodCombo.setToolTipText(getString("AddRoundWallGroupCmd.inputMethod.tooltip"));
		inputMethodCombo.addItem(getString("AddRoundWallGroupCmd.inputMethod.absolute_start"));
		inputMethodCombo.addItem(getString("AddRoundWallGroupCmd.inputMethod.absolute_end"));
		inputMethodCombo.addItem(getString("AddRoundWallGroupCmd.inputMethod.distance"));
		c.gridwidth = 4;
		c.insets.bottom = 5;
		controlPanel.add(inputMethodCombo, c);
		inputMethodCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				setFieldsVisible(inputMethodCombo.getSelectedIndex());
			}
		});
		
		// Label for startX
		xLabel = new JLabel(getString("AddRoundWallGroupCmd.x"));
		c.gridy++;
		c.gridwidth = 1;
		c.insets.right = 2;
		controlPanel.add(xLabel, c);
		
		startXField = new UnitValueField(6){  // 6 columns
			@Override
			public void enterKeyAction()
			{
				// Enter moves focus on instead of firing an action.
				transferFocus();
			}
		};
		startXField.setHorizontalAlignment(SwingConstants.RIGHT);
		startXField.setActionEventPolicy(false);
		startXField.setFocusLostPolicy(true);
		c.gridx++;
		c.insets.right = 5;
		controlPanel.add(startXField, c);
		
		startXField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onStartXChanged();
			}
		});
		
		// A label for startY
		yLabel = new JLabel(getString("AddRoundWallGroupCmd.y"));
		c.gridx++;
		c.insets.right = 2;
		controlPanel.add(yLabel, c);
		
		startYField = new UnitValueField(6){  // 6 columns
			@Override
			public void enterKeyAction()
			{
				transferFocus();
			}
		};
		startYField.setHorizontalAlignment(SwingConstants.RIGHT);
		startYField.setActionEventPolicy(false);
		startYField.setFocusLostPolicy(true);
		c.gridx++;
		controlPanel.add(startYField, c);
		
		startYField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onStartYChanged();
			}
		});

		
		// Label for endX
		endXLabel = new JLabel(getString("AddRoundWallGroupCmd.x"));
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.insets.right = 2;
		controlPanel.add(endXLabel, c);
		
		endXField = new UnitValueField(6){  // 6 columns
			@Override
			public void enterKeyAction()
			{
				transferFocus();
			}
		};
		endXField.setHorizontalAlignment(SwingConstants.RIGHT);
		endXField.setActionEventPolicy(false);
		endXField.setFocusLostPolicy(true);
		c.gridx++;
		c.insets.right = 5;
		controlPanel.add(endXField, c);
		
		endXField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onEndXChanged();
			}
		});
				
		// A label for endY
		endYLabel = new JLabel(getString("AddRoundWallGroupCmd.y"));
		c.gridx++;
		c.insets.right = 2;
		controlPanel.add(endYLabel, c);
		
		endYField = new UnitValueField(6){  // 6 columns
			@Override
			public void enterKeyAction()
			{
				transferFocus();
			}
		};
		endYField.setHorizontalAlignment(SwingConstants.RIGHT);
		endYField.setActionEventPolicy(false);
		endYField.setFocusLostPolicy(true);
		c.gridx++;
		controlPanel.add(endYField, c);
		
		endYField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onEndYChanged();
			}
		});

		// The toggle button selects the side of the bulge.
		sideToggle = new JToggleButton(getIcon(getString("AddRoundWallGroupCmd.dy.icon")));
		sideToggle.setSelectedIcon(getIcon(getString("AddRoundWallGroupCmd.dy.selected_icon")));
		sideToggle.setContentAreaFilled(false);
		sideToggle.setToolTipText(getString("AddRoundWallGroupCmd.dy.tooltip"));
		sideToggle.setMargin(new Insets(2,2,2,2));
		c.gridx = 0;
		c.gridy++;
		c.insets.right = 2;
		controlPanel.add(sideToggle, c);
		sideToggle.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (!suppressToggle) onBulgeChanged();  // just update
			}
		});
		// Enter on the toggle passes focus to Next instead of toggling.
		sideToggle.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		sideToggle.getActionMap().put("enter", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				nextButton.requestFocus();
			}
		});

		bulgeField = new UnitValueField(6)
		{  // 6 columns
			@Override
			public void enterKeyAction()
			{
				transferFocus();
			}
		};
		bulgeField.setHorizontalAlignment(SwingConstants.RIGHT);
		bulgeField.setActionEventPolicy(false);
		bulgeField.setFocusLostPolicy(true);
		bulgeField.setToolTipText(sideToggle.getToolTipText());
		c.gridx++;
		controlPanel.add(bulgeField, c);
		bulgeField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onBulgeChanged();
			}
		});

		// Create and add arrow handlers to keep the toggle button selection
		// in sync.
		arrowActions = new Action[2];
		arrowActions[0] = new AbstractAction()
		{
			// Pressing up deselects the toggle button and focuses the bulgeField
			@Override
			public void actionPerformed(ActionEvent e)
			{
				sideToggle.setSelected(false);
				bulgeField.requestFocus();
			}
		};
		arrowActions[1] = new AbstractAction()
		{
			// Pressing down selects the toggle button and focuses the bulgeField
			@Override
			public void actionPerformed(ActionEvent e)
			{
				sideToggle.setSelected(true);
				bulgeField.requestFocus();
			}
		};
		InputMap inputMap = controlPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = controlPanel.getActionMap();
		// Up and down choose the bulge side from any focused field. setFieldsVisible enables them
		// only in bulge mode.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
		actionMap.put("up", arrowActions[0]);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
		actionMap.put("down", arrowActions[1]);

	
		// The button panel
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 4;
		c.insets.bottom = 5;
		controlPanel.add(new JSeparator(), c);
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		c.fill = GridBagConstraints.NONE;
		c.gridy++;
		controlPanel.add(buttonPanel, c);
		
		nextButton = new JButton();
		nextButton.setIcon(getIcon(getString("AddRoundWallGroupCmd.next.icon")));
		nextButton.setToolTipText(getString("AddRoundWallGroupCmd.next.tooltip"));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				advanceStep();
			}
		});
		nextButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		nextButton.getActionMap().put("enter", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				nextButton.doClick();
			}
		});
		// The shortcut shares Next's Enter action, so it clicks Next.
		inputMap.put(KeyStroke.getKeyStroke(getString("AddRoundWallGroupCmd.next.shortcut")), "add");
		actionMap.put("add", nextButton.getActionMap().get("enter"));
		
		stopButton = new JButton();
		stopButton.setIcon(getIcon(getString("AddRoundWallGroupCmd.stop.icon")));
		stopButton.setToolTipText(getString("AddRoundWallGroupCmd.stop.tooltip"));
		buttonPanel.add(stopButton);
		stopButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				stop();
			}
		});
		stopButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
		stopButton.getActionMap().put("enter", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				stopButton.doClick();
			}
		});
		inputMap.put(KeyStroke.getKeyStroke(getString("AddRoundWallGroupCmd.stop.shortcut")), "stop");
		actionMap.put("stop", stopButton.getActionMap().get("enter"));
		
		
		/*
		 * Add the segment count field and the window options.
		 */
		
		// Prepare a sub panel to keep the labels and fields
		JPanel arcFields = new JPanel(new GridBagLayout());
		c.gridx = 0;
		c.gridy++;
		c.insets.top = 10;
		c.fill = GridBagConstraints.HORIZONTAL;
		controlPanel.add(arcFields, c);

		GridBagConstraints s;
		s = new GridBagConstraints();
		
		s.fill = GridBagConstraints.NONE;
		s.gridx = 0;
		s.gridy = 0;
		
		s.gridwidth = 1;
		s.anchor = GridBagConstraints.WEST;
		arcFields.add(new JLabel(getString("AddRoundWallGroupCmd.numberOfSegments")), s);
		
		segmentSpinner = new DecimalField(2);
		segmentSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
		segmentSpinner.updateOnType = false;
		segmentSpinner.commitOnFocusLost = true;
		segmentSpinner.setDecimalPlaces(0); // values are integral.
		segmentSpinner.setMinimum(2.0); // fewer than 2 segments make no sense.
		segmentSpinner.setMaximum(50.0);
		s.gridx++;
		s.insets.bottom = 5;
		arcFields.add(segmentSpinner, s);
		segmentSpinner.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Example: 14 segments give 15 arc points and so 14 walls.
				segmentCount = 1 + (int) segmentSpinner.value;
				updateArc();
				syncFields(null);
			}
		});
		s.gridx++;
		s.weightx = 1.0;
		arcFields.add(Box.createHorizontalGlue(), s);

		// A group of radio buttons for selecting windows
		JLabel windowsLabel = new JLabel(getString("AddRoundWallGroupCmd.windows"));
		windowsGroup = new ButtonGroup();
		s.gridx = 0;
		s.gridy++;
		s.gridwidth = 2;
		s.insets.left = 5;
		s.insets.bottom = 0;
		s.weightx = 0;
		arcFields.add(windowsLabel, s);
		
		noWindowsRadio = new JRadioButton(getString("AddRoundWallGroupCmd.windows.no_windows"));
		noWindowsRadio.setSelected(true);
		windowsGroup.add(noWindowsRadio);
		s.gridy++;
		arcFields.add(noWindowsRadio, s);
		
		standardWindowRadio = new JRadioButton(getString("AddRoundWallGroupCmd.windows.standard"));
		windowsGroup.add(standardWindowRadio);
		s.gridy++;
		arcFields.add(standardWindowRadio, s);
		
		wallHeightRadio = new JRadioButton(getString("AddRoundWallGroupCmd.windows.wall_height"));
		windowsGroup.add(wallHeightRadio);
		s.gridy++;
		arcFields.add(wallHeightRadio, s);
		
		
		syncFields(null);
		// Fields are filled first; a change of index then runs the listener that sets visibility.
		inputMethodCombo.setSelectedIndex(inputMethod);
		// Tab keeps cycling inside this panel.
		controlPanel.setFocusCycleRoot(true);
		return controlPanel;
	}
	
	
	/**
	 * Updates the visibility of the numeric fields subject to the current
	 * input method.
	 */
	private void setFieldsVisible(final int inputMethod)
	{
		xLabel.setVisible(inputMethod == 0);
		yLabel.setVisible(inputMethod == 0);
		startXField.setVisible(inputMethod == 0);
		startYField.setVisible(inputMethod == 0);
		endXLabel.setVisible(inputMethod == 1);
		endYLabel.setVisible(inputMethod == 1);
		endXField.setVisible(inputMethod == 1);
		endYField.setVisible(inputMethod == 1);
		sideToggle.setVisible(inputMethod == 2);
		bulgeField.setVisible(inputMethod == 2);
		for (int i = arrowActions.length-1; i >= 0; i--)
				arrowActions[i].setEnabled(inputMethod == 2);
	}
	
	
	/**
	 * Brings the input method's input field into the keyboard focus.
	 *
	 * This method may be called from any thread. It invokes the focus
	 * request on the event dispatch thread as the callback of EventQueue.
	 */
	private void focusInputField()
	{
		// The focus request is queued on the event thread, so it runs after pending events such as
		// the combo change.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				switch (inputMethod)
				{
					case 0: startXField.requestFocus(); break;
					case 1: endXField.requestFocus(); break;
					case 2: sideToggle.requestFocus(); break;
				}
			}
		});
	}
	
	
	private JLabel xLabel;
	private JLabel yLabel;
	private UnitValueField startXField;
	private UnitValueField startYField;
	private UnitValue startXValue = new UnitValue(MetricUnits.getUnitSystem());
	private UnitValue startYValue = new UnitValue(MetricUnits.getUnitSystem());
	
	private JLabel endXLabel;
	private JLabel endYLabel;
	private UnitValueField endXField;
	private UnitValueField endYField;
	private UnitValue endXValue = new UnitValue(MetricUnits.getUnitSystem());
	private UnitValue endYValue = new UnitValue(MetricUnits.getUnitSystem());

	private JToggleButton sideToggle;
	private UnitValueField bulgeField;
	private UnitValue bulgeValue = new UnitValue(MetricUnits.getUnitSystem());
	
	private Action arrowActions[];
	
	private JButton nextButton;
	private JButton stopButton;

	/** Suppress action while refreshing. */
	public boolean suppressToggle = false;
	
	private DecimalField segmentSpinner;
	private ButtonGroup windowsGroup;
	private JRadioButton noWindowsRadio;
	private JRadioButton standardWindowRadio;
	private JRadioButton wallHeightRadio;


	private void resetPoints(Object editedField)
	{
		switch (step)
		{
			case 0:
				// The end trails the start by 1e-05 in x, so the chord never has zero length. A
				// zero chord would make updateArc draw a full circle.
				endPoint.set(startPoint.x + 1e-05, startPoint.y);
				break;
			case 1:
				// Placing the bulge on the end point makes updateArc show a half circle over the
				// chord.
				bulgePoint.set(endPoint.x, endPoint.y);
				break;
		}
	}
	
	
	/**
	 * Applies the edited x coordinate of the start point and updates the arc
	 * and the fields.
	 */
	private void onStartXChanged()
	{
		// Field values are relative to the room origin.
		startPoint.x = MetricUnits.getFormatter().toInternal(startXValue).doubleValue()
				+ this.commandPanel.getRoom().getOriginX();
		refreshArc(startXField);
		syncFields(startXField);
	}

	
	private void onStartYChanged()
	{
		// The sign flip undoes the y direction shown in the field.
		startPoint.y = -MetricUnits.getFormatter().toInternal(startYValue).doubleValue()
				+ this.commandPanel.getRoom().getOriginY();
		refreshArc(startYField);
		syncFields(startYField);
	}

	
	private void refreshArc(Object editedField)
	{
		// The bulge's distance from before the edit is kept, so it can be applied again once the
		// handle is back on the arc, on the handle's side (setBulgeDistance measures towards it).
		double sgn = bulge;
		updateArc(); // Just to have the (old bulge) handle on the right place, so
						// that orientation is preserved.
		setBulgeDistance(Math.abs(sgn));
		resetPoints(editedField);
		updateArc();
	}

	
	private void onEndXChanged()
	{
		endPoint.x = MetricUnits.getFormatter().toInternal(endXValue).doubleValue()
				+ this.commandPanel.getRoom().getOriginX();
		refreshArcFrom(endXField);
		syncFields(endXField);
	}

	
	private void onEndYChanged()
	{
		endPoint.y = -MetricUnits.getFormatter().toInternal(endYValue).doubleValue()
				+ this.commandPanel.getRoom().getOriginY();
		refreshArcFrom(endYField);
		syncFields(endYField);
	}
	

	private void refreshArcFrom(Object editedField)
	{
		double[][] reversedPoints = arcPoints;
		refreshArc(editedField);
		if (arcPointsReversed) arcPoints = reversedPoints;
	}

	
	private void setBulgeDistance(double d)
	{
		// Make up a normal vector and a scale.
		Vector2d p = new Vector2d(bulgePoint.x - midPoint.x,
				bulgePoint.y - midPoint.y).normalizeVector();
		// d scales the unit vector from the chord middle toward the current bulge point. A
		// negative d puts the bulge point on the other side.
		p.x *= d;
		p.y *= d;
		bulgePoint.set(midPoint.x + p.x, midPoint.y + p.y);
		
		updateArc();
	}


	private void onBulgeChanged()
	{
		// If the line's sides has been toggled, invert the sign of the bulge.
		boolean isLeft = bulge < 0;
		bulge = MetricUnits.getFormatter().toInternal(bulgeValue).doubleValue();
		if (isLeft != sideToggle.isSelected())
		{
			bulge = -bulge;
		}
		setBulgeDistance(bulge);
		syncFields(bulgeField);
	}


	private void syncFields(Object editedField)
	{
		if (editedField != startXField)
		{
			// Set the edited points. Subtract the origin offset.
			double v = startPoint.x - this.commandPanel.getRoom().getOriginX();
			MetricUnits.getFormatter().toUnitValue(new BigDecimal(v), startXValue);
			startXField.setValue(startXValue);
		}
		if (editedField != startYField)
		{
			// The fields count y the other way from the room, relative to the origin.
			// onStartYChanged and onEndYChanged reverse this.
			double v = -(startPoint.y - this.commandPanel.getRoom().getOriginY());
			MetricUnits.getFormatter().toUnitValue(new BigDecimal(v), startYValue);
			startYField.setValue(startYValue);
		}
		
		if (editedField != endXField)
		{
			double v = endPoint.x - this.commandPanel.getRoom().getOriginX();
			MetricUnits.getFormatter().toUnitValue(new BigDecimal(v), endXValue);
			endXField.setValue(endXValue);
		}
		if (editedField != endYField)
		{
			double v = -(endPoint.y - this.commandPanel.getRoom().getOriginY());
			MetricUnits.getFormatter().toUnitValue(new BigDecimal(v), endYValue);
			endYField.setValue(endYValue);
		}
		
		if (editedField != bulgeField)
		{
			// The field shows the magnitude only. A selected toggle stands for a negative bulge.
			double b = bulge;
			boolean isSelected = false;
			if (b < 0)
			{
				b = -b;
				isSelected = true;
			}
			MetricUnits.getFormatter().toUnitValue(new BigDecimal(b), bulgeValue);
			bulgeField.setValue(bulgeValue);
			
			boolean isZeroLength = startPoint.equals(endPoint);
			boolean isEnabled = sideToggle.isEnabled();
			// The enabled state is touched only when it changes. The toggle is disabled while the
			// chord has zero length, since there is no side then.
			if (isZeroLength == isEnabled)
			{
				sideToggle.setEnabled(!isZeroLength);
			}
			// This uses the enabled state from before the line above.
			if (isEnabled)
			{
				if (sideToggle.isSelected() != isSelected)
				{
					// The guard keeps the item listener from calling onBulgeChanged for this
					// programmatic change.
					suppressToggle = true;
					sideToggle.setSelected(isSelected);
					suppressToggle = false;
				}
			}
		}
		// The preview is shown only once the start point is set.
		if (arcPoints != null && step > 0)
		{
			if (previewLine != null)
			{
				previewLine.setPoints(arcPoints);
				document.modified = true;
				graphicsManager.asContainer().repaint();
			}
		}

		// Callers that already moved the line pass it here, so it is not moved twice. In step 2
		// the line shows the bulge distance from the chord middle.
		if (editedField != dimensioningLine && dimensioningLine != null)
		{
			if (step == 0 || step == 1)
			{
				dimensioningLine.movePoint(0, startPoint.x, startPoint.y); // 0 == START point
				dimensioningLine.movePoint(1, endPoint.x, endPoint.y); // 1 == END point
			}
			else if (step == 2)
			{
				dimensioningLine.movePoint(0, midPoint.x, midPoint.y); // 0 == START point
				dimensioningLine.movePoint(1, bulgePoint.x, bulgePoint.y); // 1 == END point
			}
		}
	}
}
