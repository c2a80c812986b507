package esign;

import com.belretra.parquet.pattern.InstallableItem;

/**
 * Binds an array of items to an element list model.
 */ 
public final class ItemBinding 
{
	public LayoutTemplate model;
	/**
	 * Starts empty; setItems and resize always put a new array in place.
	 */
	public InstallableItem[] items = new InstallableItem[0];
	
	/**
	 * Sets the model.
	 *
	 * @param obj the List.
	 */
	public final void setModel(LayoutTemplate obj) 
	{
		model = obj;
		
		if(model!=null)
		{
			// Items are resized to the model's child count only when the model has children, so an
			// empty model leaves them as they are.
			if(model.childCount()>0)
				resize(model.children.size());			
		}			
	}
	
	/**
	 * Changes the number of entities modeled with this ItemBinding.
	 *
	 * @param size the capacity.
	 */
	public final void resize(int size)
	{
		// Growing pads with nulls and shrinking drops the tail. Example: 3 items resized to 5 keep
		// all 3 plus 2 nulls; resized to 2 they keep the first 2.
		if(size!=items.length) 
		{
		  final int itemsLenght = items.length;  // Remember old size.
		  final InstallableItem[] items4copy = items; // And old data.

			items = new InstallableItem[size];

			int max = itemsLenght; // If increase is needed copy with oldsize.
			
			if (items.length < max) // If shrinking,
				max = items.length;    // shrink the copied array.
			
			System.arraycopy(items4copy, 0, items, 0, max);
		}
	}
	
	/** @return the number of entities in this ItemBinding. */
	public final int size() 
	{
		return items.length;
	}
	
	/** @return A new array of all items, each resolved through getResolvedItem. */
	public final InstallableItem[] resolvedItems() 
	{
		final InstallableItem[] tmpItems = new InstallableItem[items.length];
  	for(int i=0;i<items.length;i++) 
  	{
  		InstallableItem it = getResolvedItem(i);
  		tmpItems[i]=it;
  	}
  	
		return tmpItems;
  }
	
	/**
	 * Sets the values overall items.
	 *
	 * @param vals An array of the SceneItems to set.
	 */
	public final void setItems(InstallableItem[] vals) 
	{
		// The caller's array is copied, so later changes to it do not reach this binding.
		items = new InstallableItem[vals.length];
		System.arraycopy(vals, 0, items, 0, vals.length);

		if(model!=null)
		{
			if(model.childCount()>0)
				resize(model.children.size());			
		}	
	}	
	      	
  /**
   * @param index The index to return.
   * @return The Item at the index. If that slot is empty, the item at
   *         the model's equivalent index is returned.
   */
  public final InstallableItem getResolvedItem(int index) 
  {
    InstallableItem resv= items[index];
    // An empty slot falls back to the item at an earlier equivalent index from the model. -1 means
    // there is none, and the result stays null.
    if(resv==null&&model!=null)
    {
    	if(index < model.childCount()) 
    	{
    		final int equiIndex=model.findEquivalentBefore(index);
    		if(equiIndex != -1)
        	resv=items[equiIndex];
    	}
        
    }
    
    return resv;
  }
  
  /** 
	 * @param index The index to return.
   * @return The Item at the index, without resolving through the model. 
   */
  public final InstallableItem getRawItem(int index) 
  {
  	return items[index];
  }
  
  /**
   * Sets the item at an index; indexes out of range are ignored.
	 *
   * @param index the index to set the subject in.
   * @param value the subject (can be null).
   */
  public final void setItem(int index, InstallableItem value)  
  {
    // Out-of-range indexes are ignored here, while getRawItem throws for them.
    if(index >= 0 && index < items.length)
    	items[index] = value;
  }  	
  
	/**
	 * Copies the values from one binding object to another. 
	 *
	 * @param dest Destination for the model to sets his items..
	 */
  public final void copyTo(ItemBinding dest) 
  {
		copyTo(dest, true);		
	}
  
	/**
	 * Copies this binding to another.
	 *
	 * @param dest            the destination for the model and the items.
	 * @param useOnlySrcModel whether the destination gets a new copy of the model.
	 */
  public final void copyTo(ItemBinding dest, boolean useOnlySrcModel) 
  {
		LayoutTemplate m = model;
		// With useOnlySrcModel false, dest shares this binding's model instance; with true it gets
		// a new LayoutTemplate.
		if (m != null && useOnlySrcModel) 
		{
			m = new LayoutTemplate();
			model.copyFrom(m);
		}
		
		// The model is set before the items, so the items are sized to the new model's child
		// count.
		dest.setModel(m);
		dest.setItems(items);
	}
  
  /**
   * Tests for value equality. The method returns true when both models are the
   * same instance or have equal content, and all items are equal.
   * @param dest The specified object for comparison.
   * @return 		true if other equals this exactly, and false otherwise.
   */
  public final boolean isLinkedEqual(ItemBinding dest) 
  {
	  if(dest==this)
	  	return true;
	  
    // Two null models count as equal through the identity test.
    if(((model!=null&&	dest.model!=null&& model.equalsContent(dest.model))
        ||model==dest.model)&&itemsEqual(dest))
      return true;
    else
      return false;
  }

  /**
   * Tests for value equality on the items. The method returns true when this Binding
   * and dest share the items, or when dest's items value equals this Object's items value.
   * @param dest The specified object for comparison.
   * @return 		true if other equals this exactly, and false otherwise.
   */
  public final boolean itemsEqual(ItemBinding dest) 
  {
	  if(dest.items==this.items)
	  	return true;
	  
    if(this.items == null || dest.items == null)
      return false;

    int staticLenght=items.length;
    if(dest.items.length!=staticLenght)
    	return false;

    for(int i=0; i < items.length; i++) 
    {
    	InstallableItem thisItem=items[i] ,destItem=dest.items[i];
      if(thisItem == null) 
      {
        if(destItem!=null)
        	return false;
      } 
      else 
      {
        if(destItem==null)
        	return false;

        // Items are compared by name only: distinct items with equal names, or with both names
        // null, count as equal.
        if(thisItem.getName() == null) 
        {
          if(destItem.getName()!=null)
          	return false;
        } 
        else if(!thisItem.getName().equals(destItem.getName())) 
        {
         
          return false;
        }
      }
    }

    return true;
  }
}
