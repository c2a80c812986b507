package com.belretra.util;

import java.io.OutputStream;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Ein StreamHandler, der nach jeder Meldung den Stream leert und ihn beim
 * Schließen nur leert, aber offen lässt.
 */
public class Log$LogConsoleHandler extends StreamHandler
{
    public Log$LogConsoleHandler(OutputStream out)
    {
        super(out, new SimpleFormatter());
    }

    @Override
    public final void publish(LogRecord record)
    {
        // Flushing after each record makes console lines appear at once.
        super.publish(record);
        flush();

    }

    /**
     * Closing only flushes, so the shared stream stays open for other writers.
     */
    @Override
    public final void close() { flush(); }
}
