package esign;

/**
 *	The ItemFactory creates new ObservableValues for the given typeName.
 */
public final class ItemFactory2
{

	
	public final ObservableValue create(String type, Object value)
	{
        // Each call builds a new instance, and nothing is cached or shared.
        ObservableValue dc = new ObservableValue(type,value);
        
		return dc;
	}
    
    public final ObservableValue create(String type)
    {
        ObservableValue dc = new ObservableValue(type);
        
        return dc;
    }
    
}
