package esign;

import java.util.List;

/**
 * Contract for a node in a tree of diagram editing parts: it binds a model object, knows its
 * parent, children and figure, tracks active, selected and editable states, and runs a begin, end
 * or cancel edit cycle. Requests passed as AttributeHolder can be tested, turned into commands,
 * performed, dispatched to children or shown as feedback.
 */
public abstract interface DiagramNode extends Adaptable {
	void beginEdit();
	void addListener(ModelListener listener);
	void endEdit();
	void cancelEdit();
	void dispatchRequest(AttributeHolder context);
	void performRequest(AttributeHolder context);
	List getChildren();
	NamedNode getCommand(AttributeHolder context);
	SubTool createLayer(AttributeHolder context);
	Object getModel2();
	DiagramNode getParent();
	ShapeElement getLayoutManager();
	int getChildCount();
	DiagramNode getChildFor(AttributeHolder context);
	Tool getFigure();
	boolean isActive();
	void bindModel(Object content, Gesture input);
	boolean isSelected();
	boolean isEditable();
	void refresh();
	void removeListener(ModelListener listener);
	void deactivate();
	void setActive(boolean b);
	void setContent(Object content);
	void addChild(DiagramNode child);
	void setIndex(int i);
	void showFeedback(AttributeHolder context);
	void eraseFeedback(AttributeHolder context);
	boolean understandsRequest(AttributeHolder context);
}
