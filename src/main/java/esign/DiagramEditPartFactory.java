package esign;

public final class DiagramEditPartFactory extends PolygonEditPart {
    
    /**
     * Installs the inherited edit policies and a bendpoint edit policy.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        // Installed after the inherited policies, under the key "BendpointEditPolicy".
        installEditPolicy("BendpointEditPolicy", new ElementFactory());
    }


}
