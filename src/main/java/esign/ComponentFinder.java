/*
 * Accepts a part when its ViewportAutoexposeHelper adapter can expose up at the stored point, and
 * keeps that helper in handle; handle is null after a rejection.
 */
package esign;

public final class ComponentFinder implements NodeFilter
{
    private IntPoint                    context;
    public ViewportAutoexposeHelper handle;

    public ComponentFinder(final IntPoint context)
    {
        this.context = context;
    }

    public final boolean accepts(final EditPart part)
    {
        handle =
            (ViewportAutoexposeHelper)part.getAdapter(ViewportAutoexposeHelper.class);

        if ((handle != null) && handle.canExposeUp(context))
        {
            return true;
        }
        
        handle = null;

        return false;
    }
}
