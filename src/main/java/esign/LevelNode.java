/*
 * Handle tool for one resize position i of the context's primary object: it wraps that object
 * together with i, picks a resize cursor from i and the object's lock state, and creates
 * ResizeHandleTool parts for the same i.
 */
package esign;

public final class LevelNode extends ColoredHandleTool {
    /**
     * The i given to the constructor, kept so createPart can pass it on.
     */
    private int level = 0;

    public LevelNode(final EdgeSource context, final int i) {
        this.context = context;
        super.handler = new ResolvedRecordWrapper(context.getPrimary(), i);
        setCursor(Cursors.getResizeCursor(i,
            context.getPrimary().isLocked()));
        this.level = i;
    }
    
    @Override
    public final SubTool createPart() {
        return new ResizeHandleTool(context, level);
    }
}
