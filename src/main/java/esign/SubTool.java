package esign;

/**
 * Input handler that can also be told to refresh.
 */
public abstract interface SubTool extends InputHandler {
 public abstract void refresh();
}
