/*
 * Swing progress bar that runs either indeterminate or determinate, with determinate work counted
 * in caller units and shown on a fixed 0 to 1000 scale. A private indeterminate flag, true at
 * start, gates both resetProgress and advanceBy. advanceBy therefore has no effect until
 * startDeterminate has run.
 */
package esign;

import javax.swing.JProgressBar;

public class ProgressMeter extends JProgressBar
{
    private boolean indeterminate = true;
    private double totalWork, workDone;

    public final void startIndeterminate() {        
        // Reset runs before the flag changes, so it zeroes the bar only when the previous mode was
        // determinate.
        resetProgress();        
        setIndeterminate(true);        
        this.indeterminate = true;
    }

    public final void startDeterminate(int units) {        
        resetProgress();        
        setIndeterminate(false);        
        totalWork = units;        
        workDone = .0;        
        setMinimum(0);        
        // The bar always spans 0 to 1000 whatever the unit count; advanceBy converts work done
        // into that range.
        setMaximum(1000);        
        setValue(0);        
        indeterminate = false;
    }

    public void resetProgress() {        
        if (!indeterminate) {
            setMinimum(0);
            setMaximum(0);
            setValue(0);
        }
    }

    public final void advanceToTotal() {        
        advanceBy(totalWork - workDone);
    }

    public final boolean advanceBy(double advance) {        
        if (advance == .0D || indeterminate)       
            return false;        
        
        workDone += advance;        
        // Work done is clamped to 0..totalWork, so overshooting or negative advances cannot push
        // the bar outside its range.
        if (workDone > totalWork)                        
            workDone = totalWork;                    
        
        if (workDone < .0D)                        
            workDone = .0D;                     
        
        // Example: 40 units total with 10 done gives 10 / 40 * 1000 = 250. With a total of 0 the
        // division is NaN, which casts to 0.
        int position = (int)(workDone / totalWork * 1000.0D);            
        // The bar only moves forward; a lower position, such as after a negative advance, leaves
        // it unchanged and returns false.
        if (getValue() < position) {            
            setValue(position);
            return true;
        }
        return false;
    }

    /**
     * Runs the meter without a total while busy is true, and stops it when it is false.
     */
    public final void setBusy(boolean busy) {
        if (busy) {
            startIndeterminate();
        } else {
            setIndeterminate(false);
            // The flag is cleared before resetProgress so that call actually zeroes the bar.
            this.indeterminate = false;
            resetProgress();
        }
    }
}
