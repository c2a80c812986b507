package esign;

import java.util.List;

public abstract class AbstractTreeConverter extends AbstractEditPolicy {
  /**
   * Creates the command for a part and its converted value.
   * 
   * @param pPart
   * @param pValue
   * @return command or null
   */
  public NamedNode createFor(final EditPart pPart, final Object pValue) {
    // By default no command is made. Subclasses that handle added connections override this
    // method.
    return null;
  }
  
  /**
   * Creates the command for a part of the given model and its converted value.
   * 
   * @param pModel
   * @param pPart
   * @param pValue
   * @return command
   */
  public NamedNode convertWith(final ModelNode pModel, final EditPart pPart, final Object pValue) {
    // The model is not used here; only the part and the value reach convertValue.
    return this.convertValue(pPart, pValue);
  }
  
  public abstract NamedNode convertValue(EditPart pPart, Object pValue);
  
  /* (non-Javadoc)
   * @see esign.AbstractEditPolicy#createDragTracker(esign.EditPart)
   */
  @Override
  public final Gesture createDragTracker(final EditPart pPart) {
    // Each call returns a new tracker instance.
    return new ResizeChildrenPolicy();
  }
  
  /* (non-Javadoc)
   * @see esign.AbstractEditPolicy#getAddCommand(esign.AttributeHolder)
   */
  @Override
  public final NamedNode getAddCommand(final AttributeHolder pContext) {
    final ModelNode node = (ModelNode)pContext;
    final List edges = node.handles;
    
    final CommandBatch batch = new CommandBatch();
    
    // One command is made per connection, in list order, and all are merged into one batch.
    for(int i = 0; i < edges.size(); i++){
      final EdgeSource edge = (EdgeSource)edges.get(i);
      final IntRectangle c = edge.getPrimary().getSelection().copy();
      edge.getPrimary().removeBoundsListener(c);
      final IntRectangle cr = node.resolveConnection(c);
      
      // The host is notified of the resolved bounds before they are made relative to the context.
      getHostFigure().notifyModelUpdated(cr);
      // The resolved rectangle must implement SizeListener for this cast to succeed.
      getHostFigure().addModelListener((SizeListener)cr);
      
      // Results are relative to the context. With a context of (100,50), a rectangle at (130,70)
      // becomes (30,20).
      cr.translate(this.getContext().negated());
      batch.add(this.createFor(edge,this.identity(this.convertRef(cr))));
    }
    
    return batch.simplify();
  }
  
  /**
   * Aligns the children like a resize.
   * 
   * @param pReq
   * @return command
   */
  public final NamedNode convertAlignChildren(final AlignChildrenRequest pReq) {
    return this.convertChildren((ModelNode)pReq);
  }
  
  /* (non-Javadoc)
   * @see esign.AbstractEditPolicy#getPlacement(esign.AttributeHolder)
   */
  @Override
  public final NamedNode getPlacement(final AttributeHolder pContext) {
    // Only these two request values are handled here; all others go to the superclass.
    if("resize children".equals(pContext.value)) { //$NON-NLS-1$
      return this.convertChildren((ModelNode)pContext);
    }else if("align children".equals(pContext.value)) { //$NON-NLS-1$
      return this.convertAlignChildren((AlignChildrenRequest)pContext);
    }else{
      return super.getPlacement(pContext);
    }
  }
  
  /**
   * Converts one connection of the parent relative to the context.
   * 
   * @param pParent
   * @param pSource
   * @return converted value
   */
  public Object convertChild(final ModelNode pParent, final EdgeSource pSource) {
    final PreciseRect c = new PreciseRect(pSource.getPrimary().getSelection());
    pSource.getPrimary().removeBoundsListener(c);
    final IntRectangle cr = pParent.resolveConnection(c);
    pSource.getPrimary().notifyModelUpdated(cr);
    
    // As in getAddCommand, the rectangle is shifted by the negated context location before it is
    // converted.
    cr.translate(this.getContext().negated());
    return this.convertRef(cr);
  }
  
  public abstract Object convertNode(IntPoint pNode);
  
  public abstract Object convertRef(IntRectangle pRef);
  
  /**
   * Converts the location, and the size if it is positive, of a new child.
   * 
   * @param pReq
   * @return converted value
   */
  public final Object convertNodeRequest(final CreateChildCommand pReq) {
    final DrawingSurface host = this.getHostFigure();
    final IntPoint p = pReq.parent.copy();
    final Dimension2 s = pReq.location;
    
    host.notifyModelUpdated(p);
    host.addModelListener(p);
    
    // The point is shifted in place to be relative to the selected bounds' location.
    p.addPoint(this.getContext().negated());
    
    // A missing, zero or negative size gives a point only; otherwise a rectangle is made from the
    // location and a copy of the size.
    if(s == null || s.isNotPositive()) {
      return this.convertNode(p);
    }else{
      final Dimension2 b = s.copy();
      host.notifyModelUpdated(b);
      host.addModelListener(b);
      
      return this.convertRef(new IntRectangle(p,b));
    }
  }
  
  /**
   * Identity.
   * 
   * @param pObj
   * @return the given object
   */
  public final Object identity(final Object pObj) {
    // Pass-through step between converting and building the command; it returns its argument
    // unchanged.
    return pObj;
  }
  
  /**
   * Converts all connections of the model into one command.
   * 
   * @param pModel
   * @return command
   */
  public final NamedNode convertChildren(final ModelNode pModel) {
    int i, l;
    
    final CommandBatch batch = new CommandBatch();
    final List connections = pModel.handles;
    
    // The connection count is read once, so the list must not change while this loop runs.
    for (i = 0, l = connections.size(); i < l; i++) {
      final EdgeSource c = (EdgeSource) connections.get(i);
      
      batch.add(this.convertWith(pModel, c, this.identity(this.convertChild(pModel, c))));
    }
    
    return batch.simplify();
  }
  
  /* (non-Javadoc)
   * @see esign.AbstractEditPolicy#getMoveChildrenCommand(esign.AttributeHolder)
   */
  @Override
  public final NamedNode getMoveChildrenCommand(final AttributeHolder pContext) {
    return this.convertChildren((ModelNode)pContext);
  }
  
  /**
   * @return location of the host's selected bounds
   */
  public IntPoint getContext() {
    // All converted positions are relative to this location of the host's selected bounds.
    return this.getHostFigure().getSelectedBounds().getLocation();
  }
}
