package esign;

public final class ComponentEditPolicyInstaller extends ContainerEditPart {

    @Override
    public final void onDetach() {

        // install base class policies
        super.onDetach();

        // component editing policy for composite component
        StyleDelegate delegate = new StyleDelegate();
        // Installed after super, so the base class policies are already in place.
        installEditPolicy("ComponentEditPolicy", delegate);
    }
}
