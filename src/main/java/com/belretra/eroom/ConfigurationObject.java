/*
 * Holds sample wall, window, door, niche and floor region objects for editing default settings,
 * plus parameter groups that describe them. Each setter passes the value to the wrapped object,
 * reads back the value that object keeps, and records it as a string in properties under a
 * configuration key. saveToConfig later copies every recorded entry to ApplicationConfig. Getters
 * read from the wrapped objects, except the default border and cut width, which convert into
 * reused UnitValue fields.
 */
package com.belretra.eroom;

import com.belretra.unit.UnitValue;
import com.belretra.util.ApplicationConfig;

import esign.MetricUnits;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigurationObject extends RoomObject {

	/** changed settings, stored by saveToConfig() */
	public Hashtable properties = new Hashtable();

	public Wall wall;
	public Window window;
	public Door door;
	public Niche niche;

	public FloorRegion floorRegion;

	/**
	 * getDefaultBorder returns this same instance on every call after overwriting it, so a caller
	 * keeping it sees later values.
	 */
	public UnitValue defaultBorderValue = new UnitValue(MetricUnits.getUnitSystem());

	/**
	 * getCutWidth reuses this instance in the same way.
	 */
	public UnitValue cutWidthValue = new UnitValue(MetricUnits.getUnitSystem());

	public ConfigurationObject() {
		wall = new Wall();
		// Moves wall point 1 to (15000, 0), and the window, door and niche are then placed on the
		// wall at 0, 5000 and 10000.
		wall.movePoint(1, 15000.0, 0.0);
		window = new Window();
		door = new Door();
		niche = new Niche();
		new Floor(null, false);
		floorRegion = new FloorRegion();

		wall.add(window, 0.0);
		wall.add(door, 5000.0);
		wall.add(niche, 10000.0);


		ParameterGroup group;

		// Five groups follow, each with a prefix and controll type 1. Every Parameter name matches
		// accessors of this class, such as WallHeight with getWallHeight/setWallHeight, or
		// FrontTextures with getFrontTextures plus the FrontTexturesChoice pair, so keep them in
		// step when renaming. Most labels come localized through getString.
		group = new ParameterGroup("ParameterGroup");
		group.setPrefix("Wall.param.");
		group.setControllType(1);
		parameterGroups.add(group);
		group.add(new Parameter("WallHeight", getString("Wall.param.Height")));
		group.add(new Parameter("WallDepth", getString("Wall.param.Depth")));
		group.add(new Parameter("FrontTextures"));
		group.add(new Parameter("FrontColor"));
		group = new ParameterGroup("ParameterGroup", 1);
		group.setPrefix("Door.param.");
		group.setControllType(1);
		parameterGroups.add(group);
		group.add(new Parameter("DoorWidth", getString("Door.param.Width")));
		group.add(new Parameter("DoorHeight", getString("Door.param.Height")));
		group.add(new Parameter("DoorTypes"));
		group = new ParameterGroup("ParameterGroup");
		group.setPrefix("Window.param.");
		group.setControllType(1);
		parameterGroups.add(group);
		group.add(new Parameter("WindowPositionY", getString("Window.param.PositionY")));
		group.add(new Parameter("WindowWidth", getString("Window.param.Width")));
		group.add(new Parameter("WindowHeight", getString("Window.param.Height")));
		group.add(new Parameter("WindowFrontNiche", getString("Window.param.FrontNiche")));
		group.add(new Parameter("WindowBackNiche", getString("Window.param.BackNiche")));
		group.add(new Parameter("WindowNicheHeight", getString("Window.param.NicheHeight")));
		group = new ParameterGroup("ParameterGroup", 1);
		group.setPrefix("Niche.param.");
		group.setControllType(1);
		parameterGroups.add(group);
		group.add(new Parameter("NicheWidth", getString("Niche.param.Width")));
		group.add(new Parameter("NicheFrontNiche", getString("Niche.param.FrontNiche")));
		group.add(new Parameter("NicheBackNiche", getString("Niche.param.BackNiche")));
		group.add(new Parameter("NicheNicheHeight", getString("Niche.param.NicheHeight")));
		group = new ParameterGroup("ParameterGroup");
		// Only this group gets a localized description here.
		group.description = getString("ConfigurationObject.param.ParameterGroup");
		group.setPrefix("FloorRegion.param.");
		group.setControllType(1);
		parameterGroups.add(group);
		group.add(new Parameter("FriezeWidth"));
		group.add(new Parameter("DefaultBorder"));
		group.add(new Parameter("CutWidth"));
	}

	@Override
	public String getXMLTagName() {
		return "ConfigurationObject";
	}

	public String getString(String s) {
		return ApplicationConfig.getLocalizedString(s);
	}

	/**
	 * Writes each recorded entry to ApplicationConfig in Hashtable order, which is not defined.
	 * properties is not cleared, so a second call writes the same entries again, and setting the
	 * same value twice keeps a single key.
	 */
	public void saveToConfig() {
		Enumeration keys = properties.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = (String)properties.get(key);
			ApplicationConfig.setProperty(key, value);
		}
	}

	public UnitValue getWallHeight() {
		return wall.getHeight();
	}

	public void setWallHeight(UnitValue unitHeight) {
		wall.setHeight(unitHeight);
		// Saves the internal height the wall keeps after setHeight, not the UnitValue as entered.
		properties.put("Wall.height", Double.toString(wall.getHeightInternal()));
	}

	public UnitValue getWallDepth() {
		return wall.getDepth();
	}

	public void setWallDepth(UnitValue unitDepth) {
		wall.setDepth(unitDepth);
		properties.put("Wall.depth", Double.toString(wall.getDepthInternal()));
	}

	public Vector getFrontTextures() {
		return wall.getFrontTextures();
	}

	public int getFrontTexturesChoice() {
		return wall.getFrontTexturesChoice();
	}

	public void setFrontTexturesChoice(int frontTexturesChoice) {
		wall.setFrontTexturesChoice(frontTexturesChoice);
		// Saves the texture the wall reports for the new choice, not the choice index.
		properties.put("Wall.frontTexture", wall.getFrontTexture());
	}

	public Color getFrontColor() {
		return wall.getFrontColor();
	}

	public void setFrontColor(Color color) {
		wall.setFrontColor(color);
		// Reads the colour back from the wall and stores it as "red,green,blue" without alpha. For
		// example, Color(255, 128, 0) becomes "255,128,0".
		color = wall.getFrontColor();
		String value = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
		properties.put("Wall.frontColor", value);
	}

	public UnitValue getDoorWidth() {
		return door.getWidth();
	}

	public void setDoorWidth(UnitValue unitWidth) {
		door.setWidth(unitWidth);
		// Door width and height are saved from the door's front shape after the change.
		properties.put("Door.width", Double.toString(door.getFrontShape().width));
	}

	public UnitValue getDoorHeight() {
		return door.getHeight();
	}

	public void setDoorHeight(UnitValue unitHeight) {
		door.setHeight(unitHeight);
		properties.put("Door.height", Double.toString(door.getFrontShape().height));
	}

	public Vector getDoorTypes() {
		return door.getDoorTypes();
	}

	public int getDoorTypesChoice() {
		return door.getDoorTypesChoice();
	}

	public void setDoorTypesChoice(int doorTypesChoice) {
		door.setDoorTypesChoice(doorTypesChoice);
		// Unlike the other setters, this saves the index the caller passed, not a value read back
		// from the door.
		properties.put("Door.type", Integer.toString(doorTypesChoice));
	}

	public UnitValue getWindowPositionY() {
		return window.getPositionY();
	}

	public void setWindowPositionY(UnitValue unitPositionY) {
		window.setPositionY(unitPositionY);
		// The window's y position is saved under the key Window.groundDistance.
		properties.put("Window.groundDistance", Double.toString(window.getFrontShape().y));
	}

	public UnitValue getWindowWidth() {
		return window.getWidth();
	}

	public void setWindowWidth(UnitValue unitWidth) {
		window.setWidth(unitWidth);
		properties.put("Window.width", Double.toString(window.getFrontShape().width));
	}

	public UnitValue getWindowHeight() {
		return window.getHeight();
	}

	public void setWindowHeight(UnitValue unitHeight) {
		window.setHeight(unitHeight);
		properties.put("Window.height", Double.toString(window.getFrontShape().height));
	}

	public UnitValue getWindowFrontNiche() {
		return window.getFrontNiche();
	}

	public void setWindowFrontNiche(UnitValue unitFrontNiche) {
		window.setFrontNiche(unitFrontNiche);
		// The window and niche setters pair getNicheParams index 1 with the front niche, index 0
		// with the back niche and index 2 with the niche height.
		properties.put("Window.frontNiche", Double.toString(window.getNicheParams()[1]));
	}

	public UnitValue getWindowBackNiche() {
		return window.getBackNiche();
	}

	public void setWindowBackNiche(UnitValue unitBackNiche) {
		window.setBackNiche(unitBackNiche);
		properties.put("Window.backNiche", Double.toString(window.getNicheParams()[0]));
	}

	public UnitValue getWindowNicheHeight() {
		return window.getNicheHeight();
	}

	public void setWindowNicheHeight(UnitValue unitNicheHeight) {
		window.setNicheHeight(unitNicheHeight);
		properties.put("Window.nicheHeight", Double.toString(window.getNicheParams()[2]));
	}

	public UnitValue getNicheWidth() {
		return niche.getWidth();
	}

	public void setNicheWidth(UnitValue unitWidth) {
		niche.setWidth(unitWidth);
		properties.put("Niche.width", Double.toString(niche.getFrontShape().width));
	}

	public UnitValue getNicheFrontNiche() {
		return niche.getFrontNiche();
	}

	public void setNicheFrontNiche(UnitValue unitFrontNiche) {
		niche.setFrontNiche(unitFrontNiche);
		properties.put("Niche.frontNiche", Double.toString(niche.getNicheParams()[1]));
	}

	public UnitValue getNicheBackNiche() {
		return niche.getBackNiche();
	}

	public void setNicheBackNiche(UnitValue unitBackNiche) {
		niche.setBackNiche(unitBackNiche);
		properties.put("Niche.backNiche", Double.toString(niche.getNicheParams()[0]));
	}

	public UnitValue getNicheNicheHeight() {
		return niche.getNicheHeight();
	}

	public void setNicheNicheHeight(UnitValue unitNicheHeight) {
		niche.setNicheHeight(unitNicheHeight);
		properties.put("Niche.nicheHeight", Double.toString(niche.getNicheParams()[2]));
	}

	public UnitValue getFriezeWidth() {
		return floorRegion.getFriezeWidth();
	}

	/** Negative widths are ignored. */
	public void setFriezeWidth(UnitValue friezeWidth) {
		// Converts to internal units first. A negative result returns before anything changes or
		// is saved, while zero is accepted, so a width converting to -5.0 leaves the frieze width
		// and properties untouched.
		double width = MetricUnits.getFormatter().toInternal(friezeWidth).doubleValue();
		if(width<0) return;
		floorRegion.setFriezeWidth(friezeWidth);
		properties.put("FloorRegion.friezeWidth", Double.toString(width));
	}

	public UnitValue getDefaultBorder() {
		// new BigDecimal(double) takes the exact binary value of the double, not its shortest
		// decimal form, before it is converted into defaultBorderValue.
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(floorRegion.getDefaultBorder()), defaultBorderValue);
		return defaultBorderValue;
	}

	public void setDefaultBorder(UnitValue border) {
		double border2 = MetricUnits.getFormatter().toInternal(border).doubleValue();
		// Negative borders are ignored. Unlike setFriezeWidth, the converted double, not the
		// UnitValue, goes to floorRegion.
		if(border2<0) return;
		floorRegion.setDefaultBorder(border2);
		properties.put("FloorRegion.defaultBorder", Double.toString(border2));
	}

	public UnitValue getCutWidth() {
		// Converts the internal double into the reused cutWidthValue field.
		MetricUnits.getFormatter().toUnitValue(new BigDecimal(floorRegion.getCutWidth()), cutWidthValue);
		return cutWidthValue;
	}

	public void setCutWidth(UnitValue cutWidth) {
		double cutWidth2 = MetricUnits.getFormatter().toInternal(cutWidth).doubleValue();
		// Negative cut widths are ignored and nothing is recorded.
		if(cutWidth2<0) return;
		floorRegion.setCutWidth(cutWidth2);
		properties.put("FloorRegion.cutWidth", Double.toString(cutWidth2));
	}

}
