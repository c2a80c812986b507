package esign;

public final class ComponentEditPolicyInstaller extends ContainerEditPart {

    @Override
    public final void createEditPolicies() {

        // install base class policies
        super.createEditPolicies();

        // component editing policy for composite component
        StyleDelegate delegate = new StyleDelegate();
        // Installed after super, so the base class policies are already in place.
        installEditPolicy("ComponentEditPolicy", delegate);
    }
}
