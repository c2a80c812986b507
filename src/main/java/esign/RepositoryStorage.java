package esign;

/**
 * Registers the model at the view on activation and removes it again on
 * deactivation.
 */
final public class RepositoryStorage extends ModelViewElement {
    @Override
    public final void onActivate() {
        // Both calls use the same index, so deactivation undoes exactly this registration.
        view.insertPoint(index, model);
    }

    @Override
    public final void onDeactivate() {
        view.removePoint(index);
    }
}
