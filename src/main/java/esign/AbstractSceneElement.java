/*
 * Base for scene elements that register as event handlers on their EdgeSource's primary surface
 * while attached. They pass each unsuppressed refresh to a separate Visitor3 handler, and they
 * build their SubTool once through createPart and cache it. Surface callbacks arriving through
 * visit trigger update.
 */
package esign;

public abstract class AbstractSceneElement extends BaseNode2
											implements ToolProvider, Visitor3, Command2
{
	public AbstractSceneElement() {
		super();
	}
	
	/**
	 * The no-argument constructor leaves context and handler null, so getDispatcher and onRefresh
	 * need them set before use.
	 */
	public AbstractSceneElement(EdgeSource context, Visitor3 handler) {
		this.context = context;
		this.handler = handler;
	}
	
    @Override
    public void onAttach() {
        super.onAttach();
        // Registration comes after super.onAttach and removal before super.onDetach, so the
        // element only receives events between those two points.
        getDispatcher().addEventHandler((Visitor3) this);
    }
    
    @Override
    public void onDetach() {
        getDispatcher().removeEventHandler((Visitor3) this);
        super.onDetach();
    }
    
    @Override
    public final void onRefresh() {
        // While refreshes are suppressed, neither the handler nor the superclass refresh runs.
        if (isRefreshSuppressed()) {
        	return;
        }
        handler.visit(this);
        super.onRefresh();
    }
    
    public abstract SubTool createPart();
    
    public IntPoint getOffset() {
    	IntPoint ip;
        removeBoundsListener((ip = getSelection().getCenter()));
        return ip;
    }
    
    public final SubTool getTool() {
        // createPart runs on the first call only; later calls reuse cachedPart unless it is set
        // back to null.
        if (cachedPart == null) {
        	cachedPart = createPart();
        }
        return cachedPart;
    }
    
    public final void visit(DrawingSurface ds) {
        update();
    }
    
    public final DrawingSurface getDispatcher() {
        return context.getPrimary();
    }
    
	public EdgeSource   context;
	public Visitor3 handler;
	public SubTool   cachedPart;

	/**
	 * The handle's drag tracker, which the selection tool runs when the handle is pressed.
	 */
	public final SubTool getAction() {
		return getTool();
	}
}
