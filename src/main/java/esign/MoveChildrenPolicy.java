/*
 * Handles move, clone, add children, orphan and align requests for its owner. It keeps two kinds
 * of feedback. The outline built in onActivated lives until onDeactivated. The move rectangle in
 * feedbackCache is created lazily, reshaped by update and removed by enter, deactivate or end.
 * Move and align requests are rebuilt as new requests naming the owner and passed to the owner's
 * parent for a command. moveEnabled switches off move handling in isActive, enter, update and
 * getPlacement, and selects which handle set is built.
 */
package esign;

import java.util.ArrayList;
import java.util.List;

public class MoveChildrenPolicy extends HandledFigure
{
    /**
     * The outline from onActivated; it is null outside the active period.
     */
    private DrawingSurface feedbackFigure;
    /**
     * The move feedback; it stays null until getFeedbackFigure first needs it.
     */
    private DrawingSurface feedbackCache;
    public boolean moveEnabled = true;

    public final DrawingSurface createFeedbackFigure()
    {
        final BorderedShapeRenderer rect = new BorderedShapeRenderer();
        GridRenderer.applyDefaults(rect);
        rect.setLineWidth(3);
        rect.setForeground(UiColors.white);
        // The rectangle starts at the host's bounds; showMoveFeedback reshapes it for each
        // request.
        rect.setSelection(getBoundsOfHost());
        addFeedback(rect);

        return rect;
    }

    @Override
    public List createHandleList()
    {
        final ArrayList list = new ArrayList();

        // When moving is enabled, the plain buttons are owner. Otherwise the buttons carry a select
        // tracker and the move cursor.
        if (moveEnabled)
        {
            ButtonFactory.addAllButtons((EdgeSource)owner, list);
        }
        else
        {
            ButtonFactory.addAllButtonsWithCursor(
                (EdgeSource)owner, list, new SelectTracker(owner),
                PlugCursors.MOVE);
        }

        return list;
    }

    @Override
    public final void end()
    {
        if (feedbackCache != null)
        {
            // The cached move feedback is removed before the outline, and both are removed before
            // the superclass ends.
            removeFeedback(feedbackCache);
            feedbackCache = null;
        }

        onDeactivated();
        super.end();
    }

    /**
     * The request is not owner. Only the cached move feedback is removed.
     */
    public final void deactivate(final ModelNode req)
    {
        if (feedbackCache != null)
        {
            removeFeedback(feedbackCache);
        }

        feedbackCache = null;
    }

    @Override
    public void enter(final AttributeHolder req)
    {
        if (
            (("move".equals(req.value)) && moveEnabled) ||
                "clone".equals(req.value) ||
                "add children".equals(req.value))
        {
            deactivate((ModelNode)req);
        }
    }

    @Override
    public NamedNode getPlacement(final AttributeHolder req)
    {
        // A "move" request while moveEnabled is false falls through to null, as does any unknown
        // type.
        final Object type = req.value;

        if (("move".equals(type)) && moveEnabled)
        {
            return createMoveCommand((ModelNode)req);
        }
        else if ("orphan".equals(type))
        {
            return createOrphanCommand(req);
        }
        else if ("align".equals(type))
        {
            return createAlignCommand((AlignChildrenRequest)req);
        }

        return null;
    }

    public final DrawingSurface getFeedbackFigure()
    {
        if (feedbackCache == null)
        {
            feedbackCache = createFeedbackFigure();
        }

        return feedbackCache;
    }

    public final NamedNode createAlignCommand(final AlignChildrenRequest kk1)
    {
        // Only alignment and spacing are carried over, and the owner is named as the handle for
        // the parent.
        final AlignChildrenRequest kk = new AlignChildrenRequest("align children");
        kk.addHandle(owner);
        kk.alignment = kk1.alignment;
        kk.spacing = kk1.spacing;

        return owner.getParent().getCommand(kk);
    }

    public final IntRectangle getBoundsOfHost()
    {
        // A FigureLayer host reports its layer bounds; any other host reports its selection
        // rectangle.
        if (((EdgeSource)owner).getPrimary() instanceof FigureLayer)
        {
            return ((FigureLayer)((EdgeSource)owner).getPrimary()).getLayerBounds();
        }

        return ((EdgeSource)owner).getPrimary().getSelection();
    }

    public final NamedNode createMoveCommand(final ModelNode j)
    {
        final ModelNode result = new ModelNode("move children");
        result.addHandle(owner);
        // inputs, outputs, children and attributes are copied from the incoming request, so the
        // parent sees the same movement.
        result.inputs = j.inputs;
        result.outputs = j.outputs;
        result.children = j.children;
        result.attributes = j.getAttributes();

        return owner.getParent().getCommand(result);
    }

    public final NamedNode createOrphanCommand(final AttributeHolder req)
    {
        // Orphan requests therefore produce no command.
        return null;
    }

    @Override
    public final void onDeactivated()
    {
        if (feedbackFigure != null)
        {
            removeFeedback(feedbackFigure);
        }

        feedbackFigure = null;
    }

    public final void showMoveFeedback(final ModelNode j)
    {
        final DrawingSurface cache = getFeedbackFigure();
        // The host bounds are wrapped in a PreciseRect and passed to the root layer's
        // removeBoundsListener. The rectangle is then translated by inputs and enlarged by
        // outputs, and the cached figure gets notifyRemoved followed by notifyAdded.
        final PreciseRect fv =
            new PreciseRect(getBoundsOfHost().copy());
        getRootLayer().removeBoundsListener(fv);
        fv.translate(j.inputs);
        fv.enlarge(j.outputs);
        cache.notifyRemoved(fv);
        cache.notifyAdded(fv);
    }

    @Override
    public final void onActivated()
    {
        feedbackFigure = new AbstractSceneElement(
                (EdgeSource)owner,
                new Visitor3()
            {
                public final void visit(final DrawingSurface figure)
                {
                    IntRectangle c = null;
                    final DrawingSurface figure2 = getRootLayer();

                    // A FigureLayer root gives a copy of its layer bounds; any other root gives
                    // its selection through resizedCopy(-1, -1).
                    if (figure2 instanceof FigureLayer)
                    {
                        c = ((FigureLayer)figure2).getLayerBounds().copy();
                    }
                    else
                    {
                        c =
                            getRootLayer().getSelection().resizedCopy(-1, -1);
                    }

                    getRootLayer().removeBoundsListener(c);
                    figure.notifyRemoved(c);
                    // The rectangle passed to notifyAdded is first inflated by 5,5 and then
                    // resized by 1,1.
                    figure.notifyAdded(c.inflated(5, 5).resize(1, 1));
                }
            })
            {
                {
                    // The instance initializer adds a RemoveNodeCommand child as soon as the
                    // element is built.
                    addChild(new RemoveNodeCommand());
                }

                @Override
                public final SubTool createPart()
                {
                    return null;
                }
            };

        addFeedback(feedbackFigure);
    }

    @Override
    public void update(final AttributeHolder req)
    {
        // Only the request types that enter clears trigger showMoveFeedback, so the two sets must
        // stay the same.
        if (
            (("move".equals(req.value)) && moveEnabled) ||
                "add children".equals(req.value) || "clone".equals(req.value))
        {
            showMoveFeedback((ModelNode)req);
        }
    }

    @Override
    public boolean isActive(final AttributeHolder req)
    {
        // "move" follows moveEnabled, the other four known types are accepted outright, and any
        // other type goes to the superclass.
        if ("move".equals(req.value))
        {
            return moveEnabled;
        }
        else if (
            "clone".equals(req.value) || "add children".equals(req.value) ||
                "orphan".equals(req.value) || "align".equals(req.value))
        {
            return true;
        }

        return super.isActive(req);
    }
}
