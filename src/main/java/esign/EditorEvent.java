/*
 * Event whose source is the target drawing surface, carrying a public handled flag.
 */
package esign;

import java.util.EventObject;

public abstract class EditorEvent extends EventObject {
public boolean handled = false;
public EditorEvent(InputHandler2 inputSource, DrawingSurface target, int action) {
	super(target);
}
}
