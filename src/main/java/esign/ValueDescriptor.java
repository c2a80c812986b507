/*
 * Palette entry for the marquee selection tool, built with the shared marquee images and
 * MarqueeSelectTool as its tool class, whose description is derived from the marquee behavior
 * property when none is set.
 */
package esign;

public final class ValueDescriptor extends PaletteTool 
{    
    public ValueDescriptor() {
        this(null, null);
    }

    public ValueDescriptor(String iconName, String tooltip) {
        
        // Only the icon name and tooltip vary; the marquee images and tool class are fixed for
        // every instance.
        super(iconName, tooltip, SharedImages.marqueeSmall, 
                SharedImages.marqueeLarge, MarqueeSelectTool.class);
        // A null or empty iconName also gives the entry the default label as its name.
        if (iconName == null || iconName.length() == 0)
            setName(ActionIds.DEFAULT_LABEL);
    }

    @Override
    public final String getDescription()
    {
        String name; 
        // With no explicit description, it follows the marquee behavior property. An unset or
        // non-Integer value, or any other behavior, gives the shapes description.
        if ((name = super.getDescription()) == null)
        {        
            Object property;
            property = getProperty(MarqueeSelectTool.MARQUEE_BEHAVIOR_KEY);
            if (property instanceof Integer) {    
                int integer;            
                if ((integer = ((Integer)property).intValue()) == MarqueeSelectTool.BEHAVIOR_SHAPES_CONNECTED)                                                        
                    return ActionIds.SHAPES_CONNECTED_LABEL;                
                else if (integer == MarqueeSelectTool.BEHAVIOR_HIERARCHY)                                                         
                    return ActionIds.HIERARCHY_LABEL;                
            }            
            return ActionIds.SHAPES_LABEL;            
        }        
        else        
            return name;        
    }
}
