/*
 * Edit part that owns a lazily created SceneNode2 model and mirrors child-part changes into it:
 * addChild and removeChild pass the child's model to this model. The part is registered in the
 * viewer's map under its model. Removing a child also refreshes the whole viewer, but adding one
 * does not.
 */
package esign;

public abstract class ModelHolder extends BaseEditPart
{

    public ModelHolder()
    {
    }

    @Override
    public final void addChild(EditPart editpart, int i)
    {
        ModelHolder modelholder = (ModelHolder)editpart;
        SceneNode2 scenenode2 = modelholder.getModel();
        // This check fails only when createModel returned null, and in that case the child's model
        // is not attached.
        if(getModel() instanceof SceneNode2)
            ((SceneNode2)getModel()).addChild(scenenode2, i);
    }

    public abstract SceneNode2 createModel();

    public final SubTool createLayer(AttributeHolder attributeholder)
    {
        // No sub-tool is offered for this part.
        return null;
    }

    public final SceneNode2 getModel()
    {
        // Created once and then reused, so register and unregister use the same map key.
        if(model == null)
            model = createModel();
        return model;
    }

    @Override
    public final void register()
    {
        getViewer().getMap().put(getModel(), this);
    }

    @Override
    public final void removeChild(EditPart editpart)
    {
        ModelHolder modelholder = (ModelHolder)editpart;
        SceneNode2 scenenode2 = modelholder.getModel();
        if(getModel() instanceof SceneNode2)
            ((SceneNode2)getModel()).removeChild(scenenode2);
        refreshModel();
    }

    /**
     * The viewer must be a Viewer, or the cast throws ClassCastException.
     */
    public final void refreshModel()
    {
        ((Viewer)getViewer()).refreshAll();
    }

    @Override
    public final void unregister()
    {
        getViewer().getMap().remove(getModel());
    }

    public SceneNode2 model;
}
