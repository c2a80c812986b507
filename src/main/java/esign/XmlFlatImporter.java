/*
 * Imports a flat described in XML into the client's viewer as one undoable group. importFile
 * checks that the root element is named flat, optionally deletes existing objects, and walks the
 * tree through importElement, which dispatches by element name. A room builds walls from its
 * points and keeps them in walls, and the later door, window and niche children of that room
 * attach to those walls by edge index. Object children collect outlines in objectPoints, which the
 * room then combines with its floor outline into a new floor path. walls and floorRegion are
 * cleared when the import ends.
 */
package esign;

import com.belretra.eroom.Door;
import com.belretra.eroom.EroomViewer;
import com.belretra.eroom.Floor;
import com.belretra.eroom.FloorRegion;
import com.belretra.eroom.Niche;
import com.belretra.eroom.RepresentationFactory;
import com.belretra.eroom.Wall;
import com.belretra.eroom.Window;
import com.belretra.eroom.geom.Path;
import com.belretra.eroom.geom.PathUtilities;
import com.belretra.eroom.undoable.DeleteObjectAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.Log;
import com.belretra.util.UndoableActionGroup;
import com.belretra.xml.Attr;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.belretra.xml.Node;
import com.belretra.xml.Parser;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class XmlFlatImporter
{
	public ParkettstudioClient client;
	public Wall[] walls;
	public FloorRegion floorRegion;
	public Vector objectPoints;
	
	public XmlFlatImporter(final ParkettstudioClient client) {
		this.client = client;
	}
	
	public final boolean importFile(final File file, final boolean keepExisting) {
		final Parser parser;
		final Document document;
		// A failed parse or a root element other than flat returns false before any change is
		// made.
		if ((document = (parser = new Parser()).parse(file.getPath())) == null) {
			return false;
		}
		final Element documentElement;
		if (!(documentElement = document.getDocumentElement()).getNodeName()
				.equalsIgnoreCase("flat")) {
			return false;
		}
		final UndoableActionGroup undoableActionGroup;
		(undoableActionGroup = new UndoableActionGroup(ParkettstudioClient
				.localize("ImportOptiAufmassAction.undo"))).begin();
		final EroomViewer viewer = this.client.viewer;
		if (!keepExisting) {
			DeleteObjectAction.deleteObjects(viewer.getDeletableObjects(false));
		}
		this.importElement(documentElement);
		viewer.setDefaultCursorPosition();
		viewer.rescaleViews();
		undoableActionGroup.end();
		try {
			// An execution failure is only logged, and the method still returns true.
			undoableActionGroup.execute(true);
		} catch (Exception ex) {
			Log.error(ex);
		}
		this.walls = null;
		this.floorRegion = null;
		return true;
	}

	public final void importElement(final Element element) {
		// Names are compared case-insensitively; an unknown element is skipped together with its
		// children.
		final String nodeValue = element.getNodeName();
		if (nodeValue.equalsIgnoreCase("flat")) {
			this.importFlat(element);
		} else if (nodeValue.equalsIgnoreCase("room")) {
			this.importRoom(element);
		} else if (nodeValue.equalsIgnoreCase("object")) {
			this.importObject(element);
		} else if (nodeValue.equalsIgnoreCase("door")) {
			this.importDoor(element);
		} else if (nodeValue.equalsIgnoreCase("window")) {
			this.importWindow(element);
		} else if (nodeValue.equalsIgnoreCase("niche")) {
			this.importNiche(element);
		}
	}

	public final void importChildren(final Element element) {
		for (int i = 0; i < element.getChildCount(); ++i) {
			final Node child;
			// Only children of node type 1 are cast to Element and dispatched; other node types
			// are skipped.
			if ((child = element.getChild(i)).getNodeType() == 1) {
				this.importElement((Element) child);
			}
		}
	}

	public final void importFlat(final Element element) {
		this.importChildren(element);
	}

	public final void importRoom(final Element element) {
		// A fresh FloorRegion is created per room and is used to parse this room's and its
		// objects' point lists.
		this.floorRegion = new FloorRegion();
		Vector constructPointListV = null;
		double[] depths = null;
		double height = -1.0;
		final String attribute;
		if ((attribute = element.getAttribute("points")) != null
				&& attribute.length() > 0) {
			constructPointListV = this.floorRegion
					.constructPointListV(attribute);
		}
		if (constructPointListV == null || constructPointListV.size() == 0) {
			Log.severe("OptiAufmassImporter: <room> has no points");
		} else {
			final String attribute2;
			if ((attribute2 = element.getAttribute("depth")) != null
					&& attribute2.length() > 0) {
				depths = this.floorRegion.constructList(attribute2);
			}
			// Depths, when given, must have one entry per point; a mismatch logs and skips the
			// room.
			if (depths != null && depths.length != constructPointListV.size()) {
				Log.severe("OptiAufmassImporter: <room> specified different number of edges for points ("
						+ constructPointListV.size()
						+ ") and depths ("
						+ depths.length + ")");
			} else {
				final String attribute3;
				if ((attribute3 = element.getAttribute("height")) != null
						&& attribute3.length() > 0) {
					try {
						// An unparsable height leaves -1, which the check below treats as no
						// height.
						height = Double.parseDouble(attribute3);
					} catch (NumberFormatException ex) {}
				}
				final double[][] points;
				(points = new double[2][constructPointListV.size()])[0] = new double[constructPointListV
						.size()];
				points[1] = new double[constructPointListV.size()];
				for (int i = 0; i < constructPointListV.size(); ++i) {
					final Vector2d vector2d;
					points[0][i] = (vector2d = (Vector2d) constructPointListV
							.get(i)).x;
					points[1][i] = vector2d.y;
				}
				// the walls built from the points are captured when the command stops
				final var wallsFromPointsCmd = new WallsFromPointsCmd(this.client,
						points, false) {
					public Wall[] walls;

					@Override
					public final void stop() {
						this.walls = this.createWalls();
						this.points = null;
					}
				};
				wallsFromPointsCmd.start();
				// Takes the walls stored by the overridden stop method.
				this.walls = wallsFromPointsCmd.walls;
				for (int j = 0; j < this.walls.length; ++j) {
					// Depths are matched to walls by position, and a depth of -1.0 keeps that
					// wall's depth unchanged.
					if (depths != null && depths[j] != -1.0) {
						this.walls[j].setDepth(depths[j]);
					}
					if (height > 0.0) {
						this.walls[j].setHeight(height);
					}
				}
				// Reset for each room, so the objects collected below belong to this room only.
				this.objectPoints = new Vector();
				this.importChildren(element);
				if (this.objectPoints.size() > 0) {
					// Slot 0 holds the floor outline and each object follows; two objects give
					// three contours.
					final double[][][] contours = new double[this.objectPoints
							.size() + 1][][];
					final Vector points2 = this.walls[0].getFloor().getPoints();
					contours[0] = new double[points2.size()][2];
					for (int k = 0; k < points2.size(); ++k) {
						final Vector2d vector2d2;
						contours[0][k][0] = (vector2d2 = (Vector2d) points2
								.get(k)).x;
						contours[0][k][1] = vector2d2.y;
					}
					for (int l = 0; l < this.objectPoints.size(); ++l) {
						contours[l + 1] = (double[][]) this.objectPoints.get(l);
					}
					final PolygonRegion fromContours = PolygonRegion
							.fromContours(contours);
					// Cleared so the path below is applied only when the floor has at least one
					// region.
					this.floorRegion = null;
					final Floor floor;
					Vector floorRegions;
					if ((floor = this.walls[0].getFloor()) != null
							&& (floorRegions = floor.getFloorRegions()) != null
							&& floorRegions.size() > 0) {
						this.floorRegion = (FloorRegion) floorRegions.get(0);
					}
					if (this.floorRegion != null && fromContours != null) {
						// Only the first path produced from the combined area is applied.
						final Path path = PathUtilities.fromArea(fromContours)[0];
						this.floorRegion.setPath(path);
						this.floorRegion.update();
					}
				}
			}
		}
	}

	public final void importObject(final Element element) {
		Vector constructPointListV = null;
		final String attribute;
		if ((attribute = element.getAttribute("points")) != null
				&& attribute.length() > 0) {
			// Relies on the enclosing room having set floorRegion and objectPoints.
			constructPointListV = this.floorRegion
					.constructPointListV(attribute);
		}
		if (constructPointListV == null || constructPointListV.size() == 0) {
			Log.severe("OptiAufmassImporter: <object> has no points");
		} else {
			// Stored as one x,y pair per row, the reverse of the layout importRoom builds for
			// walls; four points give double[4][2].
			final double[][] points = new double[constructPointListV.size()][2];
			for (int i = 0; i < constructPointListV.size(); ++i) {
				final Vector2d vector2d;
				points[i][0] = (vector2d = (Vector2d) constructPointListV
						.get(i)).x;
				points[i][1] = vector2d.y;
			}
			this.objectPoints.add(points);
		}
	}

	public final Wall findEdgeWall(final Element element) {
		int edge = -1;
		final String attribute;
		if ((attribute = element.getAttribute("edge")) != null
				&& attribute.length() > 0) {
			try {
				edge = Integer.parseInt(attribute);
			} catch (NumberFormatException ex) {}
		}
		// The index must select one of the current room's walls; with four walls, edge="4" or a
		// missing or unparsable value logs and returns null.
		if (edge < 0 || edge >= this.walls.length) {
			Log.severe("OptiAufmassImporter: \"edge\" attribute is missing or invalid");
			return null;
		}
		return this.walls[edge];
	}

	public final Hashtable readAttributes(final Element element) {
		final Hashtable attributes;
		// Copies each entry with the same key, replacing the Attr object by its value.
		final Set entrySet = (attributes = element.getAttributes()).entrySet();
		final Hashtable<Object, Object> hashtable = new Hashtable<Object, Object>(
				attributes.size());
		final Iterator<Map.Entry<Object, Object>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			final Map.Entry entry;
			final Attr attr = (Attr) (entry = iterator.next()).getValue();
			hashtable.put(entry.getKey(), attr.getValue());
		}
		return hashtable;
	}

	public final void importDoor(final Element element) {
		final Wall edgeWall;
		if ((edgeWall = this.findEdgeWall(element)) == null) {
			return;
		}
		final Door door = new Door();
		RepresentationFactory.getInstance().createRepresentations(door);
		// Attributes are parsed before adding because the position along the wall comes from the
		// front shape's x.
		door.parseAttributes(this.readAttributes(element));
		edgeWall.add(door, door.getFrontShape().x);
		final String attribute;
		// The type is applied only when the door was attached to a wall and the value parses as an
		// integer.
		if ((attribute = element.getAttribute("type")) != null
				&& attribute.length() > 0 && door.getWall() != null) {
			try {
				door.setDoorTypesChoice(Integer.parseInt(attribute));
			} catch (NumberFormatException ex) {}
		}
	}

	public final void importWindow(final Element element) {
		final Wall edgeWall;
		if ((edgeWall = this.findEdgeWall(element)) == null) {
			return;
		}
		final Window window = new Window();
		RepresentationFactory.getInstance().createRepresentations(window);
		window.parseAttributes(this.readAttributes(element));
		edgeWall.add(window, window.getFrontShape().x);
	}

	public final void importNiche(final Element element) {
		final Wall edgeWall;
		if ((edgeWall = this.findEdgeWall(element)) == null) {
			return;
		}
		final Niche niche = new Niche();
		RepresentationFactory.getInstance().createRepresentations(niche);
		final Hashtable hashtable;
		(hashtable = new Hashtable()).put("nicheDepthFront", "0");
		hashtable.put("nicheDepthBack", "0");
		hashtable.put("nicheHeight", "0");
		hashtable.putAll(this.readAttributes(element));
		// y always follows nicheHeight, replacing any y attribute; with no nicheHeight, y becomes
		// "0".
		hashtable.put("y", hashtable.get("nicheHeight"));
		niche.parseAttributes(hashtable);
		edgeWall.add(niche, niche.getFrontShape().x);
	}
}
