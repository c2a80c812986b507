package esign;

import java.util.List;

/**
 * Keeps a drag policy on every child of the owner while active: existing children get one on
 * begin(), and children added later get one through the model listener.
 */
public abstract class AbstractEditPolicy extends ToolBase {
  private ModelListener listener;
  private DrawingSurface feedbackFigure;

  @Override
  public final void begin() {
    // The listener is attached before the existing children are walked, so children added from
    // then on also get a drag policy.
    setListener(createListener());
    refreshChildren();
  }

  /**
   * Creates a {@link Gesture Gesture} that can be used when a
   * child owner is dragged with the "PrimaryDrag".
   */
  public abstract Gesture createDragTracker(EditPart child);

  public final ModelListener createListener() {
    return new ModelListener() {
      @Override
      public final void childAdded(EditPart child, int index) {
        // Children added while the policy is active get the same drag policy that
        // refreshChildren() installs.
        installDragPolicy(child);
      }
    };
  }

  /**
   * Returns the feedback figure for a creation request; none by default.
   */
  public final DrawingSurface createFeedback(CreateChildCommand request) {
    return null;
  }

  @Override
  public final void end() {
    if (feedbackFigure != null) {
      // Same clean-up as eraseCreationFeedback(); the field is nulled so the next getFeedback()
      // builds and adds a fresh figure.
      removeFeedback(feedbackFigure);
      feedbackFigure = null;
    }
    // Passing null removes the current listener from the owner and registers none.
    setListener((ModelListener)null);
  }

  public final void installDragPolicy(EditPart child) {
    // Binds the tracker under the fixed key "PrimaryDrag Policy"; each call makes a new tracker
    // for that key.
    ((ItemBase)child).installEditPolicy("PrimaryDrag Policy", (AbstractElement)createDragTracker(child));
  }

  public final void refreshChildren() {
    List children = owner.getChildren();
    for (int i = 0; i < children.size(); i++)
      installDragPolicy((EditPart)children.get(i));
  }

  /**
   * Erases the creation feedback figure, if any.
   */
  public final void eraseCreationFeedback(AttributeHolder request) {
    if (feedbackFigure != null) {
      removeFeedback(feedbackFigure);
      feedbackFigure = null;
    }
  }

  @Override
  public final void exit(AttributeHolder request) {
    if ("add children".equals(request.value))
      ;
    else if ("move".equals(request.value))
      ;
    else if ("resize children".equals(request.value))
      ;
    else if ("create child".equals(request.value))
      ;
    else if ("clone".equals(request.value))
      ;

    // On exit, only "create child" requests clear the creation feedback.
    if ("create child".equals(request.value))
      eraseCreationFeedback(request);
  }

  /**
   * A convenience method for returning a command for an add operation.
   */
  public NamedNode getAddCommand(AttributeHolder request) {
    return null;
  }

  /**
   * A convenience method for returning a command for a clone operation.
   */
  public final NamedNode getCloneCommand(ModelNode request) {
    return null;
  }

  /**
   * @see ToolBase#getPlacement(AttributeHolder)
   */
  @Override
  public NamedNode getPlacement(AttributeHolder request) {
    // Dispatches on request.value and returns null for any other kind. A "clone" request must be a
    // ModelNode and a "create child" request a CreateChildCommand, or the casts throw
    // ClassCastException.
    if ("delete dependant".equals(request.value))
      return getDeleteCommand(request);
    if ("add children".equals(request.value))
      return getAddCommand(request);
    if ("orphan children".equals(request.value))
      return getOrphanCommand(request);
    if ("move children".equals(request.value))
      return getMoveChildrenCommand(request);
    if ("clone".equals(request.value))
      return getCloneCommand((ModelNode)request);
    if ("create child".equals(request.value))
      return getCreateCommand((CreateChildCommand)request);

    return null;
  }

  public abstract NamedNode getCreateCommand(CreateChildCommand request);

  /**
   * Returns the decoration used to represent the target of a Create request
   * in the Host's Figure. The default is an empty Margins.
   */
  public final Margins createCreationFeedback(CreateChildCommand request) {
    return new Margins();
  }

  /**
   * A convenience method for returning a command for a delete dependant
   * operation.
   */
  public final NamedNode getDeleteCommand(AttributeHolder request) {
    return null;
  }

  /**
   * Returns the figure of the owner.
   */
  public final DrawingSurface getHostFigure() {
    // The owner must be an EdgeSource, or this cast throws.
    return ((EdgeSource)owner).getTarget();
  }

  public abstract NamedNode getMoveChildrenCommand(AttributeHolder request);

  /**
   * A convenience method for returning a command for an orphan operation.
   */
  public final NamedNode getOrphanCommand(AttributeHolder request) {
    return null;
  }

  /**
   * Returns feedback for a creation operation.
   */
  public final DrawingSurface getCreationFeedback(CreateChildCommand request) {
    // createFeedback() returns null here, so this always falls through to the default figure built
    // by getFeedback().
    if (feedbackFigure == null)
      feedbackFigure = createFeedback(request);
    return getFeedback();
  }

  /**
   * Returns a shared feedback figure.  Creates it if it doesn't exist.
   */
  public final DrawingSurface getFeedback() {
    // Built and added once, then shared. It stays until end() or eraseCreationFeedback() removes
    // it and clears the field.
    if (feedbackFigure == null) {
      feedbackFigure = new BorderedShapeRenderer();
      GridRenderer.applyDefaults((ShapeStyle)feedbackFigure);
      ((ShapeStyle)feedbackFigure).setLineWidth(4);
      feedbackFigure.setForeground(UiColors.white);
      addFeedback(feedbackFigure);
    }
    return feedbackFigure;
  }

  /**
   * @see ToolBase#getAnchor(AttributeHolder)
   */
  @Override
  public final EditPart getAnchor(AttributeHolder request) {
    // The owner is the target only for these four request kinds; every other kind gets null.
    if ("add children".equals(request.value)
        || "move".equals(request.value)
        || "create child".equals(request.value)
        || "clone".equals(request.value))
      return owner;
    return null;
  }

  /**
   * Sets the listener to the given value, removing any previously set
   * listener.
   */
  public final void setListener(ModelListener listener) {
    // The old listener is removed before the new one is stored, so the owner never holds two
    // listeners from this policy.
    if (this.listener != null)
      owner.removeListener(this.listener);
    this.listener = listener;
    if (this.listener != null)
      owner.addListener(this.listener);
  }

  /**
   * Hook for subclasses to show creation feedback; does nothing by default.
   */
  public void showCreationFeedback(CreateChildCommand request) {
  }

  @Override
  public final void release(AttributeHolder request) {
    if ("add children".equals(request.value))
      ;
    else if ("clone".equals(request.value))
      ;
    else if ("move".equals(request.value))
      ;
    else if ("resize children".equals(request.value))
      ;
    else if ("create child".equals(request.value))
      ;

    CreateChildCommand createRequest;
    // Creation feedback is shown only when the create request has a location.
    if ("create child".equals(request.value)) {
      createRequest = (CreateChildCommand)request;
      if (createRequest.location != null)
        showCreationFeedback(createRequest);
    }
  }

}
