package com.belretra.util;

import java.util.EventObject;

/**
 * Das Ereignis, das ein {@link Timer} in jedem Intervall an seine {@link TimerListener} sendet.
 */
public class TimerEvent extends EventObject
{
    /** Die Zeit der Auslösung in ms (System.currentTimeMillis()). */
    public long time;

    /** Der Typ des Ereignisses, wie er dem Timer übergeben wurde. */
    public String name;

    /**
     * @param source der auslösende Timer
     * @param time die Zeit der Auslösung in ms
     * @param name der Typ des Ereignisses
     */
    public TimerEvent(Object source, long time, String name)
    {
	super(source);
	this.time = time;
	this.name = name;
    }
}
