/*
 * Changes to a shape's size or location trigger updateShape; every other property change goes to
 * the inherited handler.
 */
package esign;

import java.beans.PropertyChangeEvent;

public class ShapeChangeHandler extends ListenerNode {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        if (!"Shape.Size".equals(propertyName) && !"Shape.Location".equals(propertyName)) {
            super.propertyChange(event);
        } else {
            this.updateShape();
        }

    }
}
