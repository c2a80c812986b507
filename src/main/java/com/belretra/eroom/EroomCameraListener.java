package com.belretra.eroom;

import com.belretra.eroom.representation.Representation3D;
import com.belretra.util.ApplicationConfig;
import com.belretra.x3d.CameraAdapter;

import esign.AbstractTool;
import esign.CameraPosition;
import esign.Vector2d;
import esign.Vector3;
import esign.Viewer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Hides the 3D representations of walls that block the camera's view.
 */
public class EroomCameraListener extends CameraAdapter
{
	public Viewer viewer;
	/**
	 * Radians: 0.375π is 67.5°, π/16 is 11.25° and π/4 is 45°.
	 */
	public double maxHorizontalAngleForHiding = Math.PI * 0.375;
	public double maxVerticalAngleUp = Math.PI / 16;
	public double maxVerticalAngleDown = Math.PI / 4;

	/**
	 * Creates a new instance of EroomCameraListener, reading the angle
	 * limits from the application configuration if present.
	 */
	public EroomCameraListener(Viewer viewer)
	{
		this.viewer = viewer;
		String propertyValue = null;
		if ( (propertyValue = ApplicationConfig.getProperty("EroomCameraListener.maxHorizontalAngleForHiding")) != null)
		{
			maxHorizontalAngleForHiding = new Double(propertyValue).doubleValue();
		}
		if ( (propertyValue = ApplicationConfig.getProperty("EroomCameraListener.maxVerticalAngleUp")) != null)
		{
			maxVerticalAngleUp = new Double(propertyValue).doubleValue();
		}
		if ( (propertyValue = ApplicationConfig.getProperty("EroomCameraListener.maxVerticalAngleDown")) != null)
		{
			maxVerticalAngleDown = new Double(propertyValue).doubleValue();
		}
	}

	public void cameraPlaced(CameraPosition view)
	{
		updateWallVisibility(view);
	}

	public void setCamera(AbstractTool cameraTool)
	{}

	/**
	 * Shows or hides each wall depending on the view direction.
	 * 
	 * @param view
	 */
	private void updateWallVisibility(CameraPosition view)
	{

		Vector booleans = new Vector();
		Vector walls = new Vector();

		Vector3 eye = view.orientation.apply(view.direction).normalized();

		// check if "eye is too much down or top"
		boolean masterHide = (eye.yValue < -Math.sin(maxVerticalAngleDown))
		  || (eye.yValue > Math.sin(maxVerticalAngleUp));

		// project the view direction onto the floor plane
		eye.yValue = 0;

		// Search for walls, assume doors and windows as belonging to walls
		Vector wallPoints = new Vector();
		// The viewer must be an EroomViewer. The first point of each wall, in object order, forms
		// the polygon whose winding decides the wall direction.
		for (Object o : ((EroomViewer) viewer).getObjects())
			if (o instanceof Wall)
				wallPoints.add( ((Wall) o).getPoint(0));

		double[][] ps = new double[wallPoints.size()][2];

		for (int pointsIndex = 0; pointsIndex < wallPoints.size(); pointsIndex++)
		{
			ps[pointsIndex][0] = ( (Vector2d) wallPoints.elementAt(pointsIndex)).x;
			ps[pointsIndex][1] = ( (Vector2d) wallPoints.elementAt(pointsIndex)).y;
		}

		boolean clockWise = isClockwise(ps);

		float vertexAngle;
		float wallAngle;
		Wall wall;
		Vector2d wallPoint0;
		Vector2d wallPoint1;
		Vector3 dirVector;
		Vector3 wallNormal;
		for (Object o : ((EroomViewer) viewer).getObjects())
		{
			if (o instanceof Wall)
			{
				wall = (Wall) o;
				wallPoint0 = wall.getPoint(0);
				wallPoint1 = wall.getPoint(1);

				// calculate the direction vector and normal
				if (clockWise == true)
				{
					dirVector = new Vector3( (float) (wallPoint1.x - wallPoint0.x), 0, (float) (wallPoint1.y - wallPoint0.y));
				}
				else
				{
					dirVector = new Vector3( (float) (wallPoint0.x - wallPoint1.x), 0, (float) (wallPoint0.y - wallPoint1.y));
				}

				// Both vectors lie in the floor plane, so the cross product has only a y
				// component, and its sign tells which side of the wall the view comes from.
				wallNormal = Vector3.cross(eye, dirVector);

				// calculate angle between the direction vector of the cam and the wall
				vertexAngle = Vector3.angle(eye, dirVector);

				// With the default 67.5°, angles between 22.5° and 157.5° make the wall a
				// candidate for hiding.
				double forbiddenAngleLower = Math.PI / 2 - maxHorizontalAngleForHiding;
				double forbiddenAngleUpper = Math.PI / 2 + maxHorizontalAngleForHiding;

				if ( (vertexAngle > forbiddenAngleLower)
				  && (vertexAngle < forbiddenAngleUpper))
				{
					wallAngle = 1;
				}
				else
				{
					wallAngle = -1;
				}

				// store whether the wall stays visible
				if ( (wallNormal.yValue < 0) && (wallAngle > 0) && (!masterHide))
				{
					booleans.add(new Boolean(false));
				}
				else
				{
					booleans.add(new Boolean(true));
				}

				walls.add(wall);
			}
		}

		int wallsCount = walls.size();

		boolean wallVisible = false;
		boolean nextWallVisible = false;
		boolean previousWallVisible = false;

		// Neighbours wrap around, and a wall whose previous and next walls are both hidden is
		// hidden too. With no walls the loop does not run, so the modulo never divides by zero.
		for (int i = 0; i < wallsCount; i++)
		{
			wall = (Wall) walls.elementAt(i);
			wallVisible = ( (Boolean) booleans.elementAt(i)).booleanValue();
			nextWallVisible = ( (Boolean) booleans.elementAt( (i + 1) % wallsCount)).booleanValue();
			previousWallVisible = ( (Boolean) booleans.elementAt( (i - 1 + wallsCount) % wallsCount)).booleanValue();

			if ( (!previousWallVisible) && (!nextWallVisible))
				wallVisible = false;

			setWallVisible(wall, wallVisible);
		}

	}

	public final void setWallVisible(Wall wall, boolean visible)
	{
		// Only 3D representations are switched; other representations keep their visibility.
		for (Enumeration integenersEnum = wall.getRepresentations().elements(); integenersEnum.hasMoreElements();)
		{

			Object o = integenersEnum.nextElement();
			if (o instanceof Representation3D)
			{
				( (Representation3D) o).setVisible(visible);
			}
		}
	}

	/** Checks if the given polygon is clockwise or counterclockwise.
	 * 
	 * @param poly the polygon
	 * @return true if it's clockwise
	 */
	public static final boolean isClockwise(double[][] poly)
	{
		double sum = 0;
		int length = poly.length;
		for (int i = 0; i < length; i++)
		{
			// Shoelace sum, twice the signed area: the square (0,0),(1,0),(1,1),(0,1) gives 2, so
			// the result is false. An empty or one-point polygon sums to 0 and also gives false.
			sum += poly[i][0] * poly[ (i + 1) % length][1] - poly[i][1] * poly[ (i + 1) % length][0];
		}
		if (sum < 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
