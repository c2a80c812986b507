/*
 * An EventListener subtype that declares no members of its own.
 */
package esign;

import java.util.EventListener;

public interface Listener extends EventListener {
}
