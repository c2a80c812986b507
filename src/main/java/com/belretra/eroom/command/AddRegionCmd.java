/*
 * Lets the user outline a new floor region as a polygon, by clicking points on the canvas or by
 * typing them into a side panel as absolute x/y, as dx/dy offsets, or as angle and length. A
 * dimensioning line runs from the last fixed vertex (point 0) to the moving end (point 1).
 * pathCoords stores the vertices, and its last column follows that moving end; snapCoords is a
 * copy fed to a red preview polygon. Mouse presses and the add button fix the current end and open
 * a slot for the next one, and stop() closes the path, checks it against the floor outline and
 * adds the region inside an undo group. Mouse moves and typed values all write the shared
 * absX/absY, offset, angle and length, and syncFields copies these back into the other fields.
 */
package com.belretra.eroom.command;

import com.belretra.eroom.CommandPanel;
import com.belretra.eroom.DimensioningLine;
import com.belretra.eroom.EroomSelectionListener;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.RoomObject;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.eroom.undoable.AddFloorRegionAction;
import com.belretra.unit.UnitValue;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;
import com.belretra.util.Utilities;

import esign.AngleUnits;
import esign.DrawingCanvas;
import esign.MetricUnits;
import esign.PolygonRegion;
import esign.PolygonShape3;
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
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Enters a new floor region, either drawn point by point on the selected
 * floor or created directly for a preset floor.
 */
public class AddRegionCmd extends Command implements EroomSelectionListener {

  /**
   * Vertices of the region being drawn, row 0 holding x and row 1 holding y. It is null until the
   * first point is placed, and its last column tracks the moving end of the dimension line.
   */
  public double[][] pathCoords;
  /**
   * Points given to the preview polygon. start() makes it 2x3, so the preview has three points
   * even while the path has only two, and moveEndPoint nudges its end entries so that no two
   * neighbouring points are equal.
   */
  public double[][] snapCoords;
  /**
   * Red polygon on layer 3 that shows the outline while drawing. start() creates it and stop()
   * removes it.
   */
  public PolygonShape3 previewShape;
  public SvgDocument document;
  public SceneNode layer;
  public Floor currentFloor;

  /**
   * When set by the one-argument constructor, start() skips drawing and stop() adds a region built
   * from this floor alone.
   */
  public Floor presetFloor;

  /**
   * Point 0 is the last fixed vertex and point 1 is the moving end. It stays null until the first
   * press or add.
   */
  public DimensioningLine dimensionLine;
  public DrawingCanvas graphicsManager;

  // ------ UI Fields ------

  private JComponent ui=null;
  private JComboBox inputMethodBox;
  /**
   * Input method restored once a first point exists, as an index into inputMethodBox. It starts at
   * 1 (dx/dy), while start() forces 0 (absolute) until then.
   */
  private int lastInputMethod=1;
  private JLabel xLabel;
  private JLabel yLabel;
  private UnitValueField xField;
  private UnitValueField yField;
  private UnitValue xValue=new UnitValue(MetricUnits.getUnitSystem());
  private UnitValue yValue=new UnitValue(MetricUnits.getUnitSystem());
  /**
   * Absolute end position in internal coordinates. The x and y fields show it relative to the room
   * origin, with y negated.
   */
  public double absX;
  public double absY;
  private JToggleButton dxToggle, dyToggle;
  private UnitValueField dxField, dyField;
  private UnitValue dxValue=new UnitValue(MetricUnits.getUnitSystem());
  private UnitValue dyValue=new UnitValue(MetricUnits.getUnitSystem());
  /**
   * End point minus point 0 of the dimension line, in internal coordinates. Its y grows downward,
   * opposite to the displayed dy.
   */
  private Vector2d offset=new Vector2d();
  /**
   * Left, right, up and down key bindings, enabled only in input mode 1.
   */
  private Action[] arrowActions;
  private JLabel angleLabel;
  private JLabel lengthLabel;
  private UnitValueField angleField;
  private UnitValueField lengthField;
  private UnitValue angleValue=new UnitValue(AngleUnits.getUnitSet());
  private UnitValue lengthValue=new UnitValue(MetricUnits.getUnitSystem());
  /**
   * Angle in degrees, in the range 0 to 360 as derived by setAbsolutePosition. length is the
   * internal distance from point 0 to the end.
   */
  private double angle;
  private double length;
  private JButton addButton;
  private JButton stopButton;

  // ------ Constructors ------

  public AddRegionCmd() {
    super("Add Floor Region",FloorRegion.class,null);
  }

  /**
   * Creates the variant that adds a region to the given floor at once, with no drawing; see
   * start() and stop().
   */
  public AddRegionCmd(Floor presetFloor) {
    this();
    this.presetFloor = presetFloor;
  }

  // ------ Behavior ------

  /**
   * Listens to the room's selection while attached to a panel.
   */
  @Override
  public void setCommandPanel(CommandPanel commandPanel) {
    // The old panel is saved before super replaces it, so the listener is removed from the same
    // room it was added to.
    CommandPanel previousPanel = this.commandPanel;
    super.setCommandPanel(commandPanel);
    if (commandPanel!=null) {
      commandPanel.getRoom().addEroomSelectionListener(this);
      // The component stays disabled until selectionChanged sees a floor or a floor region
      // selected.
      component.setEnabled(false);
    } else {
      if (previousPanel!=null) previousPanel.getRoom().removeEroomSelectionListener(this);
      component.setEnabled(true);
    }
  }

  /**
   * Moves the end point of the current segment with the mouse.
   */
  @Override
  public void moveEvent(MouseEvent e, double unsnappedX, double unsnappedY,
                        RoomObject targetObject) {
    // Once a dimension line exists, the end point is moved (snapped unless Ctrl is held), and the
    // resulting point, not the raw mouse position, becomes the absolute position. Before the first
    // press, the raw position only updates the fields.
    double x = unsnappedX, y = unsnappedY;
    if (dimensionLine!=null) {
      moveEndPoint(x,y,!e.isControlDown());
      Vector2d pt = dimensionLine.getPoint(1);
      x = pt.x;
      y = pt.y;
    }
    commandPanel.getRoom().setFastUpdates(Representation2D.class);
    setAbsolutePosition(x,y);
    // Passing dimensionLine as the exception keeps syncFields from moving the end point a second
    // time.
    syncFields(dimensionLine);
  }

  /**
   * Places the dimension line's end and copies it into the last column of pathCoords and
   * snapCoords, then repaints the preview. Requires dimensionLine, pathCoords, snapCoords,
   * previewShape, document and graphicsManager to be set, as they are after beginDimension.
   */
  public final void moveEndPoint(double x, double y, boolean snap) {
    if (snap) dimensionLine.movePointSnap(1,x,y); else dimensionLine.movePoint(1,x,y);
    Vector2d pt = dimensionLine.getPoint(1);

    // The last column is the moving end; every earlier column is a fixed vertex.
    int endIndex = pathCoords[0].length-1;
    pathCoords[0][endIndex] = pt.x;
    pathCoords[1][endIndex] = pt.y;
    snapCoords[0][endIndex] = pt.x;
    snapCoords[1][endIndex] = pt.y;

    // keep the preview polygon from having coinciding points:
    if (endIndex<2) {
      // With only two vertices the preview still needs three points: the start, the end, and the
      // end shifted by 0.0001 on both axes. For example, start (0,0) and end (2,1) give (0,0),
      // (2,1), (2.0001,1.0001).
      snapCoords[0][0] = pathCoords[0][0];
      snapCoords[1][0] = pathCoords[1][0];
      snapCoords[0][1] = pathCoords[0][endIndex];
      snapCoords[1][1] = pathCoords[1][endIndex];
      snapCoords[0][2] = pathCoords[0][endIndex] + 0.0001;
      snapCoords[1][2] = pathCoords[1][endIndex] + 0.0001;
    } else {
      // From the third vertex on, the end is shifted by 0.0001 on any axis where it equals the
      // previous point; for example, previous (2,1) and end (2,3) give (2.0001,3). Only snapCoords
      // changes, so the stored path keeps the exact value.
      if (snapCoords[0][endIndex] == snapCoords[0][endIndex-1]) {
        snapCoords[0][endIndex] += 0.0001;
      }
      if (snapCoords[1][endIndex] == snapCoords[1][endIndex-1]) {
        snapCoords[1][endIndex] += 0.0001;
      }
    }

    previewShape.setPoints(snapCoords);
    document.modified = true;
    graphicsManager.asContainer().repaint();
  }

  /**
   * The first press starts the dimension line. Each later press fixes the end at the click: a
   * double click then hands over to stopAfterRelease, while a single click makes the fixed end the
   * start of a new segment.
   */
  @Override
  public void pressEvent(MouseEvent e, double x, double y, boolean doubleClick,
                         RoomObject targetObject) {
    if (pathCoords==null) {
      // start dimension line:
      beginDimension(x,y,!e.isControlDown());
    } else {
      moveEndPoint(x,y,!e.isControlDown());
      if (doubleClick) stopAfterRelease();
      else {
        Vector2d pt = dimensionLine.getPoint(1);
        // The new start is set 1e-05 to the right of the fixed end, so the two points of the
        // dimension line differ rather than coincide.
        dimensionLine.movePoint(0,pt.x + 1e-05,pt.y);
        appendPoint();
      }
    }
  }

  /**
   * Adds one column to pathCoords for the next moving end, keeping the earlier columns as fixed
   * vertices. The next moveEndPoint writes the new column.
   */
  public final void appendPoint() {
    // create new space for 1 point:
    pathCoords[0] = (double[]) Utilities.resizeArray(pathCoords[0],pathCoords[0].length+1);
    pathCoords[1] = (double[]) Utilities.resizeArray(pathCoords[1],pathCoords[1].length+1);
    // grow the preview coordinates along with the path:
    if (snapCoords[0].length < pathCoords[0].length) {
      snapCoords[0] = new double[pathCoords[0].length];
      System.arraycopy(pathCoords[0],0,snapCoords[0],0,
          pathCoords[0].length-1);
      snapCoords[1] = new double[pathCoords[1].length];
      System.arraycopy(pathCoords[1],0,snapCoords[1],0,
          pathCoords[1].length-1);
    }
  }

  /**
   * With a preset floor, the region is created at once; otherwise drawing
   * starts on the selected floor or on the floor of the selected region.
   */
  @Override
  public void start() {
    // With a preset floor, stop() runs at once and adds the region without any preview, fields or
    // selection handling.
    if (presetFloor!=null) {
      currentFloor = presetFloor;
      stop();
    } else {
      super.start();

      // set the starting floor:
      RoomObject o = commandPanel.getRoom().getSelectedObject();
      // A selected region leads to its own floor as the target.
      currentFloor = null;
      if (o instanceof Floor) currentFloor = (Floor) o;
      else
      if (o instanceof FloorRegion) currentFloor = ((FloorRegion) o).getFloor();
      // Without a target floor the command ends through super.stop() alone, skipping this class's
      // stop(), since none of its drawing state has been set up yet.
      if (currentFloor==null) {
        // no target floor, do nothing:
        super.stop();
        return;
      }

      pathCoords = null;
      // Three columns from the start let the preview form a polygon while the path has only two
      // vertices.
      snapCoords = new double[2][3];

      document = commandPanel.getRoom().getDocument();
      layer = commandPanel.getRoom().getLayer(3);

      previewShape = new PolygonShape3(null,document);
      layer.appendChild(previewShape);
      previewShape.setStroke(Color.black);
      previewShape.setStrokeWidth(0.01);
      previewShape.setFill(Color.RED);

      graphicsManager = commandPanel.getRoom().getGraphicsManager();

      // An exception that matches none of the fields refreshes every field.
      syncFields(true);
      // The user's chosen method is remembered only while the box is enabled. Absolute input is
      // then forced, because moveRelative and setPolar do nothing until a dimension line exists.
      if (inputMethodBox.isEnabled())
        lastInputMethod = inputMethodBox.getSelectedIndex();
      inputMethodBox.setSelectedIndex(0);
      inputMethodBox.setEnabled(false);
      // The absolute position starts at the room origin, so the x and y fields show zero.
      absX = commandPanel.getRoom().getOriginX();
      absY = commandPanel.getRoom().getOriginY();
      offset.x = offset.y = length = angle = 0;
      syncFields(null);

      xField.requestFocus();
      // The canvas gives up focus while drawing so key strokes reach the panel; stop() makes it
      // focusable again.
      graphicsManager.asContainer().setFocusable(false);
    }

  }

  /**
   * Finishes the command and creates the floor region from the entered
   * points, or a plain region for a preset floor.
   */
  @Override
  public void stop() {
    // For a preset floor the region is created from the floor alone and added without an undo
    // group or a selection change. Otherwise the drawing state is torn down first.
    FloorRegion region;
    UndoableActionGroup group = null;

    if (presetFloor!=null) {
      region = new FloorRegion(currentFloor);
    } else {
      graphicsManager.asContainer().setFocusable(true);

      // Refreshes every field, as in start().
      syncFields(false);

      super.stop();

      // transient object cleanup:
      layer.removeChild(previewShape);
      document = null;
      layer = null;
      previewShape = null;
      commandPanel.getRoom().removeObject(dimensionLine);
      dimensionLine = null;

      // A path with fewer than three columns cannot enclose an area, so the command ends with only
      // a repaint and adds nothing. The count includes the column of the last end placed.
      if (pathCoords==null||pathCoords[0].length<3) {
        graphicsManager.asContainer().repaint();
        graphicsManager = null;
        return;
      }
      graphicsManager = null;

      // Traces every column, using moveTo for the first and lineTo for the rest, then closes the
      // path. Three columns give a triangle.
      Path p = new Path();
      Vector2d pt;
      for (int i=0;i<pathCoords[0].length;i++) {
        pt = new Vector2d(pathCoords[0][i],pathCoords[1][i]);
        if (i==0) p.moveTo(pt);
        else p.lineTo(pt);
      }
      p.closePath();

      // skip the region if combining it with the floor area yields nothing:
      PolygonRegion intersection;
      if ((intersection=PolygonRegion.booleanOp(PathUtilities.toArea(p),
          PathUtilities.toArea(currentFloor.getPath()),
          1)) == null) {
        return;
      }

      // The region keeps the full drawn path p; the result of booleanOp is only checked for null.
      region = new FloorRegion(currentFloor,p);
      // The group is begun before the add action runs and ended after the new region is selected,
      // so both steps belong to it.
      group = new UndoableActionGroup(getString("AddFloorRegionAction.undoDescription"));
      group.begin();
    }

    // Representations are created before the action adds the region to the floor.
    RepresentationFactory.getInstance().createRepresentations(region);

    AddFloorRegionAction action = new AddFloorRegionAction(currentFloor, region);
    try {
      // A failing add is logged, and the method still goes on to select the region and close the
      // group.
      action.execute(true);
    } catch (Exception ex) {
      Log.severe(ex);
    }

    if (presetFloor==null) {

      // Selecting the region inside the open group makes the selection part of the same group.
      this.commandPanel.getRoom().setSelectedObjects(region,true);  // select the new region

      group.end();
      try {
        group.execute(true);
      } catch (Exception ex) {
        Log.severe(ex);
      }
    }

    // Cleared so that the next start() begins with no path and no target floor.
    pathCoords = null;
    currentFloor = null;
  }

  /**
   * Starts the first segment at (x,y). It clears the selection, adds a dimension line to the room,
   * snaps point 0 unless snap is false, and seeds pathCoords with two columns: the placed start,
   * and (x,y) as the end.
   */
  private void beginDimension(double x, double y, boolean snap) {
    // Go into the dimension sequence:
    commandPanel.getRoom().setSelectedObjects(null,true);
    dimensionLine = new DimensioningLine();
    RepresentationFactory.getInstance().createRepresentations(dimensionLine);
    commandPanel.getRoom().addObject(dimensionLine);
    // Point 1 is placed 1e-05 to the right before point 0 is set, so the two points differ while
    // point 0 moves.
    dimensionLine.movePoint(1,x + 1e-05,y);
    if (snap) dimensionLine.movePointSnap(0,x,y);
    else dimensionLine.movePoint(0,x,y);
    Vector2d pt = dimensionLine.getPoint(0);
    pathCoords = new double[][]{{pt.x,x},{pt.y,y}};
    // repaint path:
    moveEndPoint(x,y,true);
    // unlock the UI controls:
    inputMethodBox.setSelectedIndex(lastInputMethod);
    inputMethodBox.setEnabled(true);
    focusActiveField();
  }

  /**
   * Enables the command only while a floor or a floor region is selected.
   */
  @Override
  public void selectionChanged() {
    RoomObject o = commandPanel.getRoom().getSelectedObject();
    boolean enabled = (o!=null && (o instanceof FloorRegion
                       || o instanceof Floor));
    // The component state is written only when it actually changes.
    if (component.isEnabled()!=enabled) component.setEnabled(enabled);
  }

  // UI methods:
  // ------------------------------------------

  @Override
  public JComponent getUI() {
    // Built once on first use and then reused. start() and beginDimension rely on inputMethodBox
    // and the fields created here.
    if (ui==null) {
      ui = buildPanel();
    }
    return ui;
  }

  /**
   * Lays out a four-column grid: the method box, then rows for x/y, dx/dy with direction toggles,
   * and angle/length, then a separator and the add and stop buttons. setInputMode shows only the
   * active mode's row. Each listener calls a static accessor with AddRegionCmd.this.
   */
  private JComponent buildPanel() {
    // build UI:
    TitledPanel p = new TitledPanel(new GridBagLayout(),
                                    getString("CommandPanel.Add_Floor_Region"));
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    inputMethodBox = new JComboBox();
    inputMethodBox.setToolTipText(getString("AddRegionCmd.inputMethod.tooltip"));
    // The item order gives the indices used by setInputMode and focusActiveField: 0 absolute, 1
    // dx/dy, 2 angle/length.
    inputMethodBox.addItem(getString("AddRegionCmd.inputMethod.absolute"));
    inputMethodBox.addItem(getString("AddRegionCmd.inputMethod.relative_distances"));
    inputMethodBox.addItem(getString("AddRegionCmd.inputMethod.relative_length"));
    c.gridwidth = 4;
    c.insets.bottom = 5;
    p.add(inputMethodBox,c);
    inputMethodBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        setInputModeFor(AddRegionCmd.this,getInputMethodBox(AddRegionCmd.this).
          getSelectedIndex());
      }
    });
    xLabel = new JLabel(getString("AddRegionCmd.x"));
    c.gridy++;
    c.gridwidth = 1;
    c.insets.right = 2;
    p.add(xLabel,c);
    // The same anonymous field class is used for all six fields. Its Enter check compares itself
    // with dxField and dyField, so Enter jumps to the add button only from those two; in the x, y,
    // angle and length fields it moves focus on.
    xField = new UnitValueField(6){
      {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setActionEventPolicy(false);
        setFocusLostPolicy(true);
      }

      @Override
      public void enterKeyAction() {
        if (this == getDxField(AddRegionCmd.this) ||
            this == getDyField(AddRegionCmd.this)) {
          // enter in dx or dy moves focus to the add button
          getAddButton(AddRegionCmd.this).requestFocus();
        }
        else {
          transferFocus();
        }
      }
    };
    c.gridx++;
    c.insets.right = 5;
    p.add(xField,c);
    xField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        xFieldChanged(AddRegionCmd.this);
      }
    });
    yLabel = new JLabel(getString("AddRegionCmd.y"));
    c.gridx++;
    c.insets.right = 2;
    p.add(yLabel,c);
    yField = new UnitValueField(6){
      {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setActionEventPolicy(false);
        setFocusLostPolicy(true);
      }

      @Override
      public void enterKeyAction() {
        if (this == getDxField(AddRegionCmd.this) ||
            this == getDyField(AddRegionCmd.this)) {
          // enter in dx or dy moves focus to the add button
          getAddButton(AddRegionCmd.this).requestFocus();
        }
        else {
          transferFocus();
        }
      }
    };
    c.gridx++;
    p.add(yField,c);
    yField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        yFieldChanged(AddRegionCmd.this);
      }
    });
    // A selected dx toggle means a negative x offset; updateDx negates the typed value when the
    // toggle is selected.
    dxToggle = new JToggleButton(getIcon(getString("AddRegionCmd.dx.icon")));
    dxToggle.setSelectedIcon(getIcon(getString("AddRegionCmd.dx.selected_icon")));
    dxToggle.setContentAreaFilled(false);
    dxToggle.setToolTipText(getString("AddRegionCmd.dx.tooltip"));
    dxToggle.setMargin(new Insets(2,2,2,2));
    c.gridx = 0;
    c.gridy++;
    c.insets.right = 2;
    p.add(dxToggle,c);
    // Toggling the direction re-applies the current dx value with the new sign.
    dxToggle.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        dxChanged(AddRegionCmd.this);
      }
    });
    // enter moves the focus on to the dy toggle
    dxToggle.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"enter");
    dxToggle.getActionMap().put("enter", new AbstractAction() {
      public void actionPerformed(ActionEvent event) {
        getDyToggle(AddRegionCmd.this).requestFocus();
      }
    });

    dxField = new UnitValueField(6){
      {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setActionEventPolicy(false);
        setFocusLostPolicy(true);
      }

      @Override
      public void enterKeyAction() {
        if (this == getDxField(AddRegionCmd.this) ||
            this == getDyField(AddRegionCmd.this)) {
          // enter in dx or dy moves focus to the add button
          getAddButton(AddRegionCmd.this).requestFocus();
        }
        else {
          transferFocus();
        }
      }
    };
    dxField.setToolTipText(dxToggle.getToolTipText());
    c.gridx++;
    c.insets.right = 5;
    p.add(dxField,c);
    dxField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dxChanged(AddRegionCmd.this);
      }
    });
    dyToggle = new JToggleButton(getIcon(getString("AddRegionCmd.dy.icon")));
    dyToggle.setSelectedIcon(getIcon(getString("AddRegionCmd.dy.selected_icon")));
    dyToggle.setContentAreaFilled(false);
    dyToggle.setToolTipText(getString("AddRegionCmd.dy.tooltip"));
    dyToggle.setMargin(new Insets(2,2,2,2));
    c.gridx++;
    c.insets.right = 2;
    p.add(dyToggle,c);
    dyToggle.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        dyChanged(AddRegionCmd.this);
      }
    });
    // enter moves the focus on to the add button
    dyToggle.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"enter");
    dyToggle.getActionMap().put("enter", new AbstractAction() {
      public void actionPerformed(ActionEvent event) {
        getAddButton(AddRegionCmd.this).requestFocus();
      }
    });
    dyField = new UnitValueField(6){
      {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setActionEventPolicy(false);
        setFocusLostPolicy(true);
      }

      @Override
      public void enterKeyAction() {
        if (this == getDxField(AddRegionCmd.this) ||
            this == getDyField(AddRegionCmd.this)) {
          // enter in dx or dy moves focus to the add button
          getAddButton(AddRegionCmd.this).requestFocus();
        }
        else {
          transferFocus();
        }
      }
    };
    dyField.setToolTipText(dyToggle.getToolTipText());
    c.gridx++;
    p.add(dyField,c);
    dyField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dyChanged(AddRegionCmd.this);
      }
    });

    // arrow keys choose the direction of dx or dy and focus its field:
    arrowActions = new Action[4];
    // Left selects the dx toggle and right clears it. Up clears the dy toggle and down selects it.
    // For example, dy 2 gives offset.y -2 (upward) with the toggle cleared, and +2 with it
    // selected.
    arrowActions[0] = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        getDxToggle(AddRegionCmd.this).setSelected(true);
        getDxField(AddRegionCmd.this).requestFocus();
      }
    };
    arrowActions[1] = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        getDxToggle(AddRegionCmd.this).setSelected(false);
        getDxField(AddRegionCmd.this).requestFocus();
      }
    };
    arrowActions[2] = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        getDyToggle(AddRegionCmd.this).setSelected(false);
        getDyField(AddRegionCmd.this).requestFocus();
      }
    };
    arrowActions[3] = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        getDyToggle(AddRegionCmd.this).setSelected(true);
        getDyField(AddRegionCmd.this).requestFocus();
      }
    };
    // Bound on the panel with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys act wherever focus
    // sits inside the panel.
    InputMap iMap = p.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap aMap = p.getActionMap();
    iMap.put(KeyStroke.getKeyStroke("LEFT"),"left");
    aMap.put("left",arrowActions[0]);
    iMap.put(KeyStroke.getKeyStroke("RIGHT"),"right");
    aMap.put("right",arrowActions[1]);
    iMap.put(KeyStroke.getKeyStroke("UP"),"up");
    aMap.put("up",arrowActions[2]);
    iMap.put(KeyStroke.getKeyStroke("DOWN"),"down");
    aMap.put("down",arrowActions[3]);
    angleLabel = new JLabel(getIcon(getString("AddRegionCmd.angle.icon")));
    angleLabel.setToolTipText(getString("AddRegionCmd.angle.tooltip"));
    c.gridx = 0;
    c.gridy++;
    c.insets.right = 2;
    p.add(angleLabel,c);
    angleField = new UnitValueField(6){
      {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setActionEventPolicy(false);
        setFocusLostPolicy(true);
      }

      @Override
      public void enterKeyAction() {
        if (this == getDxField(AddRegionCmd.this) ||
            this == getDyField(AddRegionCmd.this)) {
          // enter in dx or dy moves focus to the add button
          getAddButton(AddRegionCmd.this).requestFocus();
        }
        else {
          transferFocus();
        }
      }
    };
    angleField.setToolTipText(angleLabel.getToolTipText());
    c.gridx++;
    c.insets.right = 5;
    p.add(angleField,c);
    angleField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        angleChanged(AddRegionCmd.this);
      }
    });
    lengthLabel = new JLabel(getIcon(getString("AddRegionCmd.length.icon")));
    lengthLabel.setToolTipText(getString("AddRegionCmd.length.tooltip"));
    c.gridx++;
    c.insets.right = 2;
    p.add(lengthLabel,c);
    lengthField = new UnitValueField(6){
      {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setActionEventPolicy(false);
        setFocusLostPolicy(true);
      }

      @Override
      public void enterKeyAction() {
        if (this == getDxField(AddRegionCmd.this) ||
            this == getDyField(AddRegionCmd.this)) {
          // enter in dx or dy moves focus to the add button
          getAddButton(AddRegionCmd.this).requestFocus();
        }
        else {
          transferFocus();
        }
      }
    };
    lengthField.setToolTipText(lengthLabel.getToolTipText());
    c.gridx++;
    p.add(lengthField,c);
    lengthField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        lengthChanged(AddRegionCmd.this);
      }
    });

    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 4;
    c.insets.bottom = 5;
    p.add(new JSeparator(),c);

    JPanel ctls = new JPanel(new GridLayout(1,3,5,0));
    c.fill = GridBagConstraints.NONE;
    c.gridy++;
    p.add(ctls,c);

    addButton = new JButton();
    addButton.setIcon(getIcon(getString("AddRegionCmd.add.icon")));
    addButton.setToolTipText(getString("AddRegionCmd.add.tooltip"));
    ctls.add(addButton);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // With no line yet, the typed absolute position becomes the unsnapped start. Otherwise a
        // segment of zero or negative width is ignored. Any other segment's end becomes the new
        // point 0, a column is appended, and moveRelative(0,0) puts the end back on that start,
        // leaving offset and length at zero.
        if (dimensionLine==null) {
          beginDimensionAt(AddRegionCmd.this,absX,absY,false);
        } else {
          if (dimensionLine.getWidthInternal()<= 0) return;
          Vector2d endPoint = dimensionLine.getPoint(1);
          double x = endPoint.x;
          double y = endPoint.y;
          dimensionLine.movePoint(1,x+1e-05,y);
          dimensionLine.movePoint(0,x,y);
          appendPoint();
          moveRelativeTo(AddRegionCmd.this,0,0);
          syncFieldsFor(AddRegionCmd.this,null);
          // The views are rescaled after each segment is fixed.
          commandPanel.getRoom().rescaleViews();
        }
      }
    });
    // register the addButton executing on enter key:
    addButton.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"enter");
    addButton.getActionMap().put("enter",new AbstractAction() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        getAddButton(AddRegionCmd.this).doClick();
        focusFieldFor(AddRegionCmd.this);
      }
    });
    // The add shortcut is read from the resources and reuses the same Enter action.
    iMap.put(KeyStroke.getKeyStroke( getString("AddRegionCmd.add.shortcut")),"add");
    aMap.put("add",addButton.getActionMap().get("enter"));

    stopButton = new JButton();
    stopButton.setIcon(getIcon(getString("AddRegionCmd.stop.icon")));
    stopButton.setToolTipText(getString("AddRegionCmd.stop.tooltip"));
    ctls.add(stopButton);
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Calls this class's stop(), which builds and adds the region when at least three vertices
        // exist.
        stop();
      }
    });
    // add enter trigger for button:
    stopButton.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"enter");
    stopButton.getActionMap().put("enter",new AbstractAction() {
      public void actionPerformed(java.awt.event.ActionEvent event) {
        getStopButton(AddRegionCmd.this).doClick();
      }
    });
    iMap.put(KeyStroke.getKeyStroke(getString("AddRegionCmd.stop.shortcut")),"stop");
    aMap.put("stop",stopButton.getActionMap().get("enter"));

    // Selecting the remembered method fires the item listener, which shows that mode's controls.
    syncFields(null);
    inputMethodBox.setSelectedIndex(lastInputMethod);

    // As a focus cycle root, the panel keeps Tab traversal inside it.
    p.setFocusCycleRoot(true);

    return p;
  }

  /**
   * Mode 0 shows x and y, mode 1 shows dx and dy with their toggles and arrow keys, and mode 2
   * shows angle and length. Any other value hides all three rows.
   */
  private void setInputMode(int mode) {
    xLabel.setVisible(mode==0);
    yLabel.setVisible(mode==0);
    xField.setVisible(mode==0);
    yField.setVisible(mode==0);
    dxToggle.setVisible(mode==1);
    dyToggle.setVisible(mode==1);
    dxField.setVisible(mode==1);
    dyField.setVisible(mode==1);
    for (int i=arrowActions.length-1;i>=0;i--) {
      arrowActions[i].setEnabled(mode==1);
    }
    angleLabel.setVisible(mode==2);
    lengthLabel.setVisible(mode==2);
    angleField.setVisible(mode==2);
    lengthField.setVisible(mode==2);
  }

  private void focusActiveField() {
    // Deferred with invokeLater, so the request runs after events already queued, such as the mode
    // change made just before in beginDimension.
    EventQueue.invokeLater(new Runnable() {
       public void run() {
         switch(getInputMethodBox(AddRegionCmd.this).getSelectedIndex()) {
          case 0:
           getXField(AddRegionCmd.this).requestFocus();
           break;
         case 1:
           getDxToggle(AddRegionCmd.this).requestFocus();
           break;
         case 2:
           getAngleField(AddRegionCmd.this).requestFocus();
         }
      }
    });
  }

  private void updateFromXField() {
    // The typed x is relative to the room origin. For example, origin x 10 and typed 2 (internal)
    // give absX 12.
    absX = MetricUnits.getFormatter().toInternal(xValue).doubleValue() +
                           commandPanel.getRoom().getOriginX();
    setAbsolutePosition(absX,absY);
    syncFields(xField);
  }

  private void updateFromYField() {
    // y is shown upward, so it is negated. For example, origin y 10 and typed 3 give absY 7.
    absY = -MetricUnits.getFormatter().toInternal(yValue).doubleValue() +
                           commandPanel.getRoom().getOriginY();
    setAbsolutePosition(absX,absY);
    syncFields(yField);
  }

  /**
   * Derives offset, length and angle from the distance to point 0. Before the first point, only
   * absX and absY are stored.
   */
  private void setAbsolutePosition(double x, double y) {
    absX = x;
    absY = y;
    if (dimensionLine==null) return;

    Vector2d sp = dimensionLine.getPoint(0);
    offset.x = absX - sp.x;
    offset.y = absY - sp.y;
    // recompute angle and length
    double magSq;
    if ((magSq=offset.x*offset.x+offset.y*offset.y)<0) length=0;
    else length=Math.sqrt(magSq);
    // Angle is measured counterclockwise on screen. Offset (0,-1) gives 90, (-1,0) gives 180, and
    // (0,1) gives -90, which maps to 270. At length zero the previous angle is kept.
    if (length!=0) {
      double cosX = offset.x/length;
      double sinY = offset.y/length;
      // The float cast rounds the angle to single precision.
      if (sinY<0) angle = (float) Math.acos(cosX);
      else angle = (float) -Math.acos(cosX);
      // convert to degrees:
      angle = angle*180/Math.PI;
      // map negative angles into 0..360:
      if (angle<0) angle+=360;
    }
  }

  private void updateDx() {
    // The end moves relative to point 0 and keeps the current y offset. For example, dx 3 with the
    // toggle selected gives offset.x -3, three units left of the start.
    offset.x = MetricUnits.getFormatter().toInternal(dxValue).doubleValue();
    offset.x = dxToggle.isSelected()?-offset.x:offset.x;
    moveRelative(offset.x,offset.y);
    syncFields(dxField);
  }

  private void updateDy() {
    // The displayed dy points up, so it is negated into internal y before the toggle applies its
    // own sign.
    offset.y = -MetricUnits.getFormatter().toInternal(dyValue).doubleValue();
    offset.y = dyToggle.isSelected()?-offset.y:offset.y;
    moveRelative(offset.x,offset.y);
    syncFields(dyField);
  }

  private void moveRelative(double dx, double dy) {
    // Does nothing before the first point, since no point 0 exists.
    if (dimensionLine==null) return;
    Vector2d sp = dimensionLine.getPoint(0);
    setAbsolutePosition(dx+sp.x,dy+sp.y);
  }

  private void updateAngle() {
    // The new angle is applied with the current length, and updateLength keeps the current angle,
    // so each field changes one polar value.
    angle = AngleUnits.getUnitFormat().toInternal(angleValue).doubleValue();
    setPolar(angle,length);
    syncFields(angleField);
  }

  private void updateLength() {
    length = MetricUnits.getFormatter().toInternal(lengthValue).doubleValue();
    setPolar(angle,length);
    syncFields(lengthField);
  }

  private void setPolar(double angle, double length) {
    if (dimensionLine==null) return;
    // degrees to radians, with the sign of the angle inverted
    double angleRadians = angle*(-Math.PI/180);
    Vector2d sp = dimensionLine.getPoint(0);
    setAbsolutePosition(length*Math.cos(angleRadians)+sp.x,
        length*Math.sin(angleRadians)+sp.y);
  }

  /**
   * Updates all input fields except the given one from the current values.
   */
  private void syncFields(Object exception) {
    // The exception is the field being edited, so its text is not overwritten. Passing
    // dimensionLine skips the end move. Passing null or any other object refreshes all fields and,
    // once a line exists, moves its end to absX/absY.
    BigDecimal bd;
    double d;
    if (exception!=xField) {
      d = absX;
      d = d-commandPanel.getRoom().getOriginX();
      bd = new BigDecimal(d);
      MetricUnits.getFormatter().toUnitValue(bd,xValue);
      xField.setValue(xValue);
    }
    if (exception!=yField) {
      d = absY;
      // Shown relative to the origin and negated, mirroring updateFromYField.
      d = -(d-commandPanel.getRoom().getOriginY());
      bd = new BigDecimal(d);
      MetricUnits.getFormatter().toUnitValue(bd,yValue);
      yField.setValue(yValue);
    }
    if (exception!=dxField) {
      d = offset.x;
      // dx is shown as a magnitude, with its sign on the toggle: offset.x -3 shows 3 with the
      // toggle selected. A toggle change fires its listener, which re-applies the dx value already
      // written above.
      boolean neg = false;
      if (d<0) {
        neg = true;
        d=-d;
      }
      bd = new BigDecimal(d);
      MetricUnits.getFormatter().toUnitValue(bd,dxValue);
      dxField.setValue(dxValue);
      if (dxToggle.isSelected()!=neg) dxToggle.setSelected(neg);
    }
    if (exception!=dyField) {
      // Internal y is negated, so the shown dy is positive upward.
      d = -offset.y;
      boolean neg = false;
      if (d<0) {
        neg = true;
        d=-d;
      }
      bd = new BigDecimal(d);
      MetricUnits.getFormatter().toUnitValue(bd,dyValue);
      dyField.setValue(dyValue);
      if (dyToggle.isSelected()!=neg) dyToggle.setSelected(neg);
    }
    if (exception!=lengthField) {
      d = length;
      bd = new BigDecimal(d);
      MetricUnits.getFormatter().toUnitValue(bd,lengthValue);
      lengthField.setValue(lengthValue);
    }
    if (exception!=angleField) {
      d = angle;
      bd = new BigDecimal(d);
      AngleUnits.getUnitFormat().toUnitValue(bd,angleValue);
      angleField.setValue(angleValue);
    }
    // The end point moves last, after every field holds the new values.
    if (exception!=dimensionLine && dimensionLine!=null) {
      moveEndPoint(absX,absY,false);
    }
  }

  // Accessors used by the listeners:
  // ------------------------------------------

  public static final JComboBox getInputMethodBox(AddRegionCmd adaptee) {
    // These static accessors let the anonymous listeners reach private members through the
    // AddRegionCmd.this they pass in.
    return adaptee.inputMethodBox;
  }

  public static final void setInputModeFor(AddRegionCmd adaptee, int mode) {
    adaptee.setInputMode(mode);
  }

  public static final void xFieldChanged(AddRegionCmd adaptee) {
    adaptee.updateFromXField();
  }

  public static final void yFieldChanged(AddRegionCmd adaptee) {
    adaptee.updateFromYField();
  }

  public static final void dxChanged(AddRegionCmd adaptee) {
    adaptee.updateDx();
  }

  public static final JToggleButton getDyToggle(AddRegionCmd adaptee) {
    return adaptee.dyToggle;
  }

  public static final void dyChanged(AddRegionCmd adaptee) {
    adaptee.updateDy();
  }

  public static final JButton getAddButton(AddRegionCmd adaptee) {
    return adaptee.addButton;
  }

  public static final JToggleButton getDxToggle(AddRegionCmd adaptee) {
    return adaptee.dxToggle;
  }

  public static final UnitValueField getDxField(AddRegionCmd adaptee) {
    return adaptee.dxField;
  }

  public static final UnitValueField getDyField(AddRegionCmd adaptee) {
    return adaptee.dyField;
  }

  public static final void angleChanged(AddRegionCmd adaptee) {
    adaptee.updateAngle();
  }

  public static final void lengthChanged(AddRegionCmd adaptee) {
    adaptee.updateLength();
  }

  public static final void beginDimensionAt(AddRegionCmd adaptee,
                                            double x, double y,
                                            boolean snap) {
    // Used by the add button to start the first segment at the typed absolute position.
    adaptee.beginDimension(x,y,snap);
  }

  public static final void moveRelativeTo(AddRegionCmd adaptee,
                                          double dx, double dy) {
    adaptee.moveRelative(dx,dy);
  }

  public static final void syncFieldsFor(AddRegionCmd adaptee,
                                         java.lang.Object exception) {
    // The add button passes null, which refreshes every field and moves the end to absX/absY.
    adaptee.syncFields(exception);
  }

  public static final void focusFieldFor(AddRegionCmd adaptee) {
    adaptee.focusActiveField();
  }

  public static final JButton getStopButton(AddRegionCmd adaptee) {
    return adaptee.stopButton;
  }

  public static final UnitValueField getXField(AddRegionCmd adaptee) {
    // Used by focusActiveField for mode 0.
    return adaptee.xField;
  }

  public static final UnitValueField getAngleField(AddRegionCmd adaptee) {
    // Used by focusActiveField for mode 2.
    return adaptee.angleField;
  }
}
