package com.belretra.eroom;

import esign.ItemStatistics;
import esign.PatternFitter;
import esign.PatternShape;
import esign.PolygonRegion;
import esign.ProjectContext;
import esign.Shape2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A region of the room's floor that is laid with one installation. It holds its name, its
 * measures and the statistics of the items installed in it (esign.ItemStatistics), which the
 * installation fills.
 */
public class FloorRegion {

    public String name;

    /** the perimeter of the region, in metres */
    public double admeasurement;

    /** the area of the region, in square metres */
    public double area;

    /** the area that the parquet covers, in square metres */
    public double areaOfParquet;

    /** the ItemStatistics of the installed items */
    public Vector installedItems = new Vector();

    /** the region's outline on the floor */
    public PolygonRegion outline;

    /** the installation: the pattern bindings laid (segments; holes for the alternate laying) */
    public Shape2 floorInstallation = new Shape2();

    /** the accessories installed in the region (ProductItem) with their quantities (Double) */
    public Map installedAccessories = new HashMap();

    public Shape2 getFloorInstallation() {
        return floorInstallation;
    }

    public Map getInstalledAccessories() {
        return installedAccessories;
    }

    /**
     * Lays the installation over the outline through PatternFitter and keeps the statistics of the
     * items installed, one ItemStatistics an item, counted from the pieces laid.
     */
    public void install() {
        ProjectContext context = new ProjectContext();
        context.setRoot(floorInstallation);
        PatternFitter fitter = new PatternFitter(null, context);
        fitter.build(outline);
        fitter.generate(null);
        area = fitter.area;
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
    }

    public String getName() {
        return name;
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
}
