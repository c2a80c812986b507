/*
 * Rotates a priority boost through the threads of its own thread group, so every 50 ms one thread
 * drops back to normal priority and the next is raised one step above normal. Constructing an
 * instance starts the thread at once.
 */
package com.belretra.util;

/**
 * Ein Thread, der reihum die Prioritäten der Threads seiner Gruppe anhebt.
 */
public class ThreadManager
	extends Thread
{
    private int pos;

    public ThreadManager()
    {
	setName("E-Sign-ThreadManager");
	Log.log(Log.INFO, "initialising E-Sign ThreadManager");
	start();

	Log.severe("E-Sign ThreadManager started");
    }

    @Override
    public final void run()
    {
	Thread.currentThread().setPriority(MAX_PRIORITY);
	int ppos = 0;
	Thread busyThread = null, lazyThread = null, threadPos = null;
	long keepingUp = 0;

	while (true)
	{

	    ThreadGroup group = Thread.currentThread().getThreadGroup();
	    Thread[] runs = new Thread[group.activeCount()];
	    group.enumerate(runs);

	    try
	    {

		// Index anpassen, falls sich die Anzahl der Threads geändert hat.
		pos = (pos >= runs.length) ? 0 : pos;
		// Example: with 3 threads and pos 2, thread 2 is reset and pos wraps to 0, so thread 0
		// gets the boost.
		busyThread = runs[pos];
		pos++;
		pos = (pos >= runs.length) ? 0 : pos;
		lazyThread = runs[pos];

		if ((busyThread != null) && (busyThread != this.currentThread()))
		    busyThread.setPriority(NORM_PRIORITY);

		if ((lazyThread != this.currentThread()) && (lazyThread != null))
		    lazyThread.setPriority(NORM_PRIORITY + 1);

		// Abwartezeit
		Thread.sleep(50);
	    }
	    catch (Exception ex) { ex.printStackTrace(); }
        }
    }
}
