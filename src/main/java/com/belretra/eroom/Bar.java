/*
 * Room object for a bar with an index, an item number, a type and a bounds rectangle, saved as XML
 * attributes. writeAttributes calls the superclass first and then writes its own fields.
 * parseAttributes reads the same attribute names and calls the superclass last, so a written bar
 * reads back to the same values.
 */
package com.belretra.eroom;

import com.belretra.xml.XMLWriter;

import esign.BoundsRect;

import java.io.IOException;
import java.util.Hashtable;

public class Bar extends RoomObject {

    public int index;
    public String itemnumber;
    public int type;

    public BoundsRect barBounds = new BoundsRect();



    /**
     * Defaults are index -1, no item number, type 0 and a new BoundsRect.
     */
    public Bar() {
        this(-1,null,0,new BoundsRect());
    }

   /**
    * The copy gets the same BoundsRect instance as the source, not a duplicate, because the
    * four-argument constructor stores the reference it is given.
    */
   public Bar(Bar in) {
       this(in.getIndex(), in.getItemnumber(), in.getType(), in.getBarBounds());

   }


    public Bar(int theIndex
                ,String theItemnumber
                , int theType
                ,  BoundsRect theRect ) {
        super();
        this.index = theIndex;
        this.itemnumber = theItemnumber;
        this.type = theType;
        this.barBounds = theRect;

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getItemnumber() {
        return itemnumber;
    }

    public void setItemnumber(String itemnumber) {
        this.itemnumber = itemnumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BoundsRect getBarBounds() {
        return barBounds;
    }

    /**
     * Copies into the existing bounds object instead of replacing the field, so every holder of
     * that object sees the change.
     */
    public void setBarBounds(BoundsRect barBounds) {
        this.barBounds.copyFrom( barBounds);
    }



    @Override
    public String getXMLTagName() {
        return "Bar";
    }

    @Override
    public void writeAttributes(XMLWriter out ) throws IOException {
        super.writeAttributes(out);

        out.writeAttribute("index", Integer.toString(index));
        // The item number is written under the name "material", and parseAttributes reads it back
        // from the same name.
        out.writeAttribute("material", itemnumber);
        out.writeAttribute("type", Integer.toString(type));
        out.writeAttribute("x", Double.toString(barBounds.x));
        out.writeAttribute("y", Double.toString(barBounds.y));
        out.writeAttribute("width", Double.toString(barBounds.width));
        out.writeAttribute("height", Double.toString(barBounds.height));


    }

    @Override
    public boolean parseAttributes(Hashtable map) {
        // Map values are cast to String, so a value of another type throws ClassCastException.
        String value;

//        index
        value = (String)map.get("index");
        // Only attributes present in the map overwrite fields, and absent ones keep their values.
        // For example, {"index":"3","x":"12.5"} sets index to 3 and barBounds.x to 12.5 and leaves
        // the rest. A non-numeric value makes valueOf throw NumberFormatException after the
        // earlier fields have already changed.
        if(value!=null) index = Integer.valueOf(value).intValue();

//        itemnumber
        value = (String)map.get("material");
        if(value!=null) itemnumber = value;

//        type
        value = (String)map.get("type");
        if(value!=null) type = Integer.valueOf(value).intValue();

//        x
        value = (String)map.get("x");
        if(value!=null) barBounds.x = Double.valueOf(value).doubleValue();
//        y
        value = (String)map.get("y");
        if(value!=null) barBounds.y = Double.valueOf(value).doubleValue();
//        width
        value = (String)map.get("width");
        if(value!=null) barBounds.width = Double.valueOf(value).doubleValue();
//        height
        value = (String)map.get("height");
        if(value!=null) barBounds.height = Double.valueOf(value).doubleValue();


        // The result comes only from the superclass, so this method adds no failure case of its
        // own apart from exceptions.
        return super.parseAttributes(map);

    }

}
