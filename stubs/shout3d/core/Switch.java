package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Switch node (shout3d.core), which no
 * registry serves: holds its choices and the index of the one shown (-1: none).
 */
public class Switch extends Node {
    public final Field<Node[]> choice = new Field<Node[]>("choice", new Node[0]);
    public final Field<Integer> whichChoice = new Field<Integer>("whichChoice", -1);
}
