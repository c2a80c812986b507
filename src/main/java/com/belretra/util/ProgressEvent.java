/*
 * Carries a progress value, its range and a step size to event listeners; the public constructor
 * fixes the range to 0 to 100 and delegates to the private one.
 */
package com.belretra.util;

import java.util.EventObject;

/**
 * Ein Ereignis, das einen Fortschritt meldet.
 */
public class ProgressEvent extends EventObject
{
    public int minimum = 0, maximum = 100, m_progress;
    public int step = -1;


    private ProgressEvent(Object sou, int nature, int min, int max,
		    int progress, int step)
    {
        super(sou);

        minimum = min;
        maximum = max;
        m_progress = progress;
        // Example: a step of 3 is raised to 5 below, while -1 is kept as given.
        this.step = step;

        // Schrittweite mindestens 5, -1 bleibt erhalten
        if (step < 5 && step != -1) this.step = 5;
    }

    /** Create a ProgressEvent. */
    public ProgressEvent(Object sou, int nature, int m_progress, int step)
    {
        this(sou, nature, 0, 100, m_progress, step);
    }

}
