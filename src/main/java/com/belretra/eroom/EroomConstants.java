package com.belretra.eroom;

/**
 * The constants the views of the room objects share; the representations implement it.
 */
public interface EroomConstants {
}
