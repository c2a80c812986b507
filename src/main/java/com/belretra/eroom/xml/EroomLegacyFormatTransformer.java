/*
 * Rewrites a parsed legacy document into the current nested node layout through the inherited
 * writer, with one write method for each recognised legacy tag. Attributes are copied under new
 * names or joined into one node, and child elements are emitted inside wrapper nodes. Floor
 * regions need the most work. Their flat point list becomes a Path and the per-edge attribute
 * lists are pruned to match. Their accessories become Part children, and their pattern names are
 * resolved through patternReferences into relative references.
 */
package com.belretra.eroom.xml;

import com.belretra.eroom.geom.Path;
import com.belretra.xml.AbstractTransformer;
import com.belretra.xml.Document;
import com.belretra.xml.Element;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import esign.Vector2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Transforms XML written in the old Eroom format into the new format.
 */
public class EroomLegacyFormatTransformer extends AbstractTransformer {

  /**
   * Maps a legacy pattern name, taken from a floor region's design or frieze attribute, to the
   * reference string written under floor-installation.
   */
  public HashMap patternReferences;
  
  public void setPatternReferences(HashMap patternReferences) {
    this.patternReferences = patternReferences;
  }
  
  /**
   * After the base transform, the EroomConfiguration descendant returned by findDescendant is
   * written as the eroom node. If none is found, nothing more is written here.
   */
  public void transform(Document document, HierarchicalStreamWriter writer) {
    super.transform(document, writer);
    Element elt = findDescendant(document.getDocumentElement(), "EroomConfiguration");
    if (elt != null)
      writeConfiguration(elt);
  }
  
  @Override
  public final void writeElement(Element elt) {    
    String tagName = elt.getTagName();
    // The first five tags match case-insensitively and the rest match exactly. Any other tag
    // writes nothing here.
    if (tagName.equalsIgnoreCase("EroomConfiguration")) {
      writeConfiguration(elt);
    }
    else if (tagName.equalsIgnoreCase("Wall")) {
      writeWall(elt);
    }
    else if (tagName.equalsIgnoreCase("Window")) {
      writeWindow(elt);
    }
    else if (tagName.equalsIgnoreCase("Door")) {
      writeDoor(elt);
    }
    else if (tagName.equalsIgnoreCase("Niche")) {
      writeNiche(elt);
    }
    else if (tagName.equals("Floor")) {
      writeFloor(elt);
    }
    else if (tagName.equals("DimensioningLine")) {
      writeDimensioningLine(elt);
    }
    else if (tagName.equals("FloorRegion")) {
      writeFloorRegion(elt);
    }
    else if (tagName.equals("Bar")) {
      writeBar(elt);
    }
    else if (tagName.equals("Part")) {
      writePart(elt);
    }
    else if (tagName.equals("ExpansionJoint")) {
      writeExpansionJoint(elt);
    }
  }
  
  public final void writeConfiguration(Element elt) {
    writer.startNode("eroom");
    writeJoinedAttributes(elt, new String[] {"x", "y"}, "origin");
    // no other direct attributes
    writeChildren(elt, null, "objects");
    writer.endNode();
  }
  
  public final void writeCommonAttributes(Element elt) {
    writeAttributeValue(elt, "id", "id");
    writeAttributeValue(elt, "name", "name");
  }
  
  public final void writeWall(Element elt) {
    writer.startNode("wall");
    writeCommonAttributes(elt);
    writeAttributeValue(elt, "left", "left-wall");
    writeAttributeValue(elt, "right", "right-wall");
    writeJoinedAttributes(elt, new String[] {"x1", "y1"}, "p1");
    writeJoinedAttributes(elt, new String[] {"x2", "y2"}, "p2");
    writeAttributeValue(elt, "height", "height");
    writeAttributeValue(elt, "depth", "depth");
    writeAttributeValue(elt, "fixed", "fixed");
    writeAttributeValue(elt, "texture", "texture");
    writeAttributeValue(elt, "color", "color");
    writeChildren(elt, null, "wall-components");
    writer.endNode();
  }
  
  /**
   * Window, door and niche all use this, so all three emit the same common, shape and
   * niche-dimension nodes.
   */
  public final void writeRectangularShape(Element elt) {
    writeCommonAttributes(elt);
    writeJoinedAttributes(elt, new String[] {"x", "y", "width", "height"}, "shape");
    writeAttributeValue(elt, "nicheDepthFront", "niche-depth-front");
    writeAttributeValue(elt, "nicheDepthBack", "niche-depth-back");
    writeAttributeValue(elt, "nicheHeight", "niche-height");
  }
  
  public final void writeWindow(Element elt) {
    writer.startNode("window");
    writeRectangularShape(elt);
    writeAttributeValue(elt, "windowTexture", "window-texture");
    writeAttributeValue(elt, "windowColor", "window-color");
    writeAttributeValue(elt, "frameTexture", "frame-texture");
    writeAttributeValue(elt, "frameColor", "frame-color");
    writer.endNode();
  }
  
  public final void writeDoor(Element elt) {
    writer.startNode("door");
    writeRectangularShape(elt);
    writeAttributeValue(elt, "innerDoor", "inner-door");
    writeAttributeValue(elt, "rightDoor", "right-door");
    writeAttributeValue(elt, "doorTexture", "door-texture");
    writeAttributeValue(elt, "doorColor", "door-color");
    writeAttributeValue(elt, "frameTexture", "frame-texture");
    writeAttributeValue(elt, "frameColor", "frame-color");
    writer.endNode();
  }
  
  public final void writeNiche(Element elt) {
    writer.startNode("niche");
    writeRectangularShape(elt);
    writer.endNode();
  }
  
  public final void writeFloor(Element elt) {
    writer.startNode("floor");
    writeCommonAttributes(elt);
    writeAttributeValue(elt, "wall", "wall");
    writeChildren(elt, null, "floor-regions");
    writer.endNode();
  }

  public final void writeDimensioningLine(Element elt) {
    writer.startNode("dimensioning-line");
    writeCommonAttributes(elt);
    writeAttributeValue(elt, "left", "left-target");
    writeAttributeValue(elt, "leftPoint", "left-target-point");
    writeAttributeValue(elt, "right", "right-target");
    writeAttributeValue(elt, "rightPoint", "right-target-point");
    writeJoinedAttributes(elt, new String[] {"x1", "y1"}, "p1");
    writeJoinedAttributes(elt, new String[] {"x2", "y2"}, "p2");
    writeAttributeValue(elt, "distance", "distance");
    writeJoinedAttributes(elt, new String[] {"textx", "texty"}, "text-position");
    writer.endNode();
  }
  
  public final void writeFloorRegion(Element elt) {
    writer.startNode("floor-region");
        
    writeCommonAttributes(elt);
    
    // points are converted into a path
    String pointsString = elt.getAttribute("points");
    // A region without points writes no path and leaves its reference, fixed, borders and
    // accessories attributes as they were.
    if (pointsString != null && pointsString.length() > 0) {
      ArrayList points = parsePoints(pointsString);
      // writePathFromPoints stores its results back on elt as attributes. It must therefore run
      // before the writeAttributeValue calls below that copy reference, path, fixed, borders and
      // accessories.
      writePathFromPoints(elt, points);
    }

    writeAttributeValue(elt, "reference", "reference-edge");
    writeAttributeValue(elt, "referenceAngle", "reference-angle");
    writeAttributeValue(elt, "automaticAlignment", "automatic-alignment");
    writeJoinedAttributes(elt, new String[] {"startx", "starty"}, "start-point");

    // wrap design and frieze value in floor-installation
    String design = elt.getAttribute("design");
    String frieze = elt.getAttribute("frieze");
    // Either attribute may be null. floor-installation is written anyway and holds only the layers
    // whose pattern name resolves.
    writeFloorInstallation(design, frieze);
    
    writeAttributeValue(elt, "friezeWidth", "frieze-width");
    writeAttributeValue(elt, "friezeWidthStrict", "frieze-width-strict");
    writeAttributeValue(elt, "path", "path");
    writeAttributeValue(elt, "fixed", "fixed");
    writeAttributeValue(elt, "borders", "borders");

    writeChildren(elt, "Bar", "bars");
    
    // wrap accessories ids with Part elements
    ArrayList parts = getChildElements(elt, "Part");
    // A legacy region with no Part children gets them built from its accessories list and appended
    // to elt. The writeChildren call that follows then emits them as edge-accessories.
    if (parts.size() == 0) {
      writeEdgeAccessories(elt);
    }
    
    writeChildren(elt, "Part", "edge-accessories");
    
    writer.endNode();
  }
  
  /**
   * Wraps pattern references with floor-installation. 
   */
  public final void writeFloorInstallation(String design, String frieze) {
    // relative references: two dots climb one level in the element hierarchy,
    // the prefix makes the old references relative to floor-installation
    String xstreamRef = "../../../../../../../../../";
    // patternReferences must be set before any region with a design or frieze is written. A name
    // missing from the map gives null and produces no layer.
    String designRef = (design != null) ? (String)patternReferences.get(design) : null;
    String friezeRef = (frieze != null) ? (String)patternReferences.get(frieze) : null;
    if (designRef != null) designRef = xstreamRef + designRef;
    if (friezeRef != null) friezeRef = xstreamRef + friezeRef;
    writer.startNode("floor-installation");
    if (designRef != null) {
      writer.startNode("main-pattern-Layers");      
      writer.startNode("pattern-layer");
      writer.startNode("pattern");
      writer.addAttribute("reference", designRef);
      writer.endNode();
      writer.endNode();
      writer.endNode();
    }
    if (friezeRef != null) {
      writer.startNode("frieze-pattern-Layers");
      writer.startNode("pattern-layer");
      writer.startNode("pattern");
      writer.addAttribute("reference", friezeRef);
      writer.endNode();
      writer.endNode();
      writer.endNode();
    }
    writer.endNode();
  }
  
  public final void writeBar(Element elt) {
    writer.startNode("bar");
    writeCommonAttributes(elt);
    writeAttributeValue(elt, "index", "index");
    writeAttributeValue(elt, "material", "material");
    writeAttributeValue(elt, "type", "type");
    // The four attributes are joined into one bounds node, the same one that BarConverter parses
    // as a rectangle.
    writeJoinedAttributes(elt, new String[] {"x", "y", "width", "height"}, "bounds");
    writer.endNode();
  }

  public final void writePart(Element elt) {
    writer.startNode("part");
    writeCommonAttributes(elt);
    writeAttributeValue(elt, "identifier", "identifier");
    writeAttributeValue(elt, "edge", "edge");
    writer.endNode();
  }

  public final void writeExpansionJoint(Element elt) {
    writer.startNode("expansion-joint");
    writeCommonAttributes(elt);
    writeJoinedAttributes(elt, new String[] {"x1", "y1"}, "p1");
    writeJoinedAttributes(elt, new String[] {"x2", "y2"}, "p2");
    writeAttributeValue(elt, "depth", "depth");
    writer.endNode();
  }
  
  /**
   * Splits on commas and spaces and drops empty tokens, so "1, 0 ,2" gives [1, 0, 2]. Null or
   * empty input gives an empty list.
   */
  public final ArrayList splitList(String string) {
    ArrayList tokens = new ArrayList();
    if (string == null || string.length() == 0)
      return tokens;
    StringTokenizer st = new StringTokenizer(string, " ,", false); // elements separated by comma or space
    while (st.hasMoreTokens()) {
      String nextToken = st.nextToken();
      tokens.add(nextToken);
    }
    return tokens;
  }
  
  /**
   * Joins with ", ", so [a, b] becomes "a, b". At least one token is needed because the buffer is
   * only created on the first token; the callers in writePathFromPoints check the size first.
   */
  public final String joinList(ArrayList tokens) {
    StringBuffer sb = null;
    for (int i = 0; i < tokens.size(); i++) {
      if (sb != null) {
        sb.append(", ");
      }
      else {
        sb = new StringBuffer();
      }
      sb.append(tokens.get(i));
    }
    return sb.toString();
  }
  
  /**
   * @param pointsString serialized coordinates x1, y1, ..., xn, yn
   * @return list of Vector2d; points repeating the start point share its instance
   */
  public final ArrayList parsePoints(String pointsString) {
    // For 0,0 1,0 1,1 0,0 2,2 3,2 2,2 the result is A, (1,0), (1,1), A, B, (3,2), B. Here A is the
    // first point's instance and B the instance of the point right after A's repeat.
    // writePathFromPoints relies on these shared instances to find where each subpath closes.
    ArrayList result = new ArrayList();
    StringTokenizer st = new StringTokenizer(pointsString, " ,", false); // elements separated by comma or space
    Vector2d lastMatching = null;
    boolean updateMatching = false;
    Vector2d first = null;
    while (st.hasMoreTokens()) {
      try {
        // read floating-point coordinates
        double x = Double.valueOf(st.nextToken()).doubleValue();
        // An x with no y after it makes this nextToken throw NoSuchElementException, which ends
        // parsing and drops that x.
        double y = Double.valueOf(st.nextToken()).doubleValue();
        Vector2d next = new Vector2d(x, y);
        if (lastMatching != null) {
          if (lastMatching.x == next.x && lastMatching.y == next.y) {
            // assign existing instance to avoid recreating path
            next = lastMatching;
            // don't remember last matching point any more
            lastMatching = null;
          }
        }
        if (updateMatching) {
          // remember the next point that might match for further matching
          updateMatching = false;
          // Only the point right after a repeat of the first point is tracked. A later subpath is
          // therefore closed by identity only if it returns to that point.
          lastMatching = next;
        }
        if (first == null) {
          // remember first point
          first = next;
        }
        else if (first.x == next.x && first.y == next.y) {
          // point equals the first one - reuse its instance
          next = first;
          lastMatching = null;
          // remember matching point at the next step
          updateMatching = true;
        }
        result.add(next);
      }
      catch (NoSuchElementException e) {
        break; // no more tokens
      }
    }
    return result;
  }
  
  public final void writePathFromPoints(Element elt, ArrayList points) {
    
    // -1 means the region has no reference edge; an absent or empty attribute keeps that value.
    int reference = -1;
    String referenceString = elt.getAttribute("reference");
    if (referenceString != null && referenceString.length() > 0) {
      reference = (new Integer(referenceString)).intValue();
    }
    
    ArrayList fixed = splitList(elt.getAttribute("fixed"));
    ArrayList borders = splitList(elt.getAttribute("borders"));
    ArrayList accessories = splitList(elt.getAttribute("accessories"));
    
    // write path and store edges that don't need to be present in the new format
    ArrayList removed = new ArrayList();
    
    Path path = new Path();
    
    int size = points.size();
    int k = 0;
    // first becomes true once the first subpath has been closed, and it stays true for every later
    // subpath.
    boolean first = false;

    // parse path
    while (k < size) {
      if (first) {
        // we had a closed path before, mark the trailing edge as removed
        removed.add(new Integer(k));
        // Skipping k drops the repeat of the previous start, so it does not become the next
        // subpath's start. If that repeat was the last point, the loop ends.
        k += 1;
        if (k >= size) break;
      }
      // get the next first point
      Vector2d startPoint = (Vector2d)points.get(k);
      k += 1;
      
      // The Path gets copies, so the shared instances from parsePoints are used only for the
      // identity check below.
      path.moveTo(new Vector2d(startPoint.x, startPoint.y));
  
      Vector2d point = null;
      while (k < size) {
        point = (Vector2d)points.get(k);
        // Identity, not coordinate equality, decides where a subpath ends. A point equal to the
        // start but parsed as a separate instance is drawn as a line.
        if (point != startPoint) {
          // new line to
          path.lineTo(new Vector2d(point.x, point.y));
          k += 1;
        }
        else {
          // we've completed the closed path
          if (first) {
            // mark the closing edge of a following path as removed
            removed.add(new Integer(k));
            k += 1;
          }
          break; // while(k < size)
        }
      }
      path.closePath();
      if (!first) first = true;
    }

    // For the points traced at parsePoints, removed is [3, 6]. Index 3 is the repeated A skipped
    // before the second subpath, and 6 is that subpath's closing B. A region whose first subpath
    // is its only one removes nothing.
    if (removed.size() > 0) {
      // Math.max stops the initial capacity from going negative, which ArrayList rejects, when a
      // list is shorter than removed.
      ArrayList newBorders = new ArrayList(Math.max(0, borders.size() - removed.size()));
      ArrayList newFixed = new ArrayList(Math.max(0, fixed.size() - removed.size()));
      ArrayList newAccessories = new ArrayList(Math.max(0, accessories.size() - removed.size()));

      // update reference
      int lessThanRef = 0;
      if (reference != -1) {
        // lessThanRef counts the removed indices before the reference. With removed [3, 6],
        // reference 5 becomes 4, 6 becomes 4 and 8 becomes 6.
        lessThanRef = removed.size();
        for (int i = 0; i < removed.size(); i++) {
          int index = ((Integer)removed.get(i)).intValue();
          if (index < reference) continue;
          else if (index == reference) {
            // reference edge was removed,
            // readjust reference to the next edge
            lessThanRef = i + 1;
          }
          else { // index > reference
            lessThanRef = i;
          }
          break;
        }
        reference = reference - lessThanRef;
      }
      // clone parallel arrays
      int index = 0;
      // borders drives the loop, so fixed and accessories need at least as many entries as
      // borders. Entries whose index is in removed are dropped from all three lists.
      for (int k0 = 0; k0 < borders.size(); k0++) {
        if (!removed.contains(new Integer(k0))) {
          newBorders.add(borders.get(k0));
          newFixed.add(fixed.get(k0));
          newAccessories.add(accessories.get(k0));
        }
      }
      borders = newBorders;
      fixed = newFixed;
      accessories = newAccessories;
    }
    
    // The path and the pruned lists go back onto elt, not to the writer, so that writeFloorRegion
    // can copy them out afterwards. fixed, borders and accessories are overwritten only when
    // non-empty; otherwise the attribute keeps its earlier value.
    elt.setAttribute("path", path.toString());
    
    if (reference != -1)
      elt.setAttribute("reference", Integer.toString(reference));
    
    // write edge status arrays
    if (fixed.size() > 0) {
      elt.setAttribute("fixed", joinList(fixed));
    }
    
    if (borders.size() > 0) {
      elt.setAttribute("borders", joinList(borders));
    }
    
    if (accessories.size() > 0) {
      elt.setAttribute("accessories", joinList(accessories));
    }
    
  }
  
  public final void writeEdgeAccessories(Element elt) {
    // Each accessory's position becomes the edge index of its Part. Entries spelled null are
    // skipped but still use up an index, so "a, null, b" gives parts on edges 0 and 2.
    ArrayList accessories = splitList(elt.getAttribute("accessories"));
    for (int i = 0; i < accessories.size(); i++) {
      String partId = (String)accessories.get(i);
      if (partId != null && !partId.equals("null")) {
        Element part = document.createElement("Part");
        part.setAttribute("identifier", partId);
        part.setAttribute("edge", Integer.toString(i));
        elt.appendChild(part);
      }
    }
  }
  
}
