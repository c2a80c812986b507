package com.belretra.util;

import java.util.Vector;

/**
 *  Löst in festen Intervallen {@link TimerEvent}s an die angemeldeten
 *  {@link TimerListener} aus.
 */
public class Timer
    implements Runnable
{
    public volatile boolean enabled = false;

    public int interval;

    private String eventName;

    private String threadName;

    private boolean oneShot, stopped = false;

    private Vector listeners;

    private Thread worker;

    private int repeatCount;

    private static int timerCount = 0;

    /**
     * Erzeugt einen <code>Timer</code> mit folgenden Vorgaben:
     *   - oneShot: true
     *   - repeatCount: 0
     *   - priority: 10
     *
     */
    public Timer(String ldx,
		 String topl,
		 int delay)
    {

	this(ldx,
	     topl,
	     delay,
	     0,
	     true,
	     10);

    }

    /**
     * Erzeugt eine neuen <code>Timer</code>
     *
     * @param ldx definiert den Threadtitel
     * @param topl definiert den Typ des gesendeten {@link TimerEvent}s
     * @param delay die Zeit in ms die zwischen den einzelnen Intervallen liegt
     * @param repeatCount definiert die Anzahl der Auslösungen je Start
     *                    (ignoriert, wenn oneShot == true)
     * @param oneShot true: der Timer löst in jedem Intervall aus, bis er gestoppt wird
     *                false: der Timer löst repeatCount-mal aus und hält dann an
     * @param priority der Thread mit dem der Timer arbeitet wird mit der
     *                  Priorität priority gestartet siehe {@link Thread}
     *
     */
    public Timer(String ldx,
		 String topl,
		 int delay,
		 int repeatCount,
		 boolean oneShot,
		 int priority)
    {

	this.interval = delay;
	this.oneShot = oneShot;

	if (this.oneShot)
	    this.repeatCount = 1;
	else
	    this.repeatCount = repeatCount;

	eventName = topl;
	threadName = ldx;

	listeners = new Vector();

	// The worker starts at once but stays idle until start() sets enabled.
	worker = new Thread(this);
	worker.setName(threadName + " (Timer " + timerCount + ")");
	++timerCount;

	worker.setPriority(priority);
	worker.setDaemon(true);
	worker.start();

    }

    /**
     * Die tatsächliche Lauffunktion des Timer-Threads.
     *
     */
    public final void run()
    {

	while (!stopped)
	{

	    synchronized (this)
	    {
		// Looping here guards against spurious wakeups; only enabled ends the wait (an interrupt
		// ends the worker).
		while (!enabled)
		{

		    try
		    {

			this.wait();
		    }
		    catch (InterruptedException e)
		    {
			stopped = true;
			return;
		    }
		}
	    }

	    Thread.yield();

	    for (int i = 0; i < repeatCount; ++i)
	    {

		synchronized (this)
		{

		    try
		    {

			// An interval of 0 waits until notified, and a negative one makes wait throw. A notify
			// from stop() ends the wait early, and the enabled check below then suppresses the
			// event.
			this.wait(interval);
		    }
		    catch (InterruptedException e)
		    {
			stopped = true;
			return;
		    }
		}

		if (enabled)
		{

		    long time = System.currentTimeMillis();
		    TimerEvent evt = new TimerEvent(this,
						    time,
						    eventName);

		    // Listeners run on the timer thread one after another, so a slow listener delays the
		    // next tick.
		    for (int l = 0; l < listeners.size(); ++l)
		    {

			TimerListener tc = (TimerListener) listeners.elementAt(l);
			tc.timeIntervalExpired(evt);

			Thread.yield();
		    }
		}
	    }

	    // A repeating batch disables itself after repeatCount events, and start() must be called
	    // again. Example: delay 100 and repeatCount 3 fire at about 100, 200 and 300 ms, then
	    // stop. With oneShot, enabled stays set and the timer fires every interval.
	    if (!oneShot)
	    {

		synchronized (this)
		{

		    enabled = false;
		}

		Thread.yield();
	    }
	}
    }

    /**
     * Startet den Timer.
     *
     */
    public final void start()
    {

	// Starting a timer that is already enabled does nothing.
	synchronized (this)
	{

	    if (enabled)
		return;

	    enabled = true;
	    this.notify();
	}
    }

    /**
     * Stopt den Timer.
     *
     */
    public final void stop()
    {

	synchronized (this)
	{

	    enabled = false;
	    this.notify();
	}
    }

    /**
     * Fügt einen neuen <code>TimerListener</code> hinzu, der auf das ausgelöste
     * {@link TimerEvent} horchen soll.
     *
     */
    public final void addListener(TimerListener tc)
    {

	listeners.addElement(tc);
    }
}
