package com.belretra.util;

import java.util.EventListener;

/**
 * Horcht auf die {@link TimerEvent}s eines {@link Timer}.
 */
public interface TimerListener extends EventListener
{
    /**
     * Wird in jedem Intervall des Timers auf dessen Thread aufgerufen.
     */
    void timeIntervalExpired(TimerEvent event);
}
