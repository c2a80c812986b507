package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The edit part for a shape model.<br>
 */
public class ShapeEditPart extends ContainerEditPart implements PropertyChangeListener
{

public void onDetach()
{
	super.onDetach();
	// ObjectFactory is installed as the component policy only when the diagram is not ground.
	if (!getDiagram().isGround())
		installEditPolicy("ComponentEditPolicy", new ObjectFactory());
}

/**
 * @return a new Figure instance
 */
public DrawingSurface createNode()
{
	DrawingSurface figure = createFigureInstance();
	figure.setVisible(true);
	figure.setBackground(UiColors.green);
	figure.setLayoutManager(new WallPartFactory());
	return figure;
}

/**
 * @return an Figure for the type of <code>Shape</code>
 * @throws IllegalArgumentException if <code>Shape</code> is of unknown type
 */
private DrawingSurface createFigureInstance() {
	// Ellipse models get a CircleHandle and RectangleFigure models a BorderedShapeRenderer. Any
	// other model throws IllegalArgumentException.
	if (getModel2() instanceof EllipseShape)
		return new CircleHandle();
	else if (getModel2() instanceof RectangleFigure)
		return new BorderedShapeRenderer();
	else
		throw new IllegalArgumentException();
}

private AbstractShape getDiagram()
{
	// Models that are not an AbstractShape fail this cast.
	return (AbstractShape)getModel2();
}

/**
 * Intercept/Filter events from my model; make corresponding updates to my figure
 */
public void propertyChange(PropertyChangeEvent evt)
{
	String prop = evt.getPropertyName();
	// Only size and location changes reapply constraints. Every other property goes to the
	// superclass.
	if ("Shape.Size".equals(prop) || "Shape.Location".equals(prop))
		refreshFigure();
	else
		super.propertyChange(evt);
}

/**
 * Convenience for re/setting figure constraints.
 */
public void refreshFigure()
{
	// The parent must be an EdgeSource. Constraints come from the model's current location and
	// size.
	IntRectangle r = new IntRectangle(
		getDiagram().getLocation(),
		getDiagram().getSize());
	((EdgeSource)parent).connect(this, getPrimary(), r);
}

/**
 * The figure takes its model's location and size when the part is refreshed, as on each change.
 */
@Override
public void refreshLabel()
{
	refreshFigure();
}
}
