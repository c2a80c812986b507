package com.belretra.eroom;

/**
 * Told by a wall when one of its ends gets another neighbour or moves.
 */
public interface WallListener {

    /** End endIdx is now joined to wall (null when cut) instead of oldNeighbour. */
    void neighbourChanged(int endIdx, Wall wall, Wall oldNeighbour);

    /** End index moved from (oldX, oldY) to (x, y). */
    void pointMoved(int index, double x, double y, double oldX, double oldY);
}
