package com.belretra.util;

import java.util.EventListener;

/**
 * Horcht auf die {@link ProgressEvent}s eines Fortschritts.
 */
public interface ProgressListener extends EventListener
{
    /** Der Fortschritt hat begonnen. */
    void progressStarted(ProgressEvent event);

    /** Der Fortschritt ist weitergekommen. */
    void progressUpdated(ProgressEvent event);

    /** Der Fortschritt ist beendet. */
    void progressFinished(ProgressEvent event);
}
