package com.belretra.eroom;

import com.belretra.util.ApplicationConfig;

import java.awt.Color;

/**
 * A niche recessed into a wall: a wall component without a body of its own, only its niches,
 * whose height is the component's distance from the floor.
 */
public class Niche extends WallComponent {

	public Niche() {
		super(1, 0, Color.lightGray);
		// the settings the configuration dialog stores; the niche height is also its distance
		// from the floor
		String property;
		if ((property = ApplicationConfig.getProperty("Niche.width")) != null) {
			frontShape.width = Double.valueOf(property).doubleValue();
		}
		if ((property = ApplicationConfig.getProperty("Niche.frontNiche")) != null) {
			nicheDepths[1] = Double.valueOf(property).doubleValue();
		}
		if ((property = ApplicationConfig.getProperty("Niche.backNiche")) != null) {
			nicheDepths[0] = Double.valueOf(property).doubleValue();
		}
		if ((property = ApplicationConfig.getProperty("Niche.nicheHeight")) != null) {
			nicheHeight = Double.valueOf(property).doubleValue();
			frontShape.y = nicheHeight;
		}
		ParameterGroup group = new ParameterGroup("ParameterGroup");
		group.setPrefix("Niche.param.");
		parameterGroups.add(group);
		group.add(new Parameter("PositionX"));
		group.add(new Parameter("Width", com.belretra.eroom.undoable.ReshapeWallComponentUndoableEdit.class));
		group.add(new Parameter("FrontNiche"));
		group.add(new Parameter("BackNiche"));
		group.add(new Parameter("NicheHeight"));
	}

	@Override
	public String getXMLTagName() {
		return "Niche";
	}
}
