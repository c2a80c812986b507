/*
 * Figure that holds a single child target and a location kept in two BoundedValueModels, and it
 * listens to both models. A value change refreshes the figure, and in relative mode also relays it
 * out and repaints it. A value change always fires a "viewLocation" change. In relative mode the
 * location is added to rectangles in applyTo and to new model listeners, and it is removed for
 * feedback drawing and change notices. refresh ties the models' ranges to the sizes of this figure
 * and of the target.
 */
package esign;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PointPairFigure
extends BaseNode2
implements PropertyChangeListener {
    public DrawingSurface target;
    public boolean relative = false;
    public boolean enabled = false;
    public boolean locked = false;
    private boolean updating = false;
    public BoundedValueModel xAnchor = null;
    public BoundedValueModel yAnchor = null;

    public PointPairFigure() {
        this.setLayoutManager(new SizingPolicy());
        this.setXAnchor(new BoundedValueModel());
        this.setYAnchor(new BoundedValueModel());
    }

    /**
     * Same setup as the default constructor, with relative mode chosen by the caller.
     */
    public PointPairFigure(boolean relative) {
        this.setLayoutManager(new SizingPolicy());
        this.setXAnchor(new BoundedValueModel());
        this.setYAnchor(new BoundedValueModel());
        this.relative = relative;
    }

    @Override
    public final IntRectangle applyTo(IntRectangle rect) {
        super.applyTo(rect);
        if (this.relative) {
            // In relative mode the rectangle is shifted by the current anchor values after the
            // superclass has mapped it.
            rect.translate(this.currentLocation());
        }
        return rect;
    }

    public final IntPoint currentLocation() {
        return new IntPoint(this.xAnchor.value, this.yAnchor.value);
    }

    private void refreshOnChange() {
        this.invalidate();
        if (this.getLayout() != null) {
            this.getLayout().clearAll();
        }
        this.getPainter().draw(this);
    }

    @Override
    public final void drawFeedback(Graphics2 graphics) {
        if (this.relative) {
            IntPoint location = this.currentLocation();
            try {
                // The finally block undoes this shift even though the try returns, so the caller's
                // graphics keeps its original translation.
                graphics.translate(-location.x, -location.y);
                graphics.restore();
                super.drawFeedback(graphics);
                graphics.save();
                return;
            }
            finally {
                graphics.translate(location.x, location.y);
            }
        }
        super.drawFeedback(graphics);
    }

    public final void propertyChange(PropertyChangeEvent event) {
        if (event.getSource() instanceof BoundedValueModel && "value".equals(event.getPropertyName())) {
            // When updating is set, the refresh is skipped, yet the viewLocation event below still
            // fires.
            if (!this.updating) {
                this.refreshOnChange();
                if (this.relative) {
                    this.layout();
                    this.repaint();
                }
            }
            this.firePropertyChange("viewLocation", event.getOldValue(), event.getNewValue());
        }
    }

    public void syncAnchors() {
        if (this.target == null) {
            return;
        }
        // A target holding its own bounds (a root part's layers) spans its children and this
        // figure's client area, and hands that on to its layers.
        if (this.target instanceof Layoutable) {
            IntRectangle area = this.getSelectedBounds();
            ((Layoutable) this.target).setBounds(((Layoutable) this.target).getBounds().copy()
                    .union(0, 0, area.width, area.height));
        }
        // Each anchor gets 0, this figure's selection extent and the target's selection extent
        // along its axis, so the ranges follow size changes on every refresh.
        this.yAnchor.setRange(0, this.getSelection().height, this.target.getSelection().height);
        this.xAnchor.setRange(0, this.getSelection().width, this.target.getSelection().width);
    }

    public final void setTarget(DrawingSurface target) {
        // Setting the same target again does nothing; a new target replaces the old child.
        if (this.target == target) {
            return;
        }
        if (this.target != null) {
            this.removeChild(this.target);
        }
        this.target = target;
        if (this.target != null) {
            this.addChild(target);
        }
    }

    public final void setXAnchor(BoundedValueModel model) {
        if (this.xAnchor != null) {
            this.xAnchor.removeChangeListener(this);
        }
        // Listening moves off the old model before the new one is attached; a null model makes
        // addChangeListener throw NullPointerException.
        this.xAnchor = model;
        this.xAnchor.addChangeListener(this);
    }

    public final void setYAnchor(BoundedValueModel model) {
        if (this.yAnchor != null) {
            this.yAnchor.removeChangeListener(this);
        }
        this.yAnchor = model;
        this.yAnchor.addChangeListener(this);
    }

    public final void setCoordinates(int x, int y) {
        // Only an axis whose value differs is set, so setting the current location leaves the
        // models untouched.
        if (this.xAnchor.value != x) {
            this.xAnchor.setValue(x);
        }
        if (this.yAnchor.value != y) {
            this.yAnchor.setValue(y);
        }
    }

    public final void setLocation(IntPoint p) {
        this.setCoordinates(p.x, p.y);
    }

    @Override
    public final void addModelListener(SizeListener list) {
        if (this.relative) {
            // A listener added in relative mode is first moved by the anchor values, for example
            // by (12, 30) when x is 12 and y is 30.
            list.setSize(this.xAnchor.value, this.yAnchor.value);
        }
        super.addModelListener(list);
    }

    /**
     * Uses the same offset as addModelListener with the opposite sign, so the two cancel out.
     */
    @Override
    public final void notifyModelChanged(SizeListener list) {
        if (this.relative) {
            list.setSize(-this.xAnchor.value, -this.yAnchor.value);
        }
        super.notifyModelChanged(list);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // The ranges are set after the superclass refresh so that they use the updated sizes.
        this.syncAnchors();
    }
}
