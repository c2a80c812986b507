/*
 * Tool context named "direct edit" that adds nothing to its superclass.
 */
package esign;

public final class DirectEditTool extends DefaultContext {

  public DirectEditTool() {
    super("direct edit");
  }
}
