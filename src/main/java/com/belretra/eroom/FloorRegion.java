package com.belretra.eroom;

import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathIterator;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.representation.Representation3D;
import com.belretra.eroom.undoable.ChangeFloorRegionAutomaticAlignmentAction;
import com.belretra.eroom.undoable.ChangeFloorRegionManualStartPointAction;
import com.belretra.eroom.undoable.ChangeFloorRegionPatternAction;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;

import esign.CatalogManager;
import esign.CopyState;
import esign.DialogContext;
import esign.Identifier;
import esign.ItemBinding;
import esign.ItemStatistics;
import esign.PatternFitter;
import esign.PatternSelection;
import esign.PatternShape;
import esign.ProjectContext;
import esign.Shape2;
import esign.Vector2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A region of a floor that is laid with one installation: the part of the floor within its path.
 * It holds its measures, the statistics of the items installed in it (esign.ItemStatistics), which
 * the installation fills, and its accessories, the Parts along its edges. The installation starts
 * at a point found by automatic alignment or at a manual start point: one of the two at most.
 */
public class FloorRegion extends RoomObject {

    /** the floor the region belongs to, or null */
    public Floor floor;

    /** the outline of the region, with its holes */
    public Path path = new Path();

    /** the perimeter of the region, in metres */
    public double admeasurement;

    /** the area of the region, in square metres */
    public double area;

    /** the area that the parquet covers, in square metres */
    public double areaOfParquet;

    /** the ItemStatistics of the installed items */
    public Vector installedItems = new Vector();

    /** the installation: the pattern bindings laid (segments; holes for the alternate laying) */
    public Shape2 floorInstallation = new Shape2();

    /**
     * the accessories installed in the region (ProductItem) with their quantities (Double): the
     * lengths of the edges their Parts are laid along, in the order the Parts were laid
     */
    public Map installedAccessories = new LinkedHashMap();

    /** the pieces laid by the last installation (esign.PatternShape), which the 2D view shows */
    public Vector pieces = new Vector();

    /** the lengths of the path's edges (Double), as update measures them */
    public Vector edgeLengths = new Vector();

    public Shape2 getFloorInstallation() {
        return floorInstallation;
    }

    public Map getInstalledAccessories() {
        return installedAccessories;
    }

    /**
     * Lays the installation over the region's path through PatternFitter and keeps the statistics of the
     * items installed, one ItemStatistics an item, counted from the pieces laid (none without a
     * pattern); installs the accessories of its Parts, each the catalogue's item of its identifier
     * (one the catalogue doesn't hold is left out) by the length of its edge.
     */
    public void install() {
        ProjectContext context = new ProjectContext();
        context.setRoot(floorInstallation);
        // the pattern's pieces are placed for the sizes of the products laid (LayoutTemplate.prepare)
        ItemBinding layout = getLayout();
        if (layout != null && layout.model != null && layout.model.scope == null) {
            layout.model.scope = layout.model.newContext().constants;
        }
        PatternFitter fitter = new PatternFitter(null, context);
        fitter.build(PathUtilities.toArea(path));
        // a region whose pattern is not chosen yet lays no pieces
        if (floorInstallation.segmentCount() > 0) {
            fitter.generate(null);
        }
        areaOfParquet = fitter.area;
        pieces = fitter.shapes;
        installedItems.clear();
        Map statistics = new HashMap();
        for (int i = 0; i < fitter.shapes.size(); i++) {
            PatternShape shape = (PatternShape) fitter.shapes.get(i);
            ItemStatistics item = (ItemStatistics) statistics.get(shape.installItem);
            if (item != null) {
                item.record(shape);
            } else {
                item = new ItemStatistics(shape);
                statistics.put(shape.installItem, item);
                installedItems.add(item);
            }
        }
        installedAccessories.clear();
        for (int i = 0; i < accessories.size(); i++) {
            Part part = (Part) accessories.get(i);
            Object item = CatalogManager.getInstance().productList.get(new Identifier(part.getIdentifier()));
            if (item != null) {
                Double laid = (Double) installedAccessories.get(item);
                double length = ((Double) edgeLengths.get(part.getEdge())).doubleValue();
                installedAccessories.put(item, new Double(laid != null ? laid.doubleValue() + length : length));
            }
        }
    }

    /** the Parts laid along the edges of the region */
    public Vector accessories = new Vector();

    public boolean automaticAlignment = true;

    public boolean manualStartPoint = false;

    /**
     * the width of the region's frieze, the distance its laying keeps from its border and the width
     * of a saw cut; each starts as the configuration's FloorRegion.friezeWidth, .defaultBorder and
     * .cutWidth (in metres) give it
     */
    public com.belretra.unit.UnitValue friezeWidth = new com.belretra.unit.UnitValue(esign.MetricUnits.getUnitSystem(),
        new java.math.BigDecimal(ApplicationConfig.getDoubleProperty("FloorRegion.friezeWidth", null)), "m");

    public double defaultBorder = ApplicationConfig.getDoubleProperty("FloorRegion.defaultBorder", null);

    public double cutWidth = ApplicationConfig.getDoubleProperty("FloorRegion.cutWidth", null);

    public com.belretra.unit.UnitValue getFriezeWidth() {
        return friezeWidth;
    }

    public void setFriezeWidth(com.belretra.unit.UnitValue friezeWidth) {
        this.friezeWidth = friezeWidth;
    }

    public double getDefaultBorder() {
        return defaultBorder;
    }

    public void setDefaultBorder(double defaultBorder) {
        this.defaultBorder = defaultBorder;
    }

    public double getCutWidth() {
        return cutWidth;
    }

    public void setCutWidth(double cutWidth) {
        this.cutWidth = cutWidth;
    }

    /** the parameter of the region's pattern, whose choices grow with each new pattern */
    public Parameter patternParameter = new Parameter("Pattern");

    public FloorRegion() {
        ParameterGroup group = new ParameterGroup("FloorRegion");
        group.setPrefix("FloorRegion.param.");
        group.add(new Parameter("AutomaticAlignment", ChangeFloorRegionAutomaticAlignmentAction.class));
        group.add(new Parameter("ManualStartPoint", ChangeFloorRegionManualStartPointAction.class));
        group.add(patternParameter);
        group.add(new Parameter("NewPattern"));
        parameterGroups.add(group);
    }

    /** A region of the floor, without a path yet. */
    public FloorRegion(Floor floor) {
        this();
        this.floor = floor;
    }

    /** A region of the floor within the path. */
    public FloorRegion(Floor floor, Path path) {
        this(floor);
        setPath(path);
    }

    @Override
    public String getXMLTagName() {
        return "FloorRegion";
    }

    /** @return the region's 3D view, or null for none */
    public Representation3D findRepresentation3D() {
        for (int i = 0; representations != null && i < representations.length; i++) {
            if (representations[i] instanceof Representation3D) {
                return (Representation3D) representations[i];
            }
        }
        return null;
    }

    public Floor getFloor() {
        return floor;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Measures the region's path again, its area (positive when it runs anticlockwise, holes
     * against it), its perimeter and the lengths of its edges, and shows the region.
     */
    public void update() {
        area = 0;
        admeasurement = 0;
        edgeLengths.clear();
        Vector2d[] segment = new Vector2d[3];
        Vector2d start = null;
        Vector2d last = null;
        for (PathIterator i = path.getPathIterator(); !i.isDone(); i.next()) {
            int type = i.currentSegment(segment);
            Vector2d next = type == 4 ? start : new Vector2d(segment[PathIterator.POINTS_PER_SEGMENT[type] - 1]);
            if (type == 0) {
                start = next;
            } else if (last != null) {
                area += (last.x * next.y - next.x * last.y) / 2;
                edgeLengths.add(new Double(Math.hypot(next.x - last.x, next.y - last.y)));
                admeasurement += ((Double) edgeLengths.lastElement()).doubleValue();
            }
            last = next;
        }
        updateRepresentations();
    }

    public double getAdmeasurement() {
        return admeasurement;
    }

    public double getArea() {
        return area;
    }

    public double getAreaOfParquet() {
        return areaOfParquet;
    }

    /** @return the esign.ItemStatistics of the items installed in the region */
    public List getInstalledItems() {
        return installedItems;
    }

    public Vector getAccessories() {
        return accessories;
    }

    public boolean getAutomaticAlignment() {
        return automaticAlignment;
    }

    /** Aligns the installation automatically, or not; alignment drops the manual start point. */
    public void setAutomaticAlignment(boolean automaticAlignment) {
        this.automaticAlignment = automaticAlignment;
        if (automaticAlignment) {
            manualStartPoint = false;
        }
    }

    public boolean getManualStartPoint() {
        return manualStartPoint;
    }

    /** Starts the installation at a manual start point, or not; one ends automatic alignment. */
    public void setManualStartPoint(boolean manualStartPoint) {
        this.manualStartPoint = manualStartPoint;
        if (manualStartPoint) {
            automaticAlignment = false;
        }
    }

    /** @return the pattern the region is laid with, with its products, or null while none is chosen */
    public ItemBinding getLayout() {
        return floorInstallation.segmentCount() > 0 ? floorInstallation.getSegment(0).geometry : null;
    }

    /** Lays the region with the pattern and its products (with none for null) and shows it. */
    public void setLayout(ItemBinding layout) {
        floorInstallation = new Shape2();
        if (layout != null) {
            CopyState segment = new CopyState();
            segment.geometry = layout;
            floorInstallation.addSegment(segment);
        }
        install();
        updateRepresentations();
    }

    /**
     * @return the patterns the region can be laid with, each with its products: those chosen for
     *         the regions of its floor, to which a region's own is added where it is missing
     */
    public ArrayList getPattern() {
        ArrayList patterns = floor != null ? floor.patterns : new ArrayList();
        Vector regions = floor != null ? floor.getFloorRegions() : new Vector();
        for (int i = 0; i <= regions.size(); i++) {
            ItemBinding layout = (i < regions.size() ? (FloorRegion) regions.get(i) : this).getLayout();
            if (layout != null && !patterns.contains(layout)) {
                patterns.add(layout);
            }
        }
        return patterns;
    }

    /** @return the position of the region's pattern in {@link #getPattern()}, -1 for none */
    public int getPatternChoice() {
        return getPattern().indexOf(getLayout());
    }

    /** Lays the region with the pattern at that position of {@link #getPattern()}, none for -1. */
    public void setPatternChoice(int choice) {
        setLayout(choice >= 0 ? (ItemBinding) getPattern().get(choice) : null);
    }

    /**
     * Lets the user choose a new pattern and its products in the pattern selection, which offers
     * the patterns of the room's pattern manager and the products of the catalogue; the choice
     * joins the patterns of the floor and is laid in the region, and in the other floor regions
     * selected with it, as one undo step.
     */
    public void setNewPattern() {
        DialogContext context = new DialogContext();
        context.validator = room.getPatternManager();
        CatalogManager catalog = CatalogManager.getInstance();
        ItemBinding layout = new PatternSelection(context, catalog == null ? new ArrayList() : new ArrayList(catalog.products.values()),
            PatternSelection.MAIN_AREA).open(SwingUtilities.getWindowAncestor(room.getGraphicsManager()));
        if (layout == null) {
            return;
        }
        getPattern().add(layout);
        patternParameter.setForceRefresh(true);
        String description = ApplicationConfig.getLocalizedString("FloorRegion.param.Pattern");
        Vector regions = room.selection.contains(this) ? room.selection : new Vector(java.util.Collections.singleton(this));
        UndoableActionGroup group = new UndoableActionGroup(description);
        group.begin();
        try {
            for (int i = 0; i < regions.size(); i++) {
                if (regions.get(i) instanceof FloorRegion) {
                    new ChangeFloorRegionPatternAction((FloorRegion) regions.get(i), layout, description).execute(true);
                }
            }
            group.end();
            group.execute(true);
        } catch (Exception e) {
            Log.severe(e);
        }
    }

    /**
     * @return the name of the region, as the accessory dialog, the waste calculation and the offer
     *         show it; an unnamed region (one drawn in the 2D view) is named by its id
     */
    @Override
    public String toString() {
        return name != null ? name : java.text.MessageFormat.format(ApplicationConfig.getLocalizedString("FloorRegion.unnamed"),
            new Object[] {Integer.toString(id)});
    }

    /** A region taken out of the room leaves its floor. */
    @Override
    public void processRemoval() {
        if (floor != null) {
            floor.remove(this);
        }
    }

    /**
     * @return the points of a list of coordinates "x1,y1 x2,y2 ..." (commas and blanks separate),
     *         each a Vector2d
     */
    public Vector constructPointListV(String points) {
        return esign.SvgTransformParser.parsePoints(points);
    }

    /**
     * @return the numbers of a list separated by commas or blanks
     */
    public double[] constructList(String list) {
        java.util.StringTokenizer st = new java.util.StringTokenizer(list, " ,");
        double[] values = new double[st.countTokens()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.parseDouble(st.nextToken());
        }
        return values;
    }
}
