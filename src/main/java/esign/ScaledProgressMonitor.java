/*
 * Progress wrapper that maps a nested task's own step counts onto a fixed number of units in the
 * wrapped monitor. Only the outermost setEntry/reset pair is scaled: deeper entries just raise
 * nestingDepth, and amounts reported while nested are ignored. Closing the outermost entry tops up
 * any units not yet reported and clears the title. Flag bit 2 suppresses titles and bit 4 prefixes
 * them with the outermost entry's label.
 */
package esign;

public final class ScaledProgressMonitor extends ProgressMonitorWrapper
{
    private int    totalUnits      = 0;
    private double reportedUnits   = 0;
    private double unitsPerStep    = 0;
    private int    nestingDepth    = 0;
    private String parentLabel;
    
    private boolean                 finished = false;
    private int                      flags;
    
    public ScaledProgressMonitor(PropertySink monitor, int totalUnits) {
        this(monitor, totalUnits, 0);
    }

    public ScaledProgressMonitor(PropertySink monitor, int totalUnits, int flags) {        
        super(monitor);
        this.totalUnits = totalUnits;
        this.flags = flags;
    }

    @Override
    public final void setEntry(String label, int total) {        
        nestingDepth++;
        
        if (nestingDepth > 1)   
            return;
        
        // Example: 100 units with a task total of 20 gives 5 units per step; a total of 0 or less
        // gives 0, so later amounts report nothing.
        unitsPerStep = (total <= 0) ? 0 : (double)totalUnits/(double)total;
        
        if ((flags & 4) != 0)        
            parentLabel = label;        
    }

    @Override
    public final void reset() {        
        if (nestingDepth == 0)       
            return;                
        // Only when the outermost entry closes does the remainder go out, e.g. 100 units with 80
        // reported sends 20 more; reportedUnits then restarts at 0.
        if (--nestingDepth <= 0) { 
            double delta = (double)totalUnits - reportedUnits;            
            if (delta > .0D)               
                super.setAmount(delta);                
            
            setTitle2("");            
            reportedUnits = .0D; 
        }
    }

    @Override
    public final void setAmount(double amount) {        
        // Once the reported total reaches totalUnits, further amounts are dropped.
        if (finished || nestingDepth != 1)       
            return;
        
        amount *= unitsPerStep;
        super.setAmount(amount);
        
        reportedUnits += amount;        
        if (reportedUnits >= (double) totalUnits)                              
            finished = true;                    
    }

    @Override
    public final void setTitle2(String label) {          
        if ((flags & 2) != 0)       
            return;
               
        String newLabel = label;        
        // With bit 4 and an outer label Saving, the title Images is shown as Saving Images.
        if ((flags & 4) != 0 && parentLabel != null && parentLabel.length() > 0) 
            newLabel = parentLabel + ' ' + newLabel;        
        super.setTitle2(newLabel); 
    }

    @Override
    public final void setCount(int count) {
        setAmount((double)count);
    }
}
