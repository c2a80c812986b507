package com.belretra.eroom;

import java.util.List;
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
