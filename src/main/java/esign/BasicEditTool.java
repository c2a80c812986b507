/*
 * Final edit part that only passes its node to its superclass.
 */
package esign;

public final class BasicEditTool extends ContainerTreeEditPart {
   public BasicEditTool(NodeStub node) {
      super(node);
   }
}
