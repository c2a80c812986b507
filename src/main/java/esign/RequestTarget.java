/*
 * Palette tool whose constructors all chain to the two-string form, which sets SpacePanMode as the
 * controller class.
 */
package esign;

public final class RequestTarget extends PaletteTool
{
    public RequestTarget()
    {
        this(null);
    }

    public RequestTarget(
        final String type)
    {
        this(type, null);
    }

    public RequestTarget(
        final String type,
        final String aHostController)
    {
        super(type, aHostController, null, null, null);
        setControllerClass(SpacePanMode.class);
    }
}
