package com.belretra.x3d.java3d;

import esign.Vector3;

/**
 * A spot light: where it stands, where it points, how far it reaches, how its light falls off
 * with distance (constant, linear, quadratic) and its cone (cut-off angle and beam width).
 */
public class SpotLight {
	public Vector3 location = new Vector3(0, 0, 0);
	public Vector3 direction = new Vector3(0, 0, -1);
	public Vector3 attenuation = new Vector3(1, 0, 0);
	public float radius = 100;
	public float intensity = 1;
	public float ambientIntensity = 0;
	public float cutOffAngle = (float) (Math.PI / 4);
	public float beamWidth = (float) (Math.PI / 2);

	public final Vector3 getLocation() {
		return location;
	}

	public final Vector3 getDirection() {
		return direction;
	}

	public final Vector3 getAttenuation() {
		return attenuation;
	}

	public final float getRadius() {
		return radius;
	}

	public final float getIntensity() {
		return intensity;
	}

	public final float getAmbientIntensity() {
		return ambientIntensity;
	}

	public final float getCutOffAngle() {
		return cutOffAngle;
	}

	public final float getBeamWidth() {
		return beamWidth;
	}
}
