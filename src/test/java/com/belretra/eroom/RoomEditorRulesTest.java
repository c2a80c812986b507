/*
 * Builds a room viewer with an undo manager and a properties panel before each test, adds objects
 * to it, selects them and works the panel's editors the way a user would. The first tests check
 * that parameter edits become undo steps, including one step for a multi-selection and none for a
 * refused value. The later tests check the model under the editor: XStream converters, paths
 * turned into areas and back, command panels, floor regions, walls with their doors and windows,
 * dimensioning lines snapping to other objects, upgrades of the old file format, settings stored
 * as defaults, and herringbone pieces covering a region. Editors are found by class in the panel's
 * editor list, which changes with the selection.
 */
package com.belretra.eroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belretra.eroom.editor.BooleanEditor;
import com.belretra.eroom.editor.ColorEditor;
import com.belretra.eroom.editor.Editor;
import com.belretra.eroom.editor.KeyValueEditor;
import com.belretra.eroom.editor.StringArrayEditor;
import com.belretra.eroom.editor.StringEditor;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.xml.BarConverter;
import com.belretra.eroom.xml.DimensioningLineConverter;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;
import com.belretra.xml.XMLUtilities;
import com.thoughtworks.xstream.XStream;

import esign.BoundsRect;
import esign.EditUndoManager;
import esign.UndoManagerAdapter;
import esign.Vector2d;

import java.awt.Color;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules under the room editor's jobs: the properties panel's editors change a parameter as one
 * undo step (none where the object refuses the value, one for all objects of a multi-selection),
 * the converters keep a dimensioning line and a bar, and a path becomes a polygon area.
 */
public class RoomEditorRulesTest {

    /**
     * A room object with the parameter types that no room object has: a text and a string array
     * (the wall's boolean, colour and list parameters are edited on a wall).
     */
    public static class Sample extends RoomObject {
        /**
         * The starting label hall is what a refused edit and an undone edit must leave in place.
         */
        public String label = "hall";
        public int kind;

        /**
         * A String getter and setter back Label, and a String array with an int choice back Kinds;
         * once a Sample is selected, the panel offers a StringEditor and a StringArrayEditor for
         * them.
         */
        public Sample() {
            ParameterGroup group = new ParameterGroup("SampleGroup");
            group.add(new Parameter("Label", "Label"));
            group.add(new Parameter("Kinds", "Kinds"));
            parameterGroups.add(group);
        }

        public String getXMLTagName() {
            return "Sample";
        }

        public String getLabel() {
            return label;
        }

        /** An empty label is refused. */
        public void setLabel(String label) {
            // An empty label leaves the field unchanged; the first test relies on this to see that
            // no undo step is recorded.
            if (label.length() > 0) {
                this.label = label;
            }
        }

        public String[] getKinds() {
            // Three kinds; choice index 2 is the third, elm.
            return new String[] {"oak", "ash", "elm"};
        }

        public int getKindsChoice() {
            return kind;
        }

        public void setKindsChoice(int kind) {
            this.kind = kind;
        }
    }

    private EditUndoManager undo;
    private EroomViewer room;

    @Before
    public void setUp() throws Exception {
        // Loads the client's configuration into the shared instance before any room object is
        // made.
        new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "ParkettstudioClient");
        undo = new EditUndoManager();
        new UndoManagerAdapter(undo);
        room = new EroomViewer(undo);
        // A panel is set straight on the viewer, so each selection change fills it with the
        // editors of the selected object.
        room.propertiesPanel = new PropertiesPanel();
    }

    /**
     * Returns the first editor of the panel that is an instance of type, subclasses included, or
     * null when the current selection offers none.
     */
    private Editor editor(Class type) {
        for (Object editor : room.propertiesPanel.editors) {
            if (type.isInstance(editor)) {
                return (Editor) editor;
            }
        }
        return null;
    }

    @Test
    public void refusedTextAddsNoUndoStepAndAnAcceptedOneIsUndoneAndRedone() {
        Sample sample = new Sample();
        room.addObject(sample);
        room.setSelectedObjects(sample, true);
        StringEditor text = (StringEditor) editor(StringEditor.class);
        text.textField.setText("");
        // The empty text is committed; setLabel refuses it, so no undo step may appear.
        text.textField.postActionEvent();
        assertFalse(undo.canUndo());
        assertEquals("hall", sample.label);
        text.textField.setText("kitchen");
        text.textField.postActionEvent();
        assertEquals("kitchen", sample.label);
        undo.undo();
        assertEquals("hall", sample.label);
        // Undo also refreshes the editor's field with the restored value.
        assertEquals("hall", text.textField.getText());
        undo.redo();
        assertEquals("kitchen", sample.label);
    }

    @Test
    public void eachEditorsChangeIsOneUndoStep() throws Exception {
        // Four edits through four different editors: on the wall the fixed checkbox, the front
        // colour red and the front textures choice 1, then on a Sample the kinds choice 2.
        Wall wall = wall(0, 0, 4, 0);
        room.setSelectedObjects(wall, true);
        ((BooleanEditor) editor(BooleanEditor.class)).checkBox.doClick();
        ((ColorEditor) editor(ColorEditor.class)).createAction(Color.red).execute(true);
        ((KeyValueEditor) editor(KeyValueEditor.class)).comboBox.setSelectedIndex(1);
        Sample sample = new Sample();
        room.addObject(sample);
        room.setSelectedObjects(sample, true);
        ((StringArrayEditor) editor(StringArrayEditor.class)).comboBox.setSelectedIndex(2);
        // Expected values: fixed true, the front colour as Color.toString prints red, textures
        // choice 1, kinds choice 2.
        String changed = "true java.awt.Color[r=255,g=0,b=0] 1 2";
        assertEquals(changed, wall.getFixed() + " " + wall.getFrontColor() + " " + wall.getFrontTexturesChoice() + " " + sample.kind);
        // Exactly four undo calls take back the four edits; after them nothing is left to undo.
        for (int i = 0; i < 4; i++) {
            undo.undo();
        }
        assertFalse(undo.canUndo());
        assertEquals("false java.awt.Color[r=255,g=255,b=255] 0 0",
            wall.getFixed() + " " + wall.getFrontColor() + " " + wall.getFrontTexturesChoice() + " " + sample.kind);
        // Selecting the wall again must show the checkbox unchecked, so the panel reads the
        // current value on selection.
        room.setSelectedObjects(wall, true);
        assertFalse(((BooleanEditor) editor(BooleanEditor.class)).checkBox.isSelected());
        // Redoing until nothing is left reapplies all four edits in order.
        while (undo.canRedo()) {
            undo.redo();
        }
        assertEquals(changed, wall.getFixed() + " " + wall.getFrontColor() + " " + wall.getFrontTexturesChoice() + " " + sample.kind);
    }

    @Test
    public void aChangeOfSeveralSelectedObjectsIsUndoneInOneStep() {
        Wall a = wall(0, 0, 4, 0);
        Wall b = wall(4, 0, 4, 3);
        // True starts a new selection and false adds to it, which makes the panel's target a
        // MultiSelection of both walls.
        room.setSelectedObjects(a, true);
        room.setSelectedObjects(b, false);
        assertTrue(room.propertiesPanel.target instanceof MultiSelection);
        ((BooleanEditor) editor(BooleanEditor.class)).checkBox.doClick();
        assertTrue(a.getFixed() && b.getFixed());
        // A single undo resets both walls and leaves nothing to undo: the change of both walls is
        // one step.
        undo.undo();
        assertFalse(undo.canUndo());
        assertFalse(a.getFixed() || b.getFixed());
        undo.redo();
        assertTrue(a.getFixed() && b.getFixed());
    }

    @Test
    public void convertersKeepADimensioningLineSnappedToAnotherObjectAndABar() {
        ExpansionJoint joint = new ExpansionJoint();
        joint.points[1].set(3, 4);
        DimensioningLine line = new DimensioningLine();
        room.addObject(joint);
        room.addObject(line);
        // The line is attached to the joint's point 1; the check at the end shows the line's point
        // 0 following that point.
        line.connectTo(joint, 1, 0);
        // Distance and text position are set so the round trip can be seen to keep them.
        line.setDistanceInternal(0.25);
        line.setTextPosition(0.3, 0.1);
        Bar bar = new Bar(2, "oak", 1, new BoundsRect(0, 0.5, 2, 0.1));
        XStream xstream = XMLUtilities.createXStream();
        xstream.registerConverter(new DimensioningLineConverter());
        xstream.registerConverter(new BarConverter());
        xstream.alias("dimensioning-line", DimensioningLine.class);
        xstream.alias("bar", Bar.class);
        // The line and the bar each make a round trip through XML with their converters.
        DimensioningLine read = (DimensioningLine) xstream.fromXML(xstream.toXML(line));
        Bar readBar = (Bar) xstream.fromXML(xstream.toXML(bar));
        // The bar keeps its index, item number, type and bounds; the bounds print as the
        // BoundsRect was built.
        assertEquals("2 oak 1 0.0, 0.5, 2.0, 0.1", readBar.getIndex() + " " + readBar.getItemnumber() + " "
            + readBar.getType() + " " + esign.ShapeUtils.formatDoubleRect(readBar.getBarBounds()));

        // A second viewer stands for the opened file: it holds a joint with the same ID whose
        // point 1 now lies at (3, 5) instead of (3, 4).
        EroomViewer opened = new EroomViewer(undo);
        ExpansionJoint readJoint = new ExpansionJoint();
        readJoint.setID(joint.getID());
        readJoint.points[1].set(3, 5);
        opened.addObject(readJoint);
        // The read line is added after the joint it refers to.
        opened.addObject(read);
        assertEquals(line.getID(), read.getID());
        // resolveIDs finds the target by its ID among the objects of the viewer the line now
        // belongs to, so the target is readJoint, not the written joint.
        read.resolveIDs();
        assertSame(readJoint, read.getTarget(0));
        // Point 0 is taken from the resolved target at (3, 5), while distance 0.25 and text
        // position (0.3, 0.1) come from the XML.
        assertEquals("3.0, 5.0 0.25 0.3, 0.1", esign.TupleText.formatPoint(read.getPoint(0)) + " "
            + read.getDistanceInternal() + " " + esign.TupleText.formatPoint(read.getTextPosition()));
    }

    @Test
    public void aPathBecomesAnAreaWithoutItsRedundantPointAndBack() {
        // A 4 by 4 square whose bottom edge has an extra point at (2, 0) that lies on the straight
        // line from (0, 0) to (4, 0).
        Path path = new Path();
        path.moveTo(new Vector2d(0, 0));
        path.lineTo(new Vector2d(2, 0));
        path.lineTo(new Vector2d(4, 0));
        path.lineTo(new Vector2d(4, 4));
        path.lineTo(new Vector2d(0, 4));
        path.closePath();
        Vector dropped = new Vector();
        Path[] back = PathUtilities.fromArea(PathUtilities.toArea(path, dropped));
        // The dropped list records index 1, the redundant point, and the path that comes back has
        // four points and four edges.
        assertEquals("[1]", dropped.toString());
        assertEquals(1, back.length);
        assertEquals(4, PathUtilities.getPoints(back[0]).size());
        assertEquals(4, back[0].getEdgeCount());
    }

    @Test
    public void oneCommandOfAPanelChainIsActiveAndItsSecondClickStopsIt() {
        // The commands log each start and stop, so the order of activations can be checked.
        final StringBuilder log = new StringBuilder();
        CommandPanel root = new CommandPanel();
        CommandPanel sub = new CommandPanel();
        // The sub panel is chained under root, so both panels share one active command.
        root.addCommandPanel(sub);
        root.setTooltipUse(false);
        sub.setTooltipUse(false);
        com.belretra.eroom.command.Command[] commands = new com.belretra.eroom.command.Command[2];
        for (int i = 0; i < 2; i++) {
            commands[i] = new com.belretra.eroom.command.Command("Command " + i) {
                public void start() {
                    super.start();
                    log.append("start " + getDescription() + ", ");
                }

                public void stop() {
                    super.stop();
                    log.append("stop " + getDescription() + ", ");
                }
            };
        }
        root.addCommand(commands[0]);
        sub.addCommand(commands[1]);
        // Trace: click 0 starts command 0; click 1 in the sub panel stops 0 before starting 1; the
        // second click on 1 stops it; the third starts it again.
        commands[0].component.doClick();
        commands[1].component.doClick();
        assertEquals("false true", commands[0].component.isSelected() + " " + commands[1].component.isSelected());
        commands[1].component.doClick();
        assertFalse(commands[1].component.isSelected());
        commands[1].component.doClick();
        assertEquals("start Command 0, stop Command 0, start Command 1, stop Command 1, start Command 1, ", log.toString());
    }

    /** @return a region of the square with the corner (x, y) and the side */
    private static FloorRegion square(double x, double y, double side) {
        FloorRegion region = new FloorRegion();
        region.path.moveTo(new Vector2d(x, y));
        region.path.lineTo(new Vector2d(x + side, y));
        region.path.lineTo(new Vector2d(x + side, y + side));
        region.path.lineTo(new Vector2d(x, y + side));
        region.path.closePath();
        return region;
    }

    @Test
    public void aRegionOutsideItsFloorIsNotAddedAndOneAcrossItsEdgeIsCutToIt() throws Exception {
        // The floor is the 2 by 2 square at the origin.
        Floor floor = new Floor(square(0, 0, 2).path);
        room.addObject(floor);
        FloorRegion outside = square(5, 5, 1);
        // The square at (5, 5) lies wholly outside the floor and is not added.
        new com.belretra.eroom.undoable.AddFloorRegionAction(floor, outside).execute(true);
        FloorRegion across = square(1, 1, 2);
        // The square from (1, 1) to (3, 3) overlaps the floor only in the unit square from (1, 1)
        // to (2, 2), so it is cut to area 1.
        new com.belretra.eroom.undoable.AddFloorRegionAction(floor, across).execute(true);
        assertEquals(1, floor.getFloorRegions().size());
        assertSame(across, floor.getFloorRegions().get(0));
        assertEquals(1, Math.abs(across.getArea()), 1e-9);
        // The room holds one object besides the floor, and the outside region was never given a
        // room.
        assertEquals("1 true", room.getObjects().size() - 1 + " " + (outside.getRoom() == null));
    }

    /** A wall of the plan from (x0, y0) to (x1, y1), in the room. */
    private Wall wall(double x0, double y0, double x1, double y1) {
        Wall wall = new Wall();
        wall.endpoints[0].set(x0, y0);
        wall.endpoints[1].set(x1, y1);
        // The geometry is brought up to date after the endpoints are set and before the wall joins
        // the room.
        wall.updateGeometry(false, false, null);
        room.addObject(wall);
        return wall;
    }

    @Test
    public void aDoorWiderThanItsWallIsRefusedAndAWindowMovedPastItsEndStays() {
        Wall wall = wall(0, 0, 4, 0);
        // A Door(5, 2) does not fit on the 4-long wall; add returns false and the wall stays
        // empty.
        assertFalse(wall.add(new Door(5, 2), 0));
        Window window = new Window(1, 0.5, 0.5);
        assertTrue(wall.add(window, 2.5));
        // Moving by 1 would carry the window from 2.5 to 3.5; the move is refused and it stays at
        // 2.5.
        window.move(1, 0);
        assertEquals(2.5, window.getFrontShape().x, 0);
        // A move by 0.5 to 3.0 is kept; the wall holds one component and the room two objects, the
        // wall and the window.
        window.move(0.5, 0);
        assertEquals("3.0 1 2", window.getFrontShape().x + " " + wall.getWallComponents().size() + " " + room.getObjects().size());
    }

    @Test
    public void aWindowMovedPastTwoOthersOfItsWallComesAfterThem() {
        Wall wall = wall(0, 0, 9, 0);
        Window first = new Window(1, 0.5, 0.5);
        wall.add(first, 1);
        wall.add(new Window(1, 0.5, 0.5), 3);
        wall.add(new Window(1, 0.5, 0.5), 5);
        // the first of the windows at 1, 3 and 5 is moved to 7, past the two others
        first.move(6, 0);
        String xs = "";
        for (Object window : wall.getWallComponents()) {
            xs += ((Window) window).getFrontShape().x + " ";
        }
        // The wall's component list is ordered by position, so the moved window now comes after
        // the windows at 3 and 5.
        assertEquals("3.0 5.0 7.0 ", xs);
    }

    @Test
    public void aWallDeletedFromAClosedRoomLeavesTheDimensioningLineOnItsEndWhereItWas() {
        // Four walls around the rectangle from (1, 1) to (5, 4), each ending where the next one
        // starts.
        Wall[] walls = {wall(1, 1, 5, 1), wall(5, 1, 5, 4), wall(5, 4, 1, 4), wall(1, 4, 1, 1)};
        for (int i = 0; i < 4; i++) {
            // Each wall is joined to the next, the last one to the first, closing the room.
            walls[i].connectTo(walls[(i + 1) % 4], 1);
        }
        DimensioningLine line = new DimensioningLine();
        room.addObject(line);
        // The line's point 0 is attached to wall 0, at its start corner (1, 1).
        line.connectTo(walls[0], 0, 0);
        // the deletion parts the wall from its neighbours; the corner it leaves stays where it was
        room.setSelectedObjects(walls[0], true);
        com.belretra.eroom.undoable.DeleteObjectAction.deleteObjects(room.getDeletableObjects(true));
        // After wall 0 is deleted, the line's point stays at (1, 1), the corner the wall left.
        assertEquals("1.0, 1.0", esign.TupleText.formatPoint(line.getPoint(0)));
    }

    @Test
    public void aWallOfLengthZeroHasAnOutlineAndRefusesTheLengthZero() {
        // A wall whose two endpoints are both (1, 1).
        Wall wall = wall(1, 1, 1, 1);
        wall.setWidth(new com.belretra.unit.UnitValue(esign.MetricUnits.getUnitSystem(), java.math.BigDecimal.ZERO, "m"));
        assertEquals(0, wall.getWidthInternal(), 0);
        // The outline still exists; every coordinate in its first array is 1.0, the single point
        // of the wall.
        assertEquals("[1.0, 1.0, 1.0, 1.0]", java.util.Arrays.toString(wall.wallPolygon[0]));
    }

    @Test
    public void anOldFormatWallWithItsDoorIsReadInTheCurrentFormat() throws Exception {
        // An old-format wall from (0, 0) to (4, 0), 2.5 high, holding a door at x 1 that is 0.9
        // wide.
        com.belretra.xml.Document old = XMLUtilities.parse(new java.io.ByteArrayInputStream(("<Project><EroomConfiguration x=\"0\" y=\"0\">"
            + "<Wall id=\"1\" left=\"-1\" right=\"-1\" x1=\"0\" y1=\"0\" x2=\"4\" y2=\"0\" height=\"2.5\" depth=\"0.2\">"
            + "<Door id=\"2\" x=\"1\" y=\"0\" width=\"0.9\" height=\"2\"/></Wall></EroomConfiguration></Project>").getBytes("UTF-8")),
            new com.belretra.xml.Document());
        java.io.StringWriter out = new java.io.StringWriter();
        new com.belretra.eroom.xml.EroomLegacyFormatTransformer().transform(old, new com.thoughtworks.xstream.io.xml.PrettyPrintWriter(out));
        // The added 10 is the length of the closing objects tag, so the cut keeps the whole
        // element for XStream to read.
        String objects = out.toString().substring(out.toString().indexOf("<objects>"), out.toString().indexOf("</objects>") + 10);
        Wall wall = (Wall) ((java.util.List) com.belretra.parkettstudio.ParkettstudioClient.createRoomXStream().fromXML(objects)).get(0);
        Door door = (Door) wall.getWallComponents().get(0);
        // Expected: the wall's width 4.0, its height 2.5, the door at x 1.0 with width 0.9.
        assertEquals("4.0 2.5 1.0 0.9", wall.getWidthInternal() + " " + wall.getHeightInternal() + " " + door.getFrontShape().x + " " + door.getFrontShape().width);
    }

    @Test
    public void anOldFormatRoomWhoseRegionRepeatsItsStartPointIsOpenedWithThatRegion() throws Exception {
        esign.CatalogManager.setInstance(new esign.CatalogManager());
        // the old format closes a region's points with its start point again
        com.belretra.xml.Document old = XMLUtilities.parse(new java.io.ByteArrayInputStream(("<Project><Offer/><EroomConfiguration x=\"0\" y=\"0\">"
            + "<FloorRegion id=\"3\" points=\"0 0 4 0 4 3 0 3 0 0\"/></EroomConfiguration></Project>").getBytes("UTF-8")), new com.belretra.xml.Document());
        FloorRegion region = (FloorRegion) com.belretra.parkettstudio.ParkettstudioClient.readRoom(
            com.belretra.parkettstudio.ParkettstudioClient.upgradeLegacy(old)).get(0);
        // Five points with the start repeated give four edges, and the 4 by 3 rectangle has area
        // 12.
        assertEquals("4 12.0", region.getPath().getEdgeCount() + " " + Math.abs(region.getArea()));
    }

    @Test
    public void aPointDraggedOntoItsNeighbourLeavesAFiniteLineAndOneNearAWallsEndSnapsToIt() {
        Wall wall = new Wall();
        wall.endpoints[1].set(4, 0);
        wall.updateGeometry(false, false, null);
        room.addObject(wall);
        DimensioningLine line = new DimensioningLine();
        line.points[0].set(1, 1);
        line.points[1].set(3, 1);
        room.addObject(line);
        // Point 1 is dragged onto point 0 at (1, 1): the width becomes 0 and the polygon
        // degenerates to that point with finite coordinates.
        line.movePointSnap(1, 1, 1);
        assertEquals("0.0 [1.0, 1.0, 1.0, 1.0]", line.getWidthInternal() + " " + java.util.Arrays.toString(line.getPolygon()[0]));
        // (3.99, 0.02) lies close to the wall's end (4, 0), so point 1 snaps there and is attached
        // to the wall's point index 1.
        line.movePointSnap(1, 3.99, 0.02);
        assertSame(wall, line.getTarget(1));
        assertEquals("4.0 0.0 1", line.getPoint(1).x + " " + line.getPoint(1).y + " " + line.getTargetPointsIndex(1));
        ExpansionJoint joint = new ExpansionJoint();
        joint.points[1].set(2, 0);
        room.addObject(joint);
        // The joint's point 0 also snaps from (3.97, 0.01) to the wall's end (4, 0).
        joint.movePointSnap(0, 3.97, 0.01);
        assertEquals("4.0 0.0", joint.getPoint(0).x + " " + joint.getPoint(0).y);
        // Dragging point 0 onto point 1 at (2, 0) leaves a rotation of exactly 0; with delta 0, a
        // NaN would fail this check.
        joint.movePointSnap(0, 2, 0);
        assertEquals(0, joint.getRotation().alpha, 0);
    }

    @Test
    public void anOldFormatOfferWithoutItsRoomBecomesAProjectWithItsQuoteAndNoObjects() throws Exception {
        esign.CatalogManager.setInstance(new esign.CatalogManager());
        // An old offer with a hint note and no room configuration.
        com.belretra.xml.Document old = com.belretra.xml.XMLUtilities.parse(new java.io.ByteArrayInputStream(
            "<Project><Offer><Hints note=\"Hall\"/></Offer></Project>".getBytes("UTF-8")), new com.belretra.xml.Document());
        com.belretra.xml.Document project = com.belretra.parkettstudio.ParkettstudioClient.upgradeLegacy(old);
        // The upgraded root is eroom, and the note Hall becomes the text of the quote's last text
        // section.
        assertEquals("eroom Hall", project.getDocumentElement().getTagName() + " "
            + project.getDocumentElement().getChildElement("Quote").getChildElement("lastTextSection").getTextNode(0).getTextContent());
        // A project with no room yields an empty object list.
        assertEquals(0, com.belretra.parkettstudio.ParkettstudioClient.readRoom(project).size());
    }

    @Test
    public void theSettingsRefuseANegativeCutWidthAndSaveTheOthersAsTheDefaultsOfNewObjects() {
        ConfigurationObject settings = new ConfigurationObject();
        com.belretra.unit.UnitValue cut = new com.belretra.unit.UnitValue(esign.MetricUnits.getUnitSystem(), new java.math.BigDecimal("-2"), "mm");
        // The negative cut width of -2 mm is refused; the same value object is then set again with
        // 3 mm, which is accepted.
        settings.setCutWidth(cut);
        cut.amount = new java.math.BigDecimal("3");
        settings.setCutWidth(cut);
        settings.setWallHeight(new com.belretra.unit.UnitValue(esign.MetricUnits.getUnitSystem(), new java.math.BigDecimal("270"), "cm"));
        settings.saveToConfig();
        // Internal units are metres: 3 mm gives 0.003 and 270 cm gives 2.7, and new objects take
        // these as their defaults.
        assertEquals("0.003 2.7", new FloorRegion().getCutWidth() + " " + new Wall().getHeightInternal());
    }

    @Test
    public void aDoorDeletedAloneGoesBackOntoItsWallOnUndoAndTheRoomsDeletionTakesItWithItsWall() throws Exception {
        Wall wall = wall(0, 0, 4, 0);
        Door door = new Door(1, 2);
        // A 1-wide door at position 1 on the 4-long wall.
        wall.add(door, 1);
        room.setSelectedObjects(door, true);
        com.belretra.eroom.undoable.DeleteObjectAction.deleteObjects(room.getDeletableObjects(true));
        // Deleting only the door empties the wall and leaves the wall as the room's one object.
        assertEquals("0 1", wall.getWallComponents().size() + " " + room.getObjects().size());
        undo.undo();
        // Undo puts the door back onto its wall at its old position 1.0, and the room holds two
        // objects again.
        assertEquals("1 2 1.0", wall.getWallComponents().size() + " " + room.getObjects().size() + " " + door.getFrontShape().x);
        assertEquals(1, room.getDeletableObjects(false).length);
    }

    @Test
    public void aHerringboneOfBoardsNarrowerThanItsDrawingCoversTheRegionItIsLaidOn() {
        // The texture database is created before getInstance is called below.
        new com.belretra.assortment.TextureDatabase();
        FloorRegion region = new FloorRegion();
        // The region is the 2 by 4 rectangle, area 8.
        region.setPath(com.belretra.eroom.geom.PathUtilities.fromArea(esign.PolygonRegion.fromCoordinates(
            new double[][] {{0, 0}, {2, 0}, {2, 4}, {0, 4}}))[0]);
        esign.PatternManager patterns = new esign.PatternManager();
        new esign.PatternLibrary().registerPatterns(patterns);
        esign.ItemBinding herringbone = new esign.ItemBinding();
        herringbone.setModel(patterns.findPattern("herringbone"));
        esign.DecimalField2 board = new esign.DecimalField2("P");
        // The board is 490 by 70 and is used for both items of the pattern.
        board.setProperty("length", "490");
        board.setProperty("width", "70");
        esign.AlignedItem item = new esign.AlignedItem(board, null, com.belretra.assortment.TextureDatabase.getInstance());
        herringbone.setItems(new com.belretra.parquet.pattern.InstallableItem[] {item, item});
        region.setLayout(herringbone);
        // the pieces, cut at the region's edge, fill it without gaps or overlaps
        java.awt.geom.Area cover = new java.awt.geom.Area();
        double sum = 0;
        for (Object piece : region.pieces) {
            // Each outline holds two arrays, x values first and y values second, read pairwise
            // below.
            double[][] outline = ((esign.PatternShape) piece).outline;
            java.awt.geom.Path2D.Double shape = new java.awt.geom.Path2D.Double();
            shape.moveTo(outline[0][0], outline[1][0]);
            for (int i = 1; i < outline[0].length; i++) {
                shape.lineTo(outline[0][i], outline[1][i]);
            }
            cover.add(new java.awt.geom.Area(shape));
            sum += Math.abs(((esign.PatternShape) piece).getArea());
        }
        // The piece areas add up to the region's area 8, so the pieces do not overlap.
        assertEquals(8, sum, 0.01);
        // The union of the pieces has exactly the region's bounds.
        assertEquals(new java.awt.geom.Rectangle2D.Double(0, 0, 2, 4), cover.getBounds2D());
        // A grid of sample points 0.1 apart, offset from 0 so no sample lands on the region's own
        // edges; every sample must lie inside some piece, so the pieces leave no gaps.
        for (double x = 0.0513; x < 2; x += 0.1) {
            for (double y = 0.0371; y < 4; y += 0.1) {
                assertTrue(x + " " + y, cover.contains(x, y));
            }
        }
    }
}
