package esign;

/**
 * Input handler that can also be told to refresh.
 */
public abstract interface SubTool extends InputHandler {
 public abstract void refresh();

 /**
  * Starts the sub-tool's work.
  */
 public abstract void activate();

 /**
  * Ends the sub-tool's work.
  */
 public abstract void deactivate();

 /**
  * Breaks off what the sub-tool is doing; true when it was handled.
  */
 public abstract boolean cancel();

 /**
  * Hands the sub-tool the dispatcher of the tool that runs it.
  */
 public abstract void setHost(InputDispatcher host);

 /**
  * Hands the sub-tool the viewer it works on.
  */
 public abstract void setTool(Tool tool);
}
