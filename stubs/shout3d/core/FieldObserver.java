package shout3d.core;

/**
 * Stand-in for the Shout3D engine's field observer (shout3d.core), which no
 * registry serves: told of each change of a field it observes.
 */
public interface FieldObserver {
    /**
     * @param field the field that changed
     * @param udata the data given when the observer was added
     */
    void onFieldChange(Field field, Object udata);
}
