package com.belretra.eroom;

/**
 * Hears the changes of the room's selection ({@link EroomViewer#addEroomSelectionListener}).
 */
public interface EroomSelectionListener {

    /** The room's selection changed. */
    public void selectionChanged();
}
