/*
 * Shows a container node in a tree view and keeps its child edit parts in step with the node's
 * children. beginEdit registers this part as a listener on the observable model and cancelEdit
 * removes it. While registered, propertyChange adds or removes single child parts, or rebuilds all
 * of them for any other property. onDetach installs the edit policies.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class ContainerTreeEditPart extends esign.TreeItemBase implements PropertyChangeListener
{
public ContainerTreeEditPart(ContainerNode2 model) {
super(model);
}

@Override
public final void beginEdit() {
// The opposite isSelected check in cancelEdit keeps listener registration and removal paired.
if(this.isSelected()) return;
super.beginEdit();
((ObservableModel)getModel2()).addListener(this);
}

@Override
public void onDetach()
{
// The component policy is added only for ShapeElement models, while the container and
// tree-container policies are added for every model.
if(model instanceof ShapeElement)
{
installEditPolicy("ComponentEditPolicy", new StyleDelegate());
}

installEditPolicy("ContainerEditPolicy", new OrphanChildResolver());

installEditPolicy("TreeContainerEditPolicy", new ShapeCommands());
}

@Override
public final void cancelEdit() {
if(!this.isSelected()) return;
super.cancelEdit();
((ObservableModel)getModel2()).removeListener(this);
}

private ContainerNode2 getModel3() {
return(ContainerNode2)getModel2();
}

private EditPart findEditPart(Object model) {
return(EditPart)getFigure().getEditPartRegistry().get(model);
}

@Override
public final List getModelChildren() {
// Returns the node's own children list rather than a copy, so later changes to the node show up
// here.
return getModel3().children;
}

/**
 * Only child add and remove are applied incrementally; every other property triggers a full
 * refreshChildren.
 */
public final void propertyChange(PropertyChangeEvent evt) {
String prop = evt.getPropertyName();
// For "ChildAdded" the old value carries the insertion index
if("ChildAdded".equals(prop)) addChildAt(toEditPart(evt.getNewValue()), ((Integer)evt.getOldValue()).intValue());
else if("ChildRemoved".equals(prop)) removeChildPart(findEditPart(evt.getNewValue()));
else refreshChildren();
}
}
