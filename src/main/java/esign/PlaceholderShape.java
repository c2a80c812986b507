package esign;

/**
 * Space presses are ignored here through an empty override.
 */
public final class PlaceholderShape extends MarqueeSelectTool implements Refreshable {
  @Override
  public final void onSpacePress() {
  }
}
