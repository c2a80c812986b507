/*
 * Marquee selection tool, typed as a SubTool, that ignores space-key presses.
 */
package esign;

public final class PlaceholderShape extends MarqueeSelectTool implements SubTool {
  @Override
  public final void onSpacePress() {
  }
}
