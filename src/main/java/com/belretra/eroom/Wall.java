/*
 * Models one straight wall of a room plan by its two endpoints. From them it derives a direction,
 * a length (kept in width), a plan-to-local transform pair, a 3D rotation and translation, and a
 * plan outline with depth. Walls link into chains through left and right neighbours that share
 * endpoint objects. updateGeometry rebuilds one wall, joins its outline with each neighbour's, and
 * refreshes the representations, the floor and the dimensioning lines. Each edit (move, movePoint,
 * setAngle, setWidth) sets the endpoints first, restores them if a component would no longer fit,
 * tells the WallListener, then calls updateGeometry. Closing a chain into a loop converts the
 * group and starts the floor command; disconnecting removes the floor.
 */
package com.belretra.eroom;

import com.belretra.eroom.command.AddFloorCmd;
import com.belretra.unit.UnitValue;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.KeyValuePair;
import com.belretra.util.Log;
import com.belretra.xml.XMLWriter;

import esign.AngleUnits;
import esign.ArcGenerator;
import esign.Box3D;
import esign.BoundsRect;
import esign.Matrix;
import esign.MetricUnits;
import esign.Vector2d;
import esign.Vector3;
import esign.Vector4f;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


public class Wall
	extends RoomObject
	implements Standalone {
  /**
   * Refilled and returned by getPoints, so every caller receives this same Vector instance.
   */
  public Vector pointCache = new Vector();

  /**
   * Index 0 is the start and 1 the end. connectTo makes an end the very Vector2d object of the
   * neighbour's matching end, so setting it in place moves both walls.
   */
  public Vector2d[] endpoints = new Vector2d[2];
  /**
   * End minus start, not normalised; its length is kept in width.
   */
  public Vector2d direction = new Vector2d();
  /**
   * Slot 0 is the wall attached at the start and slot 1 the wall at the end. Following slot 1
   * repeatedly walks the chain, which the group loops in this class rely on.
   */
  public Wall[] neighbours = new Wall[2];
  /**
   * Neighbour IDs read from XML and held until resolveIDs links the walls; -1 means no neighbour.
   */
  private int leftNeighbourId = -1;
  private int rightNeighbourId = -1;
  /**
   * Two rows (x and y) of plan-space outline corners, first built by createSimpleWallPolygon and
   * then adjusted at each joint by ArcGenerator.joinPolygons.
   */
  public double[][] wallPolygon;
  /**
   * The same outline in wall-local coordinates, filled by recomputeLocalPolygon through
   * localTransform.
   */
  public double[][] localWallPolygon = new double[2][4];
  /**
   * Carries wall-local coordinates into the plan; setWidth relies on local (d, 0) landing on the
   * wall line at distance d from the start. localTransform is its inverse.
   */
  public Matrix transform = new Matrix();
  public Matrix localTransform = new Matrix();
  public Vector4f rotation = new Vector4f(0.0f, 1.0f, 0.0f, 0.0f);
  public Vector3 translation = new Vector3(0.0f, 0.0f, 0.0f);
  /**
   * Signed angle to the left neighbour, set by computeNeighbourAngle; its magnitude is π when the
   * two walls continue in a straight line.
   */
  public double angle;
  private double height = 2.3;
  private double depth = 0.2;
  /**
   * Wall length; it stays -1 until the first updateGeometry.
   */
  private double width = -1.0;
  public boolean fixed = false;
  private String frontTexture = null;
  private Color frontColor = Color.white;
  private Vector components = new Vector();
  public Floor floor;
  public AddFloorCmd addFloorCmd = new AddFloorCmd(this);
  public Vector frontTextures = new Vector();
  public WallListener wallListener = null;
  /**
   * Which endpoint (0 or 1) the position, angle and width parameters refer to.
   */
  private int selectedPoint = 0;
  /**
   * Returned by getDepthCoords and overwritten on each call.
   */
  public double[] depthCoords = new double[2];
  /**
   * Each UnitValue below is refilled and returned by its getter, so callers share one instance.
   */
  public UnitValue positionXValue = new UnitValue(MetricUnits.getUnitSystem());
  public UnitValue positionYValue = new UnitValue(MetricUnits.getUnitSystem());
  public UnitValue widthValue = new UnitValue(MetricUnits.getUnitSystem());
  /**
   * A single point as 2 rows by 1 column, reused by setWidth for transformPoints.
   */
  private double[][] widthBuffer = new double[2][1];
  public UnitValue angleValue = new UnitValue(AngleUnits.getUnitSet());
  public UnitValue heightValue = new UnitValue(MetricUnits.getUnitSystem());
  public UnitValue depthValue = new UnitValue(MetricUnits.getUnitSystem());

  /**
   * Config properties override the default height, depth, texture and colour. A wall starts as a
   * 10-unit segment along plan y and owns two UI parameter groups.
   */
  public Wall() {
    super();
    String val;

    if ((val = ApplicationConfig.getProperty("Wall.height")) != null)
      height = Double.valueOf(val).doubleValue();
    if ((val = ApplicationConfig.getProperty("Wall.depth")) != null)
      depth = Double.valueOf(val).doubleValue();

    if ((val = ApplicationConfig.getProperty("Wall.frontTexture")) != null)
      frontTexture = new String(val);

    Color col;
    if ((col = ApplicationConfig.getColorProperty("Wall.frontColor")) != null)
      frontColor = col;

    endpoints[0] = new Vector2d(0, 0);
    endpoints[1] = new Vector2d(0, 10);
    // With no neighbours this gives direction (0, 10), width 10 and rotation.alpha -π/2, and
    // refreshes the representations because exclude is null.
    updateGeometry(false, false, null);

    // The categories are appended in this order, so when no texture is configured the default
    // comes from the first folder listed.
    loadTextures("media/wall/finery", getLocalizedString("Finery"));
    loadTextures("media/wall/wallpaper", getLocalizedString("Wallpaper"));
    loadTextures("media/wall/clinker", getLocalizedString("Clinker"));

    // Needs at least one file in the three texture folders.
    if (frontTexture == null)
      frontTexture = ((KeyValuePair)frontTextures.elementAt(0)).key.toString();

    ParameterGroup group;
    group = new ParameterGroup("SizeGroup", 1);
    group.setPrefix("Wall.param.");
    group.setControllType(2);
    parameterGroups.add(group);
    group.add(new Parameter("PositionX"));
    group.add(new Parameter("PositionY"));
    group.add(new Parameter("Width"));
    group.add(new Parameter("Angle"));
    group.add(new Parameter("Height"));
    group.add(new Parameter("Depth"));
    group.add(new Parameter("Fixed"));

    group = new ParameterGroup("LookGroup", 1);
    group.setPrefix("Wall.param.");
    group.setControllType(1);
    parameterGroups.add(group);
    group.add(new Parameter("FrontTextures"));
    group.add(new Parameter("FrontColor"));
  }

  /**
   * Adds one pair per directory entry, keyed by the relative path folder/name with the category
   * label as value, in the order File.list returns them. The folder is resolved against the
   * working directory.
   */
  private void loadTextures(String folder, String type) {
    File fd = new File(folder);
    String[] fileList = fd.list();
    KeyValuePair pair;

    for (int i = 0; i < fileList.length; i++) {
      pair = new KeyValuePair(folder + "/" + fileList[i], type);
      frontTextures.addElement(pair);      
    }
  } 
  
  @Override
  public String getXMLTagName() {
    return "Wall";
  } 
  
  /**
   * Starts from the 2D bounds of the plan outline, so the box reflects the joined outline rather
   * than the bare endpoints.
   */
  @Override
  public Box3D getBounds() {
    Box3D box = toBounds(wallPolygon);

    // the floor plan's y extent becomes z, y spans the wall height
    box.z = box.y;
    box.depth = box.height;
    box.y = 0.0;
    box.height = height;
    return box;
  } 

  public WallListener getWallListener() {
    return wallListener;
  }

  public void setWallListener(WallListener wallListener) {
    this.wallListener = wallListener;
  }

  public AddFloorCmd getAddFloorCmd() {
    return addFloorCmd;
  }

  public void setAddFloorCmd(AddFloorCmd addFloorCmd) {
    this.addFloorCmd = addFloorCmd;
  }

  /**
   * Visits this wall and every wall reached through slot 1 until the chain ends or comes back to
   * this wall. Each wall rebuilds itself together with its left neighbour and updates its
   * components. connectTo passes the signed result of isClosedGroup and disconnect passes 0.0; 0.0
   * leaves the dimensioning lines untouched.
   */
  public void convertWallGroup(double angle) {
    Wall wall = this;
    
    do {
      wall.updateGeometry(true, false, null);

      for (Enumeration e = wall.components.elements(); e.hasMoreElements(); ) {
	WallComponent comp = (WallComponent)e.nextElement();

	comp.update();
      }

      if (angle != 0.0) {
	for (Enumeration e = wall.dimensioningLines.elements(); e.hasMoreElements(); ) {
	  DimensioningLine dLine = (DimensioningLine)e.nextElement();
	  double current = dLine.getDistanceInternal();

	  // Only lines at exactly ±0.4 whose sign opposes the group orientation are flipped. Example:
	  // angle 200 with a line at -0.4 gives 0.4, while a line already at 0.4 stays.
	  if ((Math.abs(current) == 0.4) &&
	    ((current < 0 && angle > 0) || (current > 0 && angle < 0)))
	    dLine.setDistanceInternal(-current);
	}
      }
    } while ((wall = wall.getNeighbour(1)) != null &&
      wall != this);
  } 

  /**
   * Offsets the endpoints along the normal (-dy, dx)/width. Open groups (switch 0) put half the
   * depth on each side; a positive closed group puts all of it on the side of corners 0 and 3, a
   * negative one on the side of corners 1 and 2. Example: start (0,0), end (0,10), depth 0.2,
   * open: the offsets are 0.1 on x only, giving (-0.1,0), (0.1,0), (0.1,10), (-0.1,10).
   */
  public double[][] createSimpleWallPolygon() {
    double depthSwitch = isClosedGroup();
    double xLengthLeft = 0.0, yLengthLeft = 0.0;
    double xLengthRight = 0.0, yLengthRight = 0.0;
    double theDepth = depth;

    // open groups are centred on the axis, closed groups grow to one side
    if (width != 0) {
      if (depthSwitch == 0) {
	xLengthLeft = xLengthRight = theDepth / 2.0 * direction.x / width;
	yLengthLeft = yLengthRight = theDepth / 2.0 * direction.y / width;
      } else if (depthSwitch > 0) {
	xLengthLeft = theDepth * direction.x / width;
	yLengthLeft = theDepth * direction.y / width;
      } else {
	xLengthRight = theDepth * direction.x / width;
	yLengthRight = theDepth * direction.y / width;
      }
    }

    double[][] simplePolygon =
      {
      {
	endpoints[0].x - yLengthLeft,
	endpoints[0].x + yLengthRight,
	endpoints[1].x + yLengthRight,
	endpoints[1].x - yLengthLeft
      },
      {
	endpoints[0].y + xLengthLeft,
	endpoints[0].y - xLengthRight,
	endpoints[1].y - xLengthRight,
	endpoints[1].y + xLengthLeft
      }
    };

    return simplePolygon;
  }

  /**
   * updateWallLeft and updateWallRight let the neighbour at that end rebuild itself first. exclude
   * names the wall that started the call: that wall is not refreshed here, and when exclude is
   * non-null this wall's own local polygon, representations and floor are skipped too.
   */
  public final void updateGeometry(boolean updateWallLeft, boolean updateWallRight,
      Wall exclude) {
    direction.x = endpoints[1].x - endpoints[0].x;
    direction.y = endpoints[1].y - endpoints[0].y;

    // For coincident endpoints width becomes 0 and the block below is skipped, so the transform
    // pair and rotation keep their previous values.
    double lengthSqr = direction.x * direction.x + direction.y * direction.y;

    if (lengthSqr < 0)
      width = 0;
    else
      width = Math.sqrt(lengthSqr);

    if (width != 0) {
      double cosAlpha = direction.x / width;
      double sinAlpha = direction.y / width;

      // The matrix is built from the unit direction and the start point, so local x runs along the
      // wall from endpoints[0].
      transform.assignFrom(new Matrix(cosAlpha, sinAlpha, -sinAlpha, cosAlpha, endpoints[0].x, endpoints[0].y));
      localTransform = transform.invert();

      // Turns the unsigned acos into a signed angle. Example: direction (0, 10) gives sin 1 and
      // alpha -π/2; direction (0, -10) gives +π/2. Passing alpha back into setAngleInternal
      // rebuilds the same direction.
      if (sinAlpha < 0)
	rotation.alpha = (float)Math.acos(cosAlpha);
      else
	rotation.alpha = (float)-Math.acos(cosAlpha);
    } 

    // Plan x and y go to xValue and zValue, the 3D view's floor plane.
    translation.xValue = (float)endpoints[0].x;
    translation.zValue = (float)endpoints[0].y;

    // Starts from the plain rectangle each time; the joins below then trim or extend its corners
    // at each joint.
    wallPolygon = createSimpleWallPolygon();

    // The neighbour rebuilds itself with exclude = this, so it neither recurses back nor refreshes
    // this wall. joinPolygons returns both outlines reshaped for the shared corner, the left one
    // first.
    if (neighbours[0] != null) {
      if (updateWallLeft)
	neighbours[0].updateGeometry(false, false, this);

      double[][][] newPolys;

      newPolys = ArcGenerator.joinPolygons(neighbours[0].getWallPolygon(), wallPolygon);
      neighbours[0].wallPolygon = newPolys[0];
      wallPolygon = newPolys[1];

      if (neighbours[0] != exclude) {
	neighbours[0].recomputeLocalPolygon();
	neighbours[0].updateRepresentations();
      }

      // Only done on the left side, because the stored angle always refers to neighbours[0].
      computeNeighbourAngle();
    } 

    if (neighbours[1] != null) {
      if (updateWallRight)
	neighbours[1].updateGeometry(false, false, this);

      double[][][] newPolys;

      newPolys = ArcGenerator.joinPolygons(wallPolygon, neighbours[1].getWallPolygon());
      wallPolygon = newPolys[0];
      neighbours[1].wallPolygon = newPolys[1];

      if (neighbours[1] != exclude) {
	neighbours[1].recomputeLocalPolygon();
	neighbours[1].updateRepresentations();
      } 
    }

    // The floor depends on all outlines of the group, so it is updated only by the wall that
    // started the change.
    if (exclude == null) {
      recomputeLocalPolygon();
      updateRepresentations();

      if (floor != null)
	floor.update();
    } 

    // Dimensioning lines of the wall and its components follow every geometry change, even when
    // exclude is set.
    updateDimensioningLines();

    for (int i = 0; i < components.size(); i++) {
      WallComponent comp = (WallComponent)components.elementAt(i);

      comp.updateDimensioningLines();
    }
  }

  /**
   * Takes acos of the normalised dot product and uses the 2D cross product to choose the sign.
   * Example: neighbour direction (10,0), this (0,10): cos 0, cross -100, angle -π/2; with this
   * (0,-10) the cross is 100 and the angle π/2.
   */
  public final void computeNeighbourAngle() {
    double dot = neighbours[0].direction.x * direction.x +
      neighbours[0].direction.y * direction.y;
    double length = neighbours[0].width * width;

    // If either wall has zero length the previous angle is kept.
    if (length == 0)
      return;

    double cosAngle = dot / length;

    // Clamping keeps acos defined when rounding pushes the ratio just past ±1.
    if (cosAngle > 1.0)
      cosAngle = 1.0;
    else if (cosAngle < -1.0)
      cosAngle = -1.0;
      
    double sign = neighbours[0].direction.y * direction.x -
      neighbours[0].direction.x * direction.y;

    if (sign > 0)
      angle = Math.PI - Math.acos(cosAngle);
    else
      angle = -Math.PI + Math.acos(cosAngle);
  }

  /**
   * Transforms every column of wallPolygon into localWallPolygon, which holds four columns.
   */
  public void recomputeLocalPolygon() {
    localTransform.transformPoints(wallPolygon, 0, localWallPolygon, 0, wallPolygon[0].length);
  }

  public Matrix getTransform() {
    return transform;
  }

  /**
   * Returns a new 2x1 array holding the wall-local coordinates of a plan point.
   */
  public double[][] getLocalPoint(double x, double y) {
    double[][] tmpPoint = { { x }, { y } };

    localTransform.transformPoints(tmpPoint, 0, tmpPoint, 0, 1);
    return tmpPoint;
  } 

  /**
   * An end is also fixed when the neighbour attached there is fixed, because the two walls share
   * that endpoint.
   */
  public boolean isFixed(int pointNum) {
    if (fixed || (neighbours[pointNum] != null &&
        neighbours[pointNum].fixed == true))
      return true;
    return false;
  }

  /**
   * Non-raw values map the neighbour angle to [0, 2π); for a negatively oriented closed group they
   * are mirrored into (-2π, 0]. Example: -π/2 becomes 3π/2, or -π/2 again when isClosedGroup is
   * negative.
   */
  public double getAngle(boolean raw) {
    double value;

    if (raw)
      value = rotation.alpha;
    else {
      value = angle;
      if (value < 0)
	value += 2 * Math.PI;
      if (isClosedGroup() < 0)
	value = -(2 * Math.PI - value);
    }

    return value;
  }

  public Vector4f getRotation() {
    return rotation;
  } 

  public Vector3 getTranslation() {
    return translation;
  } 

  public double getWidthInternal() {
    return width;
  } 

  public double getHeightInternal() {
    return height;
  }

  public double getDepthInternal() {
    return depth;
  }

  /**
   * Gives the wall's extent across its axis with the same split as the outline. Example: depth 0.2
   * gives [-0.1, 0.1] when open, [0, 0.2] for a positive group and [-0.2, 0] for a negative one.
   */
  public double[] getDepthCoords() {
    double depthSwitch = isClosedGroup();

    depthCoords[0] = 0;
    depthCoords[1] = 0;

    double theDepth = depth;

    if (depthSwitch == 0) {
      depthCoords[0] = -theDepth / 2.0;
      depthCoords[1] = theDepth / 2.0;
    } else if (depthSwitch > 0) {
      depthCoords[1] = theDepth;
    } else {
      depthCoords[0] = -theDepth;
    } 

    return depthCoords;
  }

  public String getBackTexture() {
    return null;
  }

  public String getFrontTexture() {
    return frontTexture;
  }

  public Floor getFloor() {
    return floor;
  } 

  /**
   * Assigns the floor to this wall and to every wall reached through slot 1 until the chain ends
   * or loops.
   */
  public void setFloor(Floor floor) {
    Wall wall = this;

    do {
      wall.floor = floor;
    } while ((wall = wall.getNeighbour(1)) != null &&
      wall != this);
  } 

  /**
   * id becomes the component's x offset along the wall before the checks. On success the component
   * is inserted in x order, attached to this wall and registered with the room. The geometry is
   * rebuilt only when a floor exists.
   */
  public boolean add(WallComponent comp, double id) {
    comp.frontShape.x = id;

    if (!checkComponentConstraints(comp)) {
      Log.log(2L, "Wall.add() failed: two WallComponents must not overlap");
      return false;
    } 

    sortComponent(comp);

    comp.wall = this;
    if (room != null)
      room.addObject(comp, this);

    if (floor != null)
      updateGeometry(false, false, null);

    return true;
  } 

  /**
   * When a floor exists the full rebuild also updates the floor; otherwise only this wall's
   * representations are refreshed.
   */
  public void remove(WallComponent comp) {
    components.removeElement(comp);
    comp.wall = null;

    if (floor != null)
      updateGeometry(false, false, null);
    else
      updateRepresentations();
  } 

  /**
   * Clamps B in place, in wall-local units (x along the wall, y up), into the gap between
   * components around B.x and into [0, height]. Example: width 5, one component over [1, 2], B.x
   * 1.5 and B.width 1: xRight becomes 1, x1 becomes 0.99 and x0 is raised to 0.01, so B shrinks to
   * width 0.98.
   */
  public void adjustToFreeSpace(BoundsRect B) {
    double epsilon = 0.01;
    double x0 = B.x;
    double x1 = B.x + B.width;
    double y0 = B.y;
    double y1 = B.y + B.height;
    double xLeft = 0;
    double xRight = width;

    // Relies on components being sorted by x. xLeft is the right edge of the last component ending
    // before x0; xRight is the left edge of the first one that does not.
    for (int i = 0; i < components.size(); i++) {
      WallComponent comp = (WallComponent)components.elementAt(i);

      if (comp.frontShape.x + comp.frontShape.width < x0)
	 xLeft = comp.frontShape.x + comp.frontShape.width;
      else {
	 xRight = comp.frontShape.x;
	 break;
      }
    }

    // The right clamp moves the rectangle and keeps its width; the left clamp that follows may
    // then shrink it.
    if (x1 > xRight - epsilon) {
      x1 = xRight - epsilon;
      x0 = x1 - B.width;
    }

    if (x0 < xLeft + epsilon)
      x0 = xLeft + epsilon;

    // Likewise the top clamp keeps the height, and the bottom clamp at 0 may shrink it.
    if (y1 > height) {
      y1 = height;
      y0 = height - B.height;
    }

    if (y0 < 0)
      y0 = 0;

    B.x = x0;
    B.width = x1 - x0;
    B.y = y0;
    B.height = y1 - y0;
  }

  /**
   * The component must lie inside [0, width] x [0, height]. It must also not share any x range
   * with another component, whatever their heights; touching edges count as overlap.
   */
  public boolean checkComponentConstraints(WallComponent comp) {
    double left = comp.frontShape.x;
    double right = comp.frontShape.x + comp.frontShape.width;
    double top = comp.frontShape.y;
    double bottom = comp.frontShape.y + comp.frontShape.height;
    WallComponent compOnWall = null;

    if ((left < 0) || (right > width) || (top < 0) || (bottom > height))
      return false;

    for (int i = 0; i < components.size(); i++) {
      compOnWall = (WallComponent)components.elementAt(i);
      // Skipping the component itself lets a component already on the wall be checked at a new
      // position.
      if (compOnWall == comp)
	continue;

      if (compOnWall.frontShape.x <= right
	  && compOnWall.frontShape.x + compOnWall.frontShape.width >= left)
	return false;
    }
    return true;
  } 

  // keeps the components ordered by their x position on the wall
  public final void sortComponent(WallComponent comp) {
    // index -2 marks a component not yet in the list, so place needs no adjustment. place is
    // the first other component with a larger x. Example: xs 1, 3, 5, with the one at index 1
    // moved to 4: place is 2 = index + 1, the same slot, so nothing moves.
    double val = comp.frontShape.x;
    int size = components.size();
    int place = size;

    int index = -2;
    int i;

    // Equal x values do not count as larger, so a component goes after existing components at the
    // same x.
    for (i = 0; i < size; i++) {
      WallComponent compOnWall = (WallComponent)components.elementAt(i);

      if (compOnWall == comp)
	index = i;
      else if ((place == size) && (val < compOnWall.frontShape.x))
	place = i; 
    } 
    if (index != -2 && index < place)
      place--;
    if (index != place) {
      if (index != -2)
	components.removeElementAt(index);
      components.insertElementAt(comp, place);
    } 
  } 

  /**
   * Called after the endpoints have been set tentatively. Neighbours share the moved endpoint
   * objects, so their lengths have changed too and must still fit their components.
   */
  public final boolean canMove(boolean testLeft, boolean testRight) {
    if (!hasSpaceAtEnd())
      return false;
    if (testLeft)
      if (neighbours[0] != null)
	if (!neighbours[0].hasSpaceAtEnd())
          return false;
    if (testRight)
      if (neighbours[1] != null)
	if (!neighbours[1].hasSpaceAtEnd())
          return false;

    return true;
  }

  // checks the last component still ends before the current wall length
  public final boolean hasSpaceAtEnd() {
     int size = components.size();

     if (size == 0)
       return true;

     double direct = 0.0;
     // The length is recomputed from the endpoints because width is not updated until
     // updateGeometry. Because the components are sorted and do not overlap, the last one has the
     // rightmost edge; ending exactly at the wall end counts as no space.
     double dx = endpoints[1].x - endpoints[0].x;
     double dy = endpoints[1].y - endpoints[0].y;
     double lengthSqr = dx * dx + dy * dy;
     double right = 0.0;

     if (lengthSqr >= 0.0)
       direct = Math.sqrt(lengthSqr);

     WallComponent comp = (WallComponent)components.elementAt(size - 1);
     right = comp.frontShape.x + comp.frontShape.width;

     if (right >= direct)
       return false;

     return true;
  }

  /**
   * Example: a component whose top is at 2.1 rejects a new height of 2.1 but allows 2.2.
   */
  public final boolean canChangeHeight(double newHeight) {
    int size = components.size();

    if (size == 0)
      return true;

    for (int i = 0; i < size; i++) {
      WallComponent comp = (WallComponent)components.elementAt(i);
      double top = comp.frontShape.y + comp.frontShape.height;

      if (top >= newHeight)
	return false;
    }

    return true;
  }

  /**
   * Each component's two niche depths together must stay below the new depth.
   */
  public final boolean canChangeDepth(double newDepth) {
    int size = components.size();

    if (size == 0)
      return true;

    for (int i = 0; i < size; i++) {
      WallComponent comp = (WallComponent)components.elementAt(i);
      double depth = comp.nicheDepths[0] + comp.nicheDepths[1];

      if (depth >= newDepth)
        return false;
    }

    return true;
  }

  public Vector getWallComponents() {
     return components;
  }

  /**
   * True exactly when a floor has been assigned, which connectTo triggers once a chain closes.
   */
  public boolean hasNeighbourAngle() {
    if (floor != null)
      return true;
    return false;
  }

  /**
   * Sums the cross product of every wall's start and end around the chain, which is twice the
   * signed area. An open chain returns 0, and so does a closed chain with zero area. Example:
   * square (0,0), (0,10), (10,10), (10,0) sums to -200 and returns 200.
   */
  public double isClosedGroup() {
    Wall wall = this;
    double result = 0.0;

    do {
      result += wall.endpoints[0].x * wall.endpoints[1].y -
	wall.endpoints[0].y * wall.endpoints[1].x;
    } while ((wall = wall.getNeighbour(1)) != null &&
      wall != this);

    if (wall == null)
      return 0;

    return -result;
  } 

  /**
   * endIdx is the end of this wall being attached; the other wall attaches with its opposite end.
   * This wall's endpoint object is replaced by the neighbour's, so the two walls move together
   * from then on.
   */
  public void connectTo(Wall wall, int endIdx) {
    int connectIdx = 1;
    if (endIdx == 1)
      connectIdx = 0;

    Wall oldNeighbour = neighbours[endIdx];

    // Replacing an existing neighbour breaks any closed loop, so the floor is removed first.
    if (oldNeighbour != null && floor != null)
       room.removeObject(floor);

    neighbours[endIdx] = wall;
    wall.neighbours[connectIdx] = this;
    endpoints[endIdx] = wall.endpoints[connectIdx];

    if (wallListener != null)
      wallListener.neighbourChanged(endIdx, wall, oldNeighbour);

    // Rebuilds the newly attached neighbour before joining the two outlines.
    if (endIdx == 0)
      updateGeometry(true, false, null);
    else
      updateGeometry(false, true, null);

    double closedGroup;

    // A closing connection with no floor yet converts the whole loop using its signed area and
    // starts the floor command. resolveIDs sets addFloorCmd to null so that loading does not start
    // it.
    if ((floor == null) && ((closedGroup = isClosedGroup()) != 0.0)) {
      convertWallGroup(closedGroup);
      if (addFloorCmd != null)
        addFloorCmd.start();
    } 
  } 

  /**
   * The floor goes first, and the closed state is read before the link is cut, since cutting it
   * makes isClosedGroup return 0.
   */
  public void disconnect(int endIdx) {
    if (floor != null)
      room.removeObject(floor);

    boolean oldIsClosed = false;
    if (isClosedGroup() != 0.0)
      oldIsClosed = true;

    int neighbourIdx = 1;
    if (endIdx == 1)
      neighbourIdx = 0;

    Wall neighbourWall = neighbours[endIdx];

    if (neighbourWall == null)
      return;
    neighbourWall.neighbours[neighbourIdx] = null;

    // A copy of the endpoint at the same position, so the two walls no longer share a point
    // object.
    endpoints[endIdx] = new Vector2d(endpoints[endIdx].x, endpoints[endIdx].y);

    neighbourWall.updateGeometry(false, false, null);
    neighbours[endIdx] = null;

    if (wallListener != null)
      wallListener.neighbourChanged(endIdx, null, neighbourWall);

    // Reconverts the group starting from the wall that has no left neighbour now: the neighbour
    // when the end was cut, otherwise this wall. That wall then reaches every wall through slot 1.
    if (oldIsClosed) {
      if (endIdx == 1)
	neighbourWall.convertWallGroup(0.0);
      else
	convertWallGroup(0.0);
    }
  } 

  /**
   * Registers every component with the room, with this wall as its parent.
   */
  @Override
  public void processAdd() {
    for (Enumeration e = components.elements(); e.hasMoreElements(); ) {
      WallComponent comp = (WallComponent)e.nextElement();

      room.addObject(comp, this);
    }
  } 

  @Override
  public void processRemoval() {
    // Unlinking both ends removes the floor and opens any loop before the components go.
    if (neighbours[0] != null)
      disconnect(0);
    if (neighbours[1] != null)
      disconnect(1);

    // Components are cleared first, and the room removes each one from the copy while it is still
    // on this wall (a selected one is deselected there); its processRemoval then takes it off.
    Vector deathList = (Vector)components.clone();

    components.removeAllElements();

    for (Enumeration e = deathList.elements(); e.hasMoreElements(); ) {
      WallComponent comp = (WallComponent)e.nextElement();

      room.removeObject(comp);
    }
  } 

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
    // With the end point selected, getAngle reports the right neighbour's angle, so that angle is
    // recomputed here.
    if ((selectedPoint == 1) &&
	(neighbours[1] != null))
      neighbours[1].computeNeighbourAngle();

    if (representations != null)
      for (int i = 0; i < representations.length; i++)
	if (representations[i] != null)
	  representations[i].setSelected(selected);
  } 

  public void setFrontTexture(String newFrontTexture) {
    frontTexture = newFrontTexture;

    updateRepresentations();
  } 

  public void setBackTexture(String newBackTexture) {} 

  /**
   * The point is set in place, which moves a neighbour sharing it too, and restored if space runs
   * out. Moving the start checks the left neighbour and rebuilds it; moving the end checks and
   * rebuilds the right one. The listener gets the new and old coordinates before the rebuild.
   */
  public boolean movePoint(int index, double x, double y) {
    if (isFixed(index))
      return false;

    Vector2d old = new Vector2d(endpoints[index].x, endpoints[index].y);

    endpoints[index].set(x, y);

    boolean checkLeft = false, checkRight = true;
    if (index == 0) {
      checkLeft = true;
      checkRight = false;
    }
    if (!canMove(checkLeft, checkRight)) {
      endpoints[index].set(old);
      return false;
    }

    if (wallListener != null)
      wallListener.pointMoved(index, x, y, old.x, old.y);

    updateGeometry(checkLeft, checkRight, null);

    return true;
  }

  /**
   * Works like movePoint, but the room snaps the position; only endpoints[index] is restored on
   * failure, and the listener receives x and y as passed.
   */
  public boolean movePointSnap(int index, double x, double y) {
    if (isFixed(index))
       return false;

    Vector2d old = new Vector2d(endpoints[index].x, endpoints[index].y);

    room.snapWallPoint(this, index, x, y);

    boolean checkLeft = false, checkRight = true;
    if (index == 0) {
      checkLeft = true;
      checkRight = false;
    }

    if (!canMove(checkLeft, checkRight)) {
      endpoints[index].set(old);
      return false;
    }

    if (wallListener != null)
      wallListener.pointMoved(index, x, y, old.x, old.y);

    updateGeometry(checkLeft, checkRight, null);

    // Closed groups snap the neighbour angle and free walls the 3D rotation angle.
    double currentAngle;
    if (floor != null)
       currentAngle = angle;
    else
       currentAngle = rotation.alpha;

    // Snaps to multiples of π/4 within 0.087 rad. Example: 0.80 rad leaves remainder 0.0146,
    // rounds to 1 x π/4 and sets the angle to π/4.
    if (room.isAngleSnap()) {
      double angleFactor = Math.PI / 4;
      double delta = 0.087;
      double mod =  Math.abs(currentAngle % angleFactor);

      if ((mod < delta) || (mod > (angleFactor - delta))) {
	double angleRatio = currentAngle / angleFactor;
	double angleQuant = Math.round(angleRatio) * angleFactor;

	setAngleInternal((float)angleQuant, index);
      }
    }

    return true;
  }

  public boolean movePointConstraint(int index, double x, double y) {

    if (floor != null) {
      Wall wall = this;
      Vector vec = new Vector();
      Vector2d point;

      do {
	vec.addElement(wall.endpoints[0]);
      } while ((wall = wall.getNeighbour(1)) != null &&
	wall != this);

      double[][] propPoint = new double[2][vec.size()];

      for (int i = 0; i < propPoint[0].length; i++) {
        point = (Vector2d)vec.elementAt(i);
        propPoint[0][i] = point.x;
        propPoint[1][i] = point.y;
      }

      propPoint[0][index] = x;
      propPoint[1][index] = y;
    }

    // The move itself is a plain movePoint with the given coordinates, so the fixed-end and space
    // checks apply unchanged.
    return movePoint(index, x, y);
  }

  /**
   * The angle is negated first, matching the sign used by setAngle. With a floor, point 1 turns
   * the left neighbour's direction by the angle, scales it to this wall's length and sets the end
   * to start minus that vector. Example: neighbour direction (10,0), width 5, argument -π/2: xl 0,
   * yl -5, so the end moves to start + (0, 5).
   */
  public void setAngleInternal(double angle, int point) {
    angle = -angle;

    if (floor != null) {
      if ((point == 1) && !isFixed(1)) {
	this.angle = angle;

	double a1 = Math.sin(angle), a2 = Math.cos(angle);
	double xl = width / neighbours[0].width * (neighbours[0].direction.x * a2 + neighbours[0].direction.y * a1);
	double yl = width / neighbours[0].width * (neighbours[0].direction.y * a2 - neighbours[0].direction.x * a1);

	movePoint(1, 
          endpoints[0].x - xl, endpoints[0].y - yl);
      } else if ((point == 0) && !isFixed(0)) {
	// Point 0 keeps the left neighbour's start and this wall's end, and solves the triangle for a
	// new joint between them.
	Vector2d fp1 = neighbours[0].endpoints[0];
	Vector2d fp2 = endpoints[1];
	double a1 = Math.sin(angle), a2 = Math.cos(angle);

	// direction and width now span from the left neighbour's start to this wall's end
	direction.x = fp2.x - fp1.x;
	direction.y = fp2.y - fp1.y;

	double lengthSqr = direction.x * direction.x + direction.y * direction.y;

	if (lengthSqr < 0)
	  width = 0;
	else
	  width = Math.sqrt(lengthSqr);

	double z = neighbours[0].width / width;
	double discriminator = 1.0 - z * z * a1 * a1;

	// Clamped at 0 so the square root stays defined when the requested angle cannot be reached.
	if (discriminator < 0.0)
	  discriminator = 0.0;

	double sinPart = z * a1 * a2 + a1 * Math.sqrt(discriminator);
	double cosPart = z * a1 * a1 - a2 * Math.sqrt(discriminator);
	double xl = z * (direction.x * cosPart + direction.y * sinPart);
	double yl = z * (direction.y * cosPart - direction.x * sinPart);

	movePoint(0, 
	  neighbours[0].endpoints[0].x + xl, 
	  neighbours[0].endpoints[0].y + yl);
      }
    } else {
      // Without a floor, the moving end is placed width away from the other end along the angle.
      // Example: width 10 and argument -π/2 put the end at start + (0, 10).
      if ((point == 1) && !isFixed(1))
	movePoint(1, width * Math.cos(angle) + endpoints[0].x, width * Math.sin(angle) + endpoints[0].y);
      else if ((point == 0) && !isFixed(0))
	movePoint(0, endpoints[1].x - width * Math.cos(angle), endpoints[1].y - width * Math.sin(angle));
    }
  } 

  /**
   * Returns the live endpoint object, which may be shared with a neighbour; changing it skips
   * updateGeometry.
   */
  @Override
  public Vector2d getPoint(int pointNum) {
    return endpoints[pointNum];
  }

  @Override
  public Vector getPoints() {
    pointCache.removeAllElements();
    pointCache.addElement(endpoints[0]);
    pointCache.addElement(endpoints[1]);
    return pointCache;
  }

  public Wall getNeighbour(int idx) {
     return neighbours[idx];
  }

  public double[][] getWallPolygon() {
     return wallPolygon;
  }

  public double[][] getLocalWallPolygon() {
     return localWallPolygon;
  }

  /**
   * Walks the outline in order. It takes corners 0 and 1, then the niche points on side 1 in x
   * order, then corners 2 and 3, then the side-0 niche points in reverse order with their points
   * reversed. Only components whose niche parameter for that side is non-zero add points.
   */
  public Vector getWallBottomPolygon() {
    Vector polygon = new Vector();

    Vector2d corner = new Vector2d(wallPolygon[0][0],wallPolygon[1][0]);
    polygon.addElement(corner);

    corner = new Vector2d(wallPolygon[0][1],wallPolygon[1][1]);
    polygon.addElement(corner);

    double[] depth = getDepthCoords();
    int componentNum = components.size();
    int i;

    for (i = 0; i < componentNum; i++) {
      WallComponent comp = (WallComponent)components.elementAt(i);

      if (comp.getNicheParams()[1] != 0) {
        Vector corners = comp.getNichePoints(1, depth);

	polygon.addElement(corners.elementAt(0));
	polygon.addElement(corners.elementAt(1));
	polygon.addElement(corners.elementAt(2));
	polygon.addElement(corners.elementAt(3));
      }
    } 

    corner = new Vector2d(wallPolygon[0][2],wallPolygon[1][2]);
    polygon.addElement(corner);

    corner = new Vector2d(wallPolygon[0][3],wallPolygon[1][3]);
    polygon.addElement(corner);

    for (i = componentNum - 1; i >= 0; i--) {
      WallComponent comp = (WallComponent)components.elementAt(i);

      if (comp.getNicheParams()[0] != 0) {
        Vector corners = comp.getNichePoints(0, depth);

	polygon.addElement(corners.elementAt(3));
	polygon.addElement(corners.elementAt(2));
	polygon.addElement(corners.elementAt(1));
	polygon.addElement(corners.elementAt(0));
      }
    } 

    return polygon;
  } 

  /**
   * Both ends must be free, because moving the wall also moves the endpoints it shares with its
   * neighbours. Both neighbours are checked and rebuilt.
   */
  public boolean move(double xRel, double yRel) {
    if (isFixed(0) || isFixed(1))
      return false;

    Vector2d oldLeft = new Vector2d(endpoints[0].x, endpoints[0].y);
    Vector2d oldRight = new Vector2d(endpoints[1].x, endpoints[1].y);

    endpoints[0].set(endpoints[0].x + xRel, endpoints[0].y + yRel);
    endpoints[1].set(endpoints[1].x + xRel, endpoints[1].y + yRel);
    if (!canMove(true, true)) {
      endpoints[0].set(oldLeft);
      endpoints[1].set(oldRight);
      return false;
    }

    updateGeometry(true, true, null);

    return true;
  }

  /**
   * Same as the relative move, but with absolute positions: points[0] becomes the start and
   * points[1] the end.
   */
  public boolean move(Vector2d[] points) {
    if (isFixed(0) || isFixed(1))
      return false;

    Vector2d oldLeft = new Vector2d(endpoints[0].x, endpoints[0].y);
    Vector2d oldRight = new Vector2d(endpoints[1].x, endpoints[1].y);

    endpoints[0].set(points[0].x, points[0].y);
    endpoints[1].set(points[1].x, points[1].y);

    if (!canMove(true, true)) {
      endpoints[0].set(oldLeft);
      endpoints[1].set(oldRight);
      return false;
    }

    updateGeometry(true, true, null);

    return true;
  }

  public boolean moveSnap(double xRel, double yRel) {
    if (isFixed(0) || isFixed(1))
      return false;

    Vector2d oldLeft = new Vector2d(endpoints[0].x, endpoints[0].y);
    Vector2d oldRight = new Vector2d(endpoints[1].x, endpoints[1].y);

    // Each end is snapped separately, so the wall may change length or direction.
    room.snapWallPoint(this, 0, endpoints[0].x + xRel, endpoints[0].y + yRel);
    room.snapWallPoint(this, 1, endpoints[1].x + xRel, endpoints[1].y + yRel);

    if (!canMove(true, true)) {
      endpoints[0].set(oldLeft);
      endpoints[1].set(oldRight);
      return false;
    }

    updateGeometry(true, true, null);

    return true;
  } 

  /**
   * Only the selected end is snapped; the other end is then rebuilt in place from the snapped end
   * and the two given points with sub and add.
   */
  public boolean moveSnap(Vector2d[] vec) {
    if (isFixed(0) || isFixed(1))
      return false;

    Vector2d oldLeft = new Vector2d(endpoints[0].x, endpoints[0].y);
    Vector2d oldRight = new Vector2d(endpoints[1].x, endpoints[1].y);

    if (selectedPoint == 0) {
      room.snapWallPoint(this, 0, vec[0].x, vec[0].y);
      endpoints[1].sub(endpoints[0], vec[0]);
      endpoints[1].add(vec[1]);
    } else {
      room.snapWallPoint(this, 1, vec[1].x, vec[1].y);
      endpoints[0].sub(endpoints[1], vec[1]);
      endpoints[0].add(vec[0]);
    } 

    if (!canMove(true, true)) {
      endpoints[0].set(oldLeft);
      endpoints[1].set(oldRight);
      return false;
    }

    updateGeometry(true, true, null);

    return true;
  }

  /**
   * Any index other than 0 sets the right ID.
   */
  public void setNeighbourId(int wallIdx, int wallID) {
    if (wallIdx == 0)
      leftNeighbourId = wallID;
    else
      rightNeighbourId = wallID;
  }

  /**
   * Passing this wall as exclude joins and refreshes the neighbours only. This wall's local
   * polygon, representations and floor are left as they were.
   */
  public void setPoint(int pointNum, Vector2d point) {
    endpoints[pointNum].set(point);
    updateGeometry(false, false, this);
  }

  /**
   * These three internal setters do no checks and no refresh, unlike setHeight, setDepth and
   * setFixed.
   */
  public void setHeightInternal(double height) {
    this.height = height;
  } 

  public void setDepthInternal(double depth) {
    this.depth = depth;
  }

  public void setFixedInternal(boolean fixed) {
    this.fixed = fixed;
  }

  @Override
  public void writeChildren(XMLWriter xmlWriter) throws IOException {
    for (Enumeration e = components.elements(); e.hasMoreElements(); ) {
      WallComponent wallComp = (WallComponent)e.nextElement();

      wallComp.writeXML(xmlWriter);
    } 
  } 

  @Override
  public void writeAttributes(XMLWriter xmlWriter) throws IOException {
    super.writeAttributes(xmlWriter);

    // The IDs are taken from the current links before writing, with -1 for a missing neighbour.
    leftNeighbourId = -1;
    if (neighbours[0] != null)
      leftNeighbourId = neighbours[0].getID();
    rightNeighbourId = -1;
    if (neighbours[1] != null)
      rightNeighbourId = neighbours[1].getID();

    xmlWriter.writeAttribute("left", Integer.toString(leftNeighbourId));
    xmlWriter.writeAttribute("right", Integer.toString(rightNeighbourId));
    xmlWriter.writeAttribute("x1", Double.toString(endpoints[0].x));
    xmlWriter.writeAttribute("y1", Double.toString(endpoints[0].y));
    xmlWriter.writeAttribute("x2", Double.toString(endpoints[1].x));
    xmlWriter.writeAttribute("y2", Double.toString(endpoints[1].y));
    xmlWriter.writeAttribute("height", Double.toString(height));
    xmlWriter.writeAttribute("depth", Double.toString(depth));
    xmlWriter.writeAttribute("fixed", fixed + "");

    xmlWriter.writeAttribute("texture", frontTexture);
    // getRGB writes the colour as one signed int, which parseAttributes reads back through new
    // Color(int).
    xmlWriter.writeAttribute("color", "" + frontColor.getRGB());
  } 

  /**
   * A parsed component goes in at its own x offset. add's result is ignored, so a component that
   * overlaps or lies outside the wall is logged and dropped.
   */
  @Override
  public boolean parseChildren(Object obj, String encoding) {
    if (obj instanceof WallComponent) {
      WallComponent wallComp = (WallComponent)obj;

      add(wallComp, wallComp.frontShape.x);
    } 

    return super.parseChildren(obj, encoding);
  } 

  /**
   * Missing attributes keep their current values. The endpoints are written directly, without
   * updateGeometry; resolveIDs rebuilds the geometry after loading.
   */
  @Override
  public boolean parseAttributes(Hashtable attributes) {
    String value;
    File imgFile;

    if ((value = (String)attributes.get("left")) != null)
      leftNeighbourId = Integer.valueOf(value).intValue();
    if ((value = (String)attributes.get("right")) != null)
      rightNeighbourId = Integer.valueOf(value).intValue();

    if ((value = (String)attributes.get("x1")) != null)
      endpoints[0].x = Double.valueOf(value).doubleValue();
    if ((value = (String)attributes.get("y1")) != null)
      endpoints[0].y = Double.valueOf(value).doubleValue();
    if ((value = (String)attributes.get("x2")) != null)
      endpoints[1].x = Double.valueOf(value).doubleValue();
    if ((value = (String)attributes.get("y2")) != null)
      endpoints[1].y = Double.valueOf(value).doubleValue();

    if ((value = (String)attributes.get("height")) != null)
      height = Double.valueOf(value).doubleValue();
    if ((value = (String)attributes.get("depth")) != null)
      depth = Double.valueOf(value).doubleValue();
    if ((value = (String)attributes.get("fixed")) != null)
      fixed = Boolean.valueOf(value).booleanValue();

    // Relative texture paths are resolved against the working directory, and a missing file leaves
    // the current texture in place.
    if ((value = (String)attributes.get("texture")) != null)
      if ((imgFile = new File(value)).exists())
        setFrontTexture(value);
      else
        Log.severe("Wall: texture file " + imgFile +
	  " cannot be opened, ignoring.");
    if ((value = (String)attributes.get("color")) != null)
      setFrontColor(new Color(new Integer(value).intValue()));

    return super.parseAttributes(attributes);
  } 

  @Override
  public void resolveIDs() {
    // Nulling the command stops connectTo from starting the floor command for a loop that is only
    // being rebuilt from a file; it is restored at the end.
    AddFloorCmd cmd = addFloorCmd;
    addFloorCmd = null;

    if ((leftNeighbourId != -1) && (neighbours[0] == null)) {
      Wall leftWall = (Wall)room.getObjectByID(leftNeighbourId);

      // The parsed start point is replaced by the left wall's end object. Clearing the left wall's
      // pending right ID keeps its own resolveIDs from linking the pair again.
      connectTo(leftWall, 0);
      leftNeighbourId = -1;
      leftWall.rightNeighbourId = -1;
    } 
    if ((rightNeighbourId != -1) && (neighbours[1] == null)) {
      Wall rightWall = (Wall)room.getObjectByID(rightNeighbourId);

      connectTo(rightWall, 1);
      rightNeighbourId = -1;
      rightWall.leftNeighbourId = -1;
    }

    // An unlinked wall got no rebuild from connectTo, but its endpoints were set directly, so it
    // is rebuilt here.
    if ((neighbours[0] == null) && (neighbours[1] == null))
      updateGeometry(false, false, null);

    addFloorCmd = cmd;
  }

  public int getSelectedPoint() {
    return selectedPoint;
  }

  /**
   * Selecting the end point recomputes the right neighbour's angle, as setSelected does.
   */
  public void setSelectedPoint(int index) {
    if (selectedPoint == index)
      return;

    selectedPoint = index;
    if ((selectedPoint == 1) &&
	(neighbours[1] != null))
      neighbours[1].computeNeighbourAngle();

    updateRepresentations();
  }

  /**
   * The offset is measured from the room origin.
   */
  public UnitValue getPositionX() {
    double left = endpoints[selectedPoint].x - room.getOriginX();

    MetricUnits.getFormatter().toUnitValue(new BigDecimal(left), positionXValue);

    return positionXValue;
  }
  
  /**
   * Shifts the whole wall so that the selected point lands on the target. Example: origin 1, point
   * x 3, new value 5 gives move(3, 0).
   */
  public void setPositionX(UnitValue newVal) {
    double val = MetricUnits.getFormatter().toInternal(newVal).doubleValue();

    move(val + room.getOriginX() - endpoints[selectedPoint].x, 0);
  }

  public UnitValue getPositionY() {
    // Plan y is negated. Example: a point 2 past the origin in plan y is reported as -2, and
    // setPositionY negates it back.
    double top = -(endpoints[selectedPoint].y - room.getOriginY());

    MetricUnits.getFormatter().toUnitValue(new BigDecimal(top), positionYValue);

    return positionYValue;
  }
  
  public void setPositionY(UnitValue newVal) {
    double val = -MetricUnits.getFormatter().toInternal(newVal).doubleValue();

    move(0, val + room.getOriginY() - endpoints[selectedPoint].y);
  }

  public UnitValue getWidth() {
    MetricUnits.getFormatter().toUnitValue(new BigDecimal(width), widthValue);

    return widthValue;
  }

  /**
   * Lengths of zero or less are ignored. The moving point is given in local coordinates (x along
   * the wall) and mapped into the plan by transform. Example: width 10, new value 4, start
   * selected: a free end goes to local x 4; if the end is fixed, the start goes to local x 6
   * instead. If both ends are fixed, movePoint refuses.
   */
  public void setWidth(UnitValue newVal) {
    double val = MetricUnits.getFormatter().toInternal(newVal).doubleValue();
    int point = 0;

    if (val <= 0)
      return;

    widthBuffer[0][0] = 0;
    widthBuffer[1][0] = 0;
    if (selectedPoint == 0) {
      point = 1;
      if (!isFixed(1))
	widthBuffer[0][0] = val;
      else if (!isFixed(0)) {
	widthBuffer[0][0] = width - val;
	point = 0;
      }
    } else {
      if (!isFixed(0))
	widthBuffer[0][0] = width - val;
      else if (!isFixed(1)) {
	widthBuffer[0][0] = val;
	point = 1;
      }
    }

    transform.transformPoints(widthBuffer, 0, widthBuffer, 0, 1);    
    movePointConstraint(point, widthBuffer[0][0], widthBuffer[1][0]);
  }
  
  /**
   * Returns degrees. With a floor, the start joint shows this wall's angle and the end joint shows
   * the right neighbour's. The value is normalised to [0, 360) and mirrored for negative groups.
   * Example: -π/2 gives 270, or 90 when isClosedGroup is negative.
   */
  public UnitValue getAngle() {
    double degrees;

    if (this.floor != null) {
      if (selectedPoint == 0)
        degrees = angle * 180.0 / Math.PI;
      else
	degrees = neighbours[1].angle * 180.0 / Math.PI;
    } else
      degrees = rotation.alpha * 180.0f / Math.PI;

    if (degrees < 0)
      degrees += 360;
    if ((this.floor != null) && (isClosedGroup() < 0))
      degrees = 360.0 - degrees;

    AngleUnits.getUnitFormat().toUnitValue(new BigDecimal(degrees), angleValue);
    return angleValue;
  }

  /**
   * Reverses getAngle's mirroring and converts to radians with a negated sign. At the start joint
   * it turns this wall's end if that is free, otherwise the left neighbour's start. At the end
   * joint the right neighbour applies the angle to one of its ends.
   */
  public void setAngle(UnitValue newVal) {
    double val = AngleUnits.getUnitFormat().toInternal(newVal).doubleValue();

    if ((this.floor != null) && (isClosedGroup() < 0))
      val = 360.0 - val;

    val = val * (-Math.PI / 180.0);

    if (this.floor != null) {
      if (selectedPoint == 0) {
	if (!isFixed(1))
	  applyAngle(val, false);
	else if (!neighbours[0].isFixed(0))
	  applyAngle(val, true);
      } else {
	if (!isFixed(0))
	  neighbours[1].applyAngle(val, true);
	else if (!neighbours[1].isFixed(1))
	  neighbours[1].applyAngle(val, false);
      }
    } else {
      if (!isFixed(1))
	movePoint(1, width * Math.cos(val) +
	  endpoints[0].x, width * Math.sin(val) +
	  endpoints[0].y);
      else if (!isFixed(0))
	movePoint(0, endpoints[1].x -
	  width * Math.cos(val), endpoints[1].y -
	  width * Math.sin(val));
    }
  }

  /**
   * With fixed false, this wall's end is placed from the left neighbour's direction turned by the
   * angle and scaled to this length. With fixed true, this wall stays put; its direction is turned
   * the other way and scaled to the neighbour's length, and the neighbour's start is moved to that
   * offset from the shared joint.
   */
  private void applyAngle(double angle, boolean fixed) {
    if (!fixed) {
      this.angle = angle;

      double sin = Math.sin(angle);
      double cos = Math.cos(angle);
      double xLeft = width / neighbours[0].width * (neighbours[0].direction.x * cos + neighbours[0].direction.y * sin);
      double yLeft = width / neighbours[0].width * (neighbours[0].direction.y * cos - neighbours[0].direction.x * sin);

      movePointConstraint(1, 
	endpoints[0].x - xLeft, endpoints[0].y - yLeft);
    } else if (fixed) {
      this.angle = -angle;

      double sin = Math.sin(-angle);
      double cos = Math.cos(-angle);
      double xRight = neighbours[0].width / width * (direction.x * cos + direction.y * sin);
      double yRight = neighbours[0].width / width * (direction.y * cos - direction.x * sin);

      xRight += neighbours[0].endpoints[1].x;
      yRight += neighbours[0].endpoints[1].y;
      neighbours[0].movePointConstraint(0, xRight, yRight);
    }
  }

  public UnitValue getHeight() {
    MetricUnits.getFormatter().toUnitValue(new BigDecimal(height), heightValue);

    return heightValue;
  }

  /**
   * Values of zero or less, and heights not above every component's top, are ignored.
   */
  public void setHeight(UnitValue newVal) {
    double val = MetricUnits.getFormatter().toInternal(newVal).doubleValue();

    if (val <= 0)
      return;
    if (!canChangeHeight(val))
      return;

    setHeight(val);
  }

  /**
   * Height does not change the plan outline, so only the representations are refreshed.
   */
  public void setHeight(double newHeight) {
    height = newHeight;
    updateRepresentations();
  }

  public UnitValue getDepth() {
    MetricUnits.getFormatter().toUnitValue(new BigDecimal(depth), depthValue);

    return depthValue;
  }

  /**
   * Values of zero or less are ignored, and so is any depth not larger than a component's combined
   * niche depths.
   */
  public void setDepth(UnitValue newVal) {
    double val = MetricUnits.getFormatter().toInternal(newVal).doubleValue();

    if (val <= 0)
      return;
    if (!canChangeDepth(val))
      return;

    setDepth(val);
  }

  /**
   * Depth widens the outline, so both joints are rebuilt; the components are refreshed afterwards
   * because their niches depend on the depth.
   */
  public void setDepth(double newDepth) {
    depth = newDepth;

    updateGeometry(true, true, null);

    for (Enumeration e = components.elements(); e.hasMoreElements(); ) {
      WallComponent comp = (WallComponent)e.nextElement();
      comp.updateRepresentations();
    }
  }

  public boolean getFixed() {
    return fixed;
  }

  public void setFixed(boolean fixed) {
    this.fixed = fixed;
    updateRepresentations();
  }

  public Vector getFrontTextures() {
    return frontTextures;
  }

  /**
   * Returns -1 when the current texture path is not in the list, for example one loaded from
   * another folder.
   */
  public int getFrontTexturesChoice() {
    int val = -1;

    for (int i = 0, n = frontTextures.size(); i < n; i++) {
      KeyValuePair pair = (KeyValuePair)frontTextures.elementAt(i);

      if (pair.key.equals(frontTexture)) {
        val = i;
        break;
      }
    }

    return val;
  }

  /**
   * choice must be a valid index in frontTextures.
   */
  public void setFrontTexturesChoice(int choice) {
    setFrontTexture((String)((KeyValuePair)frontTextures.elementAt(choice)).key);
  }

  public Color getFrontColor() {
    return frontColor;
  }
  
  public void setFrontColor(Color newFrontColor) {
    frontColor = newFrontColor;

    updateRepresentations();
  }
}
