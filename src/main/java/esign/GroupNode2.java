package esign;

import com.belretra.xml.Document;
import com.belretra.xml.Node;

import java.util.Enumeration;

/*
 * Node of a <g> element.
 */
final public class GroupNode2
    extends StyledShapeElement {
  /*
   * Constructors
   */
  public GroupNode2() {}

  public GroupNode2(String localName, Document document) {
    super(localName, document);
  }

  /**
   * Return the tag name of the g element.
   */
  @Override
  final public String getLocalName() {
    // Returns this fixed name regardless of the localName passed to the constructor.
    return "g";
  }

  /**
   * Paints each child node that is a SceneNode.
   */
  @Override
  final public void renderContent(DrawingCanvas canvas,
                                  boolean printing) {
    //render the content only if there are child nodes
    if (children!=null) {
      // Children are painted in child order.
      for (Enumeration e=children.elements(); e.hasMoreElements(); ) {
        Node coreNode=(Node) e.nextElement();
        // Children that are not SceneNode are skipped.
        if (coreNode instanceof SceneNode) {
          ( (SceneNode) coreNode).paint(canvas, printing);
        }
      }
    }
  }
}
