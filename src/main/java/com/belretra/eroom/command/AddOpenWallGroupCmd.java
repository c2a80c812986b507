/*
 * Runs an interactive command that draws a chain of joined walls, each new wall attached at its
 * neighbourSide end to the wall before it, with the free end placed either by the mouse or by
 * typed values. Mouse input goes through moveEvent and pressEvent: a press fixes the free end and
 * sets nextWallPending, and the next move away from that point calls appendWall to start the
 * following wall. Typed input comes from a panel with three interchangeable rows (absolute x/y,
 * signed dx/dy, angle/length). Each field's handler sets startX and startY through setStartPoint,
 * which also derives offset, length and angle, and refreshFields then rewrites the other fields
 * and moves the wall's free end there. The Add, Close and Stop buttons append a wall, join the
 * free end to the far end of the group, or end the command, and updateButtons enables them from
 * the current chain; getUI must have built the panel before start runs, because start reads
 * inputMethodBox and xField.
 */
package com.belretra.eroom.command;

import com.belretra.eroom.RoomObject;
import com.belretra.eroom.Wall;
import com.belretra.eroom.representation.Representation2D;
import com.belretra.unit.UnitValue;

import esign.AngleUnits;
import esign.MetricUnits;
import esign.TitledPanel;
import esign.UnitValueField;
import esign.Vector2d;

import java.awt.Container;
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
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * AddOpenWallGroup edit command.
 *
 * @see com.belretra.eroom.command.AddWallCmd
 */
public class AddOpenWallGroupCmd extends AddWallCmd {

    /**
     * wall is the wall being drawn. pointIndex is its free end that follows input, and
     * neighbourSide is the end joined to the group.
     */
    private JComponent ui = null;
    /**
     * Selects the visible input row. Index 0 is absolute x/y, 1 is relative dx/dy and 2 is
     * angle/length, in the order buildPanel adds the items. The box stays disabled from start
     * until startAt creates the first wall.
     */
    private JComboBox inputMethodBox;

    /**
     * Input method saved by start and restored by startAt and at the end of buildPanel. It holds
     * index 1, relative distances, until the user picks another method while a wall exists.
     */
    private int inputMethodIndex = 1;

    private JLabel xLabel;
    private JLabel yLabel;

    private UnitValueField xField;
    private UnitValueField yField;

    /**
     * UnitValue holders that refreshFields fills and hands to xField and yField with setValue, and
     * that updateX and updateY convert back to internal units.
     */
    private UnitValue xValue = new UnitValue(MetricUnits.getUnitSystem());
    private UnitValue yValue = new UnitValue(MetricUnits.getUnitSystem());

    /**
     * x-value of the point being placed
     */
    public double startX;

    /**
     * y-value of the point being placed
     */
    public double startY;

    /**
     * A selected toggle marks a negative component. dxToggle is selected when offset.x is below
     * zero, and dyToggle when the shown dy, which is -offset.y, is below zero.
     */
    private JToggleButton dxToggle;
    private JToggleButton dyToggle;

    private UnitValueField dxField;
    private UnitValueField dyField;

    /**
     * Hold the shown magnitudes of offset.x and -offset.y; the signs are kept in the toggles.
     */
    private UnitValue dxValue = new UnitValue(MetricUnits.getUnitSystem());
    private UnitValue dyValue = new UnitValue(MetricUnits.getUnitSystem());

    /**
     * Vector from the joined end of wall to startX, startY, in room coordinates.
     */
    private Vector2d offset = new Vector2d();

    /**
     * Arrow-key actions bound on the panel in left, right, up, down order. Left and down select a
     * toggle (negative dx, negative shown dy), and right and up clear it. showInputMethod enables
     * them only for input method 1.
     */
    private Action arrowActions[];

    private JLabel angleLabel;
    private JLabel lengthLabel;

    private UnitValueField angleField;
    private UnitValueField lengthField;

    /**
     * updateAngle converts this value to the internal number that setPolarOffset treats as
     * degrees.
     */
    private UnitValue angleValue = new UnitValue(AngleUnits.getUnitSet());
    private UnitValue lengthValue = new UnitValue(MetricUnits.getUnitSystem());

    /**
     * Polar form of offset. angle is in degrees within [0, 360), where 90 points toward negative
     * room y, which the y and dy fields show as positive. length is in internal units.
     * setStartPoint recomputes both, and angle keeps its old value when length is zero.
     */
    private double angle;
    private double length;

    /**
     * Add appends a wall or starts the group, Close joins the free end to the group's far end and
     * stops, and Stop ends the command. updateButtons manages the enabled state of Add and Close.
     */
    private JButton addButton;
    private JButton closeButton;
    private JButton stopButton;

    /**
     * Creates a new AddOpenWallGroupCmd.
     */
    public AddOpenWallGroupCmd() {
        description = "Add Open Wall Group";
    }

    /**
     * Moves the endpoint of the current wall or, if no wall
     * exists, shows the starting point of the wall
     */
    @Override
    public void moveEvent(MouseEvent event, double x, double y, RoomObject source) {

        // After a click the next wall starts once the mouse leaves the clicked point, so that the
        // second press of a double click finds no wall of length 0 there.
        if (nextWallPending && wall != null) {
            // Moves that stay within snapDistance of the free end fixed by the press are dropped
            // entirely, so super.moveEvent does not run for them either.
            Vector2d end = wall.getPoint(pointIndex);
            if (Math.hypot(end.x - x, end.y - y) < commandPanel.getRoom().snapDistance) {
                return;
            }
            appendWall(end.x, end.y);
        }

        super.moveEvent(event, x, y, source);

        // With a wall, the fields show the point the wall's free end holds after super.moveEvent,
        // not the raw mouse position. Without one, the mouse position becomes the start point
        // shown in x and y.
        if (wall != null) {
            Vector2d offset = wall.getPoint(pointIndex);
            x = offset.x;
            y = offset.y;
        }

        commandPanel.getRoom().setFastUpdates(Representation2D.class);
        setStartPoint(x, y);
        // Passing the wall itself refreshes every field but skips the final movePoint in
        // refreshFields, since the wall already holds this point.
        refreshFields(wall);
    }

    /**
     * Adds a wall if none exists, otherwise finishes the endpoint of the current wall
     */
    @Override
    public void pressEvent(
            MouseEvent event, double x, double y, boolean doubleClick, RoomObject source) {

        // The first press starts the group at the click. nextWallPending stays false, so later
        // moves go straight on to super.moveEvent.
        if (wall == null) {
            startAt(x, y);
            return;
        }

        // The second press of a double click finishes the group after release, at the wall that
        // its first press ended.
        if (doubleClick && nextWallPending) {
            stopAfterRelease();
            return;
        }

        // The free end is snapped to the click. A double click, or ending on a neighbour (the
        // group's start, which closes the group), finishes the group after release.
        wall.movePointSnap(pointIndex, x, y);

        if (doubleClick || wall.getNeighbour(pointIndex) != null) {
            stopAfterRelease();
            return;
        }

        // Otherwise the next wall is joined to this one at the click as the mouse moves on.
        nextWallPending = true;
        // With a pending wall, updateButtons can enable Close with only two walls, since the
        // closing wall is still to come.
        updateButtons();
    }

    /** true when the current wall ended at a click and the next one starts as the mouse moves */
    private boolean nextWallPending;

    /*
     * Joins a new wall to the current one at neighbourSide. Its free end is placed at x, y, so it
     * starts with zero length and then follows the mouse.
     */
    private void appendWall(double x, double y) {
        // The current wall is kept before createWall so that the new wall can be joined to it.
        Wall previousWall = wall;
        // Cleared before the new wall is made, so updateButtons below sees no pending wall.
        nextWallPending = false;
        createWall();
        wall.connectTo(previousWall, neighbourSide);
        wall.movePointSnap(pointIndex, x, y);

        commandPanel.getRoom().setSelectedObjects(wall, true);
        if (createDimensioningLines) {
            new AddDimensioningLineCmd(wall).start();
        }

        updateButtons();
    }

    /**
     * Starts this edit command
     */
    @Override
    public void start() {

        super.start();
        setActive(true);

        // The chosen method is saved and absolute input is forced while no wall exists. The
        // relative methods compute from wall and do nothing without one. startAt restores
        // the saved choice.
        if (inputMethodBox.isEnabled()) {
            // The box is enabled only after startAt has run. This saves the method chosen while a
            // wall existed and otherwise keeps the earlier choice.
            inputMethodIndex = inputMethodBox.getSelectedIndex();
        }
        // When the index actually changes, the item listener runs showInputMethod and only the x/y
        // row stays visible.
        inputMethodBox.setSelectedIndex(0);
        inputMethodBox.setEnabled(false);

        // Absolute input starts at the room origin, so x and y show 0 and 0.
        startX = commandPanel.getRoom().getOriginX();
        startY = commandPanel.getRoom().getOriginY();

        // Relative state is cleared so that no earlier offset, length or angle is shown or reused
        // for the first wall.
        length = angle = offset.x = offset.y = 0;
        nextWallPending = false;

        refreshFields(null);
        xField.requestFocus();

        /* Keep the canvas from taking keyboard focus while the command runs */
        Container canvas = commandPanel.getRoom().getGraphicsManager();
        canvas.setFocusable(false);
        updateButtons();
    }

    /**
     * Finishes this edit command
     */
    @Override
    public void stop() {

        /* Make canvas focusable again */
        Container canvas = commandPanel.getRoom().getGraphicsManager();
        canvas.setFocusable(true);

        setActive(false);
        super.stop();
    }

    /**
     * Updates the buttons when a neighbour of a wall changes
     */
    @Override
    public void neighbourChanged(int side, Wall oldNeighbour, Wall newNeighbour) {
        super.neighbourChanged(side, oldNeighbour, newNeighbour);
        // Joining the free end to a neighbour makes updateButtons disable both Add and Close.
        updateButtons();
    }

    /*
     * Starts a wall group at x, y
     */
    private void startAt(double x, double y) {

        // Point 1 is set 0.00001 to the right of x before point 0 is snapped to x, y, so the two
        // ends are apart while that snap runs.
        createWall();
        wall.movePoint(1, x + 0.00001, y);
        wall.movePointSnap(0, x, y);

        // If point 0 found no neighbour, point 1 is snapped to the same spot. If point 1 then
        // finds one, the roles swap: point 1 becomes the joined end and point 0 follows input. If
        // neither end finds one, both ends sit on x, y and the roles stay as they were.
        if (wall.getNeighbour(0) == null) {
            wall.movePointSnap(1, x, y);
            if (wall.getNeighbour(1) != null) {
                neighbourSide = 1;
                pointIndex = 0;
            }
        }

        commandPanel.getRoom().setSelectedObjects(wall, true);
        if (createDimensioningLines) {
            new AddDimensioningLineCmd(wall).start();
        }

        // A wall now exists, so the saved input method is restored and the box is unlocked.
        // setSelectedIndex runs showInputMethod whenever the index differs from 0.
        inputMethodBox.setSelectedIndex(inputMethodIndex);
        inputMethodBox.setEnabled(true);
        focusFirstField();
        updateButtons();
    }

    /**
     * Builds the panel on the first call and returns the same panel on every later call. start
     * depends on this having run, since it reads inputMethodBox and xField.
     */
    @Override
    public JComponent getUI() {
        if (ui == null) {
            ui = buildPanel();
        }
        return ui;
    }

    /**
     * Lays out a four-column grid. Row 0 holds the method box, rows 1 to 3 hold the x/y, dx/dy and
     * angle/length rows, and a separator and the button row follow. showInputMethod keeps only one
     * of rows 1 to 3 visible at a time.
     */
    private JComponent buildPanel() {

        JComponent panel = new TitledPanel(
                new GridBagLayout(), getString("CommandPanel.Add_Open_Wall_Group"));
        // One constraints object is reused for every add. GridBagLayout stores a copy on each add,
        // so a change to c affects only later components; insets.bottom stays 5 from the method
        // box onward.
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        inputMethodBox = new JComboBox();
        inputMethodBox.setToolTipText(getString("AddOpenWallGroupCmd.inputMethod.tooltip"));
        inputMethodBox.addItem(getString("AddOpenWallGroupCmd.inputMethod.absolute"));
        inputMethodBox.addItem(getString("AddOpenWallGroupCmd.inputMethod.relative_distances"));
        inputMethodBox.addItem(getString("AddOpenWallGroupCmd.inputMethod.relative_length"));

        c.gridwidth = 4;
        c.insets.bottom = 5;
        panel.add(inputMethodBox, c);

        // JComboBox fires item events only when the selection changes, so selecting the current
        // index again does not rerun showInputMethod.
        inputMethodBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                showInputMethod(inputMethodBox.getSelectedIndex());
            }
        });

        xLabel = new JLabel(getString("AddOpenWallGroupCmd.x"));

        c.gridy++;
        c.gridwidth = 1;
        c.insets.right = 2;
        panel.add(xLabel, c);

        xField = new UnitValueField(6) {
            {
                setHorizontalAlignment(RIGHT);
                setActionEventPolicy(false);
                setFocusLostPolicy(true);
            }

            // All five fields share this handler. Enter moves focus to the next component, except
            // in dxField and dyField, where it goes to Add. In every field, if Close is enabled
            // and the free end lies on the group's start, focus then goes to Close instead.
            @Override
            public void enterKeyAction() {
                if (this == dxField || this == dyField) {
                    addButton.requestFocus();
                } else {
                    transferFocus();
                }
                if (closeButton.isEnabled() && isClosable()) {
                    closeButton.requestFocus();
                }
            }
        };

        c.gridx++;
        c.insets.right = 5;
        panel.add(xField, c);

        // The field's action event turns the shown x into startX through updateX.
        xField.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateX();
                    }
                });

        yLabel = new JLabel(getString("AddOpenWallGroupCmd.y"));

        c.gridx++;
        c.insets.right = 2;
        panel.add(yLabel, c);

        yField = new UnitValueField(6) {
            {
                setHorizontalAlignment(RIGHT);
                setActionEventPolicy(false);
                setFocusLostPolicy(true);
            }

            @Override
            public void enterKeyAction() {
                if (this == dxField || this == dyField) {
                    addButton.requestFocus();
                } else {
                    transferFocus();
                }
                if (closeButton.isEnabled() && isClosable()) {
                    closeButton.requestFocus();
                }
            }
        };

        c.gridx++;
        panel.add(yField, c);

        yField.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateY();
                    }
                });

        /* Relative distances */

        dxToggle = new JToggleButton(getIcon(getString("AddOpenWallGroupCmd.dx.icon")));
        dxToggle.setSelectedIcon(getIcon(getString("AddOpenWallGroupCmd.dx.selected_icon")));
        dxToggle.setContentAreaFilled(false);
        dxToggle.setToolTipText(getString("AddOpenWallGroupCmd.dx.tooltip"));
        dxToggle.setMargin(new Insets(2, 2, 2, 2));

        c.gridx = 0;
        c.gridy++;
        c.insets.right = 2;
        panel.add(dxToggle, c);

        // Flipping the sign re-reads dxValue and applies the new sign to offset.x.
        dxToggle.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent event) {
                        updateDx();
                    }
                });

        // Enter on dxToggle moves focus to dyToggle, and Enter on dyToggle moves it to Add, so the
        // relative row can be completed from the keyboard.
        dxToggle
                .getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        dxToggle
                .getActionMap()
                .put(
                        "enter",
                        new AbstractAction() {
                            public void actionPerformed(ActionEvent event) {
                                dyToggle.requestFocus();
                            }
                        });

        dxField = new UnitValueField(6) {
            {
                setHorizontalAlignment(RIGHT);
                setActionEventPolicy(false);
                setFocusLostPolicy(true);
            }

            @Override
            public void enterKeyAction() {
                if (this == dxField || this == dyField) {
                    addButton.requestFocus();
                } else {
                    transferFocus();
                }
                if (closeButton.isEnabled() && isClosable()) {
                    closeButton.requestFocus();
                }
            }
        };
        dxField.setToolTipText(dxToggle.getToolTipText());

        c.gridx++;
        c.insets.right = 5;
        panel.add(dxField, c);

        dxField.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateDx();
                    }
                });

        dyToggle = new JToggleButton(getIcon(getString("AddOpenWallGroupCmd.dy.icon")));
        dyToggle.setSelectedIcon(getIcon(getString("AddOpenWallGroupCmd.dy.selected_icon")));
        dyToggle.setContentAreaFilled(false);
        dyToggle.setToolTipText(getString("AddOpenWallGroupCmd.dy.tooltip"));
        dyToggle.setMargin(new Insets(2, 2, 2, 2));

        c.gridx++;
        c.insets.right = 2;
        panel.add(dyToggle, c);

        dyToggle.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent event) {
                        updateDy();
                    }
                });

        dyToggle
                .getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        dyToggle
                .getActionMap()
                .put(
                        "enter",
                        new AbstractAction() {
                            public void actionPerformed(ActionEvent event) {
                                addButton.requestFocus();
                            }
                        });

        dyField = new UnitValueField(6) {
            {
                setHorizontalAlignment(RIGHT);
                setActionEventPolicy(false);
                setFocusLostPolicy(true);
            }

            @Override
            public void enterKeyAction() {
                if (this == dxField || this == dyField) {
                    addButton.requestFocus();
                } else {
                    transferFocus();
                }
                if (closeButton.isEnabled() && isClosable()) {
                    closeButton.requestFocus();
                }
            }
        };
        dyField.setToolTipText(dyToggle.getToolTipText());

        c.gridx++;
        panel.add(dyField, c);

        dyField.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateDy();
                    }
                });

        arrowActions = new Action[4];

        arrowActions[0] =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent event) {
                        dxToggle.setSelected(true);
                        dxField.requestFocus();
                    }
                };

        arrowActions[1] =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent event) {
                        dxToggle.setSelected(false);
                        dxField.requestFocus();
                    }
                };

        arrowActions[2] =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent event) {
                        dyToggle.setSelected(false);
                        dyField.requestFocus();
                    }
                };

        arrowActions[3] =
                new AbstractAction() {
                    public void actionPerformed(ActionEvent event) {
                        dyToggle.setSelected(true);
                        dyField.requestFocus();
                    }
                };

        // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the arrow keys and the shortcuts below
        // work while focus is anywhere inside the panel. A disabled action is not run.
        InputMap inputMap = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = panel.getActionMap();

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
        actionMap.put("left", arrowActions[0]);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
        actionMap.put("right", arrowActions[1]);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        actionMap.put("up", arrowActions[2]);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        actionMap.put("down", arrowActions[3]);

        /* Angle and length */

        angleLabel = new JLabel(getIcon(getString("AddOpenWallGroupCmd.angle.icon")));
        angleLabel.setToolTipText(getString("AddOpenWallGroupCmd.angle.tooltip"));

        c.gridx = 0;
        c.gridy++;
        c.insets.right = 2;
        panel.add(angleLabel, c);

        angleField = new UnitValueField(6) {
            {
                setHorizontalAlignment(RIGHT);
                setActionEventPolicy(false);
                setFocusLostPolicy(true);
            }

            @Override
            public void enterKeyAction() {
                if (this == dxField || this == dyField) {
                    addButton.requestFocus();
                } else {
                    transferFocus();
                }
                if (closeButton.isEnabled() && isClosable()) {
                    closeButton.requestFocus();
                }
            }
        };
        angleField.setToolTipText(angleLabel.getToolTipText());

        c.gridx++;
        c.insets.right = 5;
        panel.add(angleField, c);

        angleField.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateAngle();
                    }
                });

        lengthLabel = new JLabel(getIcon(getString("AddOpenWallGroupCmd.length.icon")));
        lengthLabel.setToolTipText(getString("AddOpenWallGroupCmd.length.tooltip"));

        c.gridx++;
        c.insets.right = 2;
        panel.add(lengthLabel, c);

        lengthField = new UnitValueField(6) {
            {
                setHorizontalAlignment(RIGHT);
                setActionEventPolicy(false);
                setFocusLostPolicy(true);
            }

            @Override
            public void enterKeyAction() {
                if (this == dxField || this == dyField) {
                    addButton.requestFocus();
                } else {
                    transferFocus();
                }
                if (closeButton.isEnabled() && isClosable()) {
                    closeButton.requestFocus();
                }
            }
        };
        lengthField.setToolTipText(lengthLabel.getToolTipText());

        c.gridx++;
        panel.add(lengthField, c);

        lengthField.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        updateLength();
                    }
                });

        /* Separator */

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 4;
        c.insets.bottom = 5;
        panel.add(new JSeparator(), c);

        /* Buttons */

        JPanel buttonSubPanel = new JPanel(new GridLayout(1, 3, 5, 0));
        c.fill = GridBagConstraints.NONE;
        c.gridy++;
        panel.add(buttonSubPanel, c);

        addButton = new JButton();
        addButton.setIcon(getIcon(getString("AddOpenWallGroupCmd.add.icon")));
        addButton.setToolTipText(getString("AddOpenWallGroupCmd.add.tooltip"));
        buttonSubPanel.add(addButton);

        addButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {

                        // Without a wall, Add starts the group at the typed startX, startY.
                        if (wall == null) {
                            startAt(startX, startY);
                            return;
                        }

                        // Nothing is added while the current wall's getWidthInternal is zero or
                        // less.
                        if (wall.getWidthInternal() <= 0) {
                            return;
                        }

                        Wall previousWall = wall;

                        nextWallPending = false;
                        createWall();
                        wall.connectTo(previousWall, neighbourSide);

                        // The start point is placed on the new wall's joined end, and
                        // refreshFields(null) moves the wall's free end there too. The wall
                        // therefore starts at zero length, and dx, dy and length show 0.
                        setOffset(0, 0);
                        refreshFields(null);
                        commandPanel.getRoom().setSelectedObjects(wall, true);

                        if (createDimensioningLines) {
                            new AddDimensioningLineCmd(wall).start();
                        }

                        commandPanel.getRoom().rescaleViews();
                        updateButtons();
                    }
                });

        addButton
                .getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        addButton
                .getActionMap()
                .put(
                        "enter",
                        new AbstractAction() {
                            public void actionPerformed(ActionEvent event) {
                                // Enter clicks Add and then returns focus to the first field of
                                // the current method, ready for the next wall.
                                addButton.doClick();
                                focusFirstField();
                            }
                        });

        // The shortcut read from the resources runs the same Enter action from anywhere in the
        // panel, and the close and stop shortcuts below work the same way.
        inputMap.put(KeyStroke.getKeyStroke(getString("AddOpenWallGroupCmd.add.shortcut")), "add");
        actionMap.put("add", addButton.getActionMap().get("enter"));

        closeButton = new JButton();
        closeButton.setIcon(getIcon(getString("AddOpenWallGroupCmd.close.icon")));
        closeButton.setToolTipText(getString("AddOpenWallGroupCmd.close.tooltip"));
        buttonSubPanel.add(closeButton);

        closeButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Joins the current free end to the far end of the group. The button is
                        // enabled only while findLastWall returns a wall. After a click the wall
                        // that closes the group starts at the clicked point.
                        if (nextWallPending) {
                            Vector2d end = AddOpenWallGroupCmd.this.wall.getPoint(pointIndex);
                            appendWall(end.x, end.y);
                        }
                        // The local wall is the far end of the group, and
                        // AddOpenWallGroupCmd.this.wall is the current wall, whose free end is
                        // joined to it.
                        Wall wall = findLastWall();
                        AddOpenWallGroupCmd.this.wall.connectTo(wall, pointIndex);
                        commandPanel.getRoom().rescaleViews();
                        stop();
                    }
                });

        closeButton
                .getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        closeButton
                .getActionMap()
                .put(
                        "enter",
                        new AbstractAction() {
                            public void actionPerformed(ActionEvent event) {
                                closeButton.doClick();
                            }
                        });

        inputMap.put(KeyStroke.getKeyStroke(getString("AddOpenWallGroupCmd.close.shortcut")), "close");
        actionMap.put("close", closeButton.getActionMap().get("enter"));

        stopButton = new JButton();
        stopButton.setIcon(getIcon(getString("AddOpenWallGroupCmd.stop.icon")));
        stopButton.setToolTipText(getString("AddOpenWallGroupCmd.stop.tooltip"));
        buttonSubPanel.add(stopButton);

        stopButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        stop();
                    }
                });

        stopButton
                .getInputMap(JComponent.WHEN_FOCUSED)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        stopButton
                .getActionMap()
                .put(
                        "enter",
                        new AbstractAction() {
                            public void actionPerformed(ActionEvent event) {
                                stopButton.doClick();
                            }
                        });

        inputMap.put(KeyStroke.getKeyStroke(getString("AddOpenWallGroupCmd.stop.shortcut")), "stop");
        actionMap.put("stop", stopButton.getActionMap().get("enter"));

        // The fields are filled before any wall exists, so only their values are set.
        refreshFields(null);
        // Changing from the default first item to the saved method runs showInputMethod, which
        // hides the rows of the other methods.
        inputMethodBox.setSelectedIndex(inputMethodIndex);

        // Tab traversal cycles among the panel's own controls.
        panel.setFocusCycleRoot(true);
        return panel;
    }

    /* Shows method of inputting coordinates */

    private void showInputMethod(int which) {

        xLabel.setVisible(which == 0);
        yLabel.setVisible(which == 0);
        xField.setVisible(which == 0);
        yField.setVisible(which == 0);

        dxToggle.setVisible(which == 1);
        dyToggle.setVisible(which == 1);
        dxField.setVisible(which == 1);
        dyField.setVisible(which == 1);

        for (int i = arrowActions.length - 1; i >= 0; i--) {
            // Each control is visible only for its own method. Hidden rows still receive values
            // from refreshFields.
            arrowActions[i].setEnabled(which == 1);
        }

        angleLabel.setVisible(which == 2);
        lengthLabel.setVisible(which == 2);
        angleField.setVisible(which == 2);
        lengthField.setVisible(which == 2);
    }

    /*
     * Shifts keyboard focus to the first control of the selected input method
     */
    private void focusFirstField() {

        // Deferred with invokeLater, so the request runs after the current event handler, such as
        // the Add button's Enter action, has finished.
        EventQueue.invokeLater(
                new Runnable() {
                    public void run() {
                        switch (inputMethodBox.getSelectedIndex()) {
                        case 0:
                            xField.requestFocus();
                            break;
                        case 1:
                            dxToggle.requestFocus();
                            break;
                        case 2:
                            angleField.requestFocus();
                        }
                    }
                });
    }

    private void updateX() {

        Number num = MetricUnits.getFormatter().toInternal(xValue);
        // x is shown relative to the room origin. With originX 100, a typed 30 gives startX 130.
        startX = num.doubleValue() + commandPanel.getRoom().getOriginX();

        setStartPoint(startX, startY);
        refreshFields(xField);
    }

    private void updateY() {

        Number num = MetricUnits.getFormatter().toInternal(yValue);
        // y is shown upward from the origin, so the value is negated. With originY 200, a typed 30
        // gives startY 170.
        startY = -num.doubleValue() + commandPanel.getRoom().getOriginY();

        setStartPoint(startX, startY);
        refreshFields(yField);
    }

    /*
     * Sets start point location of the new wall (absolute x, y)
     */
    private void setStartPoint(double x, double y) {

        startX = x;
        startY = y;

        // Without a wall, only the absolute point is stored, and offset, length and angle keep
        // their old values.
        if (wall == null) {
            return;
        }

        // offset is measured from the joined end, which is the fixed end of the current wall.
        Vector2d point = wall.getPoint(neighbourSide);

        offset.x = startX - point.x;
        offset.y = startY - point.y;

        double squaredLength;
        if ((squaredLength = offset.x * offset.x + offset.y * offset.y) < 0) {
            length = 0;
        } else {
            length = Math.sqrt(squaredLength);
        }

        // The angle is acos of the cosine, with its sign taken from the sine. Offset (0, -1) has
        // sine -1 and gives acos(0) = 90 degrees, while (0, 1) gives -90, which becomes 270. The
        // float cast rounds the angle to float precision.
        if (length != 0) {

            double cosine = offset.x / length;
            double sine = offset.y / length;

            if (sine < 0) {
                angle = (float) Math.acos(cosine);
            } else {
                angle = (float) -Math.acos(cosine);
            }

            angle = angle * 180 / Math.PI;
            if (angle < 0) {
                angle += 360;
            }
        }
    }

    private void updateDx() {

        Number num = MetricUnits.getFormatter().toInternal(dxValue);
        // The field holds a magnitude; a selected dxToggle makes it negative. For example, 2 with
        // the toggle selected gives offset.x -2.
        offset.x = num.doubleValue();

        offset.x = dxToggle.isSelected() ? -offset.x : offset.x;
        // setOffset rebuilds the absolute point from the joined end plus offset.
        setOffset(offset.x, offset.y);
        refreshFields(dxField);
    }

    private void updateDy() {

        Number num = MetricUnits.getFormatter().toInternal(dyValue);
        // dy is shown upward, so the value is negated first, and a selected dyToggle negates it
        // again. A typed 2 gives offset.y -2, or 2 when the toggle is selected.
        offset.y = -num.doubleValue();

        offset.y = dyToggle.isSelected() ? -offset.y : offset.y;
        setOffset(offset.x, offset.y);
        refreshFields(dyField);
    }

    /*
     * Sets start point, accepting dx and dy coordinates
     */
    private void setOffset(double dx, double dy) {

        // Without a wall there is no joined end to measure from, so nothing changes.
        if (wall == null) {
            return;
        }

        Vector2d point = wall.getPoint(neighbourSide);
        setStartPoint(dx + point.x, dy + point.y);
    }

    private void updateAngle() {

        Number num = AngleUnits.getUnitFormat().toInternal(angleValue);
        // length is kept, so only the direction of the free end changes.
        angle = num.doubleValue();

        setPolarOffset(angle, length);
        refreshFields(angleField);
    }

     private void updateLength() {

        Number num = MetricUnits.getFormatter().toInternal(lengthValue);
        // angle is kept, so the point moves along the same direction.
        length = num.doubleValue();

        setPolarOffset(angle, length);
        refreshFields(lengthField);
    }

    /*
     * Sets start point, accepting a, l coordinates
     */
    private void setPolarOffset(double a, double l) {

        if (wall == null) {
            return;
        }

        // Degrees become radians with the sign flipped, the inverse of setStartPoint. With a = 90
        // and l = 5, a becomes -π/2, so the point lies 5 toward negative room y from the joined
        // end.
        a = a * (-Math.PI / 180);

        Vector2d point = wall.getPoint(neighbourSide);
        setStartPoint(point.x + l * Math.cos(a), point.y + l * Math.sin(a));
    }

    /*
     * Refreshes all fields, except the one that actually
     * triggered update
     */
    private void refreshFields(Object source) {

        double d;
        BigDecimal num;

        // x and y show startX and startY relative to the origin, with y negated, the inverse of
        // updateX and updateY.
        if (source != xField) {
            d = startX - commandPanel.getRoom().getOriginX();
            num = new BigDecimal(d);
            MetricUnits.getFormatter().toUnitValue(num, xValue);
            xField.setValue(xValue);
        }

        if (source != yField) {
            d = -(startY - commandPanel.getRoom().getOriginY());
            num = new BigDecimal(d);
            MetricUnits.getFormatter().toUnitValue(num, yValue);
            yField.setValue(yValue);
        }

        // dx is shown as a magnitude, with the sign held in dxToggle. Changing the toggle fires
        // its item listener, so updateDx rebuilds offset.x from the shown magnitude and the new
        // sign.
        if (source != dxField) {
            boolean selected = false;
            d = offset.x;
            if (d < 0) {
                d = -d;
                selected = true;
            }
            num = new BigDecimal(d);
            MetricUnits.getFormatter().toUnitValue(num, dxValue);
            dxField.setValue(dxValue);

            if (dxToggle.isSelected() != selected) {
                dxToggle.setSelected(selected);
            }
        }

        if (source != dyField) {
            boolean selected = false;
            // dy shows -offset.y. For offset.y = 3, d = -3, so the field shows 3 and dyToggle is
            // selected.
            d = -offset.y;
            if (d < 0) {
                d = -d;
                selected = true;
            }

            num = new BigDecimal(d);
            MetricUnits.getFormatter().toUnitValue(num, dyValue);
            dyField.setValue(dyValue);

            if (dyToggle.isSelected()!= selected) {
                dyToggle.setSelected(selected);
            }
        }

        if (source != lengthField) {
            num = new BigDecimal(length);
            MetricUnits.getFormatter().toUnitValue(num, lengthValue);
            lengthField.setValue(lengthValue);
        }

        if (source != angleField) {
            num = new BigDecimal(angle);
            AngleUnits.getUnitFormat().toUnitValue(num, angleValue);
            angleField.setValue(angleValue);
        }

        // The wall's free end follows startX, startY unless the call came from moveEvent, which
        // passes the wall itself.
        if (source != wall && wall != null) {
            wall.movePoint(pointIndex, startX, startY);
        }
    }

    /*
     * Enable or disable add and close buttons
     */
    private void updateButtons() {

        boolean addStatus = false;
        boolean closeStatus = false;

        // Add is enabled with no wall, or while the current free end is not joined. Once it is
        // joined, for example to the group's start, Add and Close both stay disabled.
        if (wall == null) {
            addStatus = true;
        } else if (wall.getNeighbour(pointIndex) == null) {
            addStatus = true;
            // after a click the closing wall is still to come: two walls suffice
            if (findLastWall() != null || (nextWallPending && wall.getNeighbour(neighbourSide) != null)) {
                closeStatus = true;
            }
        }

        if (addButton.isEnabled() != addStatus) {
            addButton.setEnabled(addStatus);
        }

        if (closeButton.isEnabled() != closeStatus) {
            closeButton.setEnabled(closeStatus);
        }
    }

    /*
     * Finds wall at endpoint of group
     */
    private Wall findLastWall() {

        // Walks back from the current wall through each wall's neighbourSide neighbour, the side
        // every new wall is joined on, until it reaches an end or comes back to the current wall.
        Wall neighbour = wall;
        Wall previous;

        do {
            previous = neighbour;
            neighbour = neighbour.getNeighbour(neighbourSide);

        } while (neighbour != null && neighbour != wall);

        // The far end is returned only for an open chain of three or more walls. With W3 joined to
        // W2 joined to W1, the walk ends at W1, which is neither W3 nor W3's neighbour W2. A ring,
        // a single wall or two walls give null.
        if (neighbour != wall
                && previous != wall
                && previous != wall.getNeighbour(neighbourSide)) {
            return previous;
        }

        return null;
    }

    /*
     * Checks whether the current endpoint lies on the free end of the group
     */
    public final boolean isClosable() {

        Wall wall;
        boolean result = false;

        // The far wall's neighbourSide point is the group's open start. The current free end
        // counts as lying on it when the two are less than 0.1 apart, so a distance of 0.05 gives
        // true.
        if ((wall = findLastWall()) != null) {

            Vector2d p1 = wall.getPoint(neighbourSide);
            Vector2d p2 = this.wall.getPoint(pointIndex);

            Vector2d d = new Vector2d(p1.x - p2.x, p1.y - p2.y);
            double length = d.getEuklidNorm();

            if (length < 0.1) {
                result = true;
            }
        }

        return result;
    }
}
