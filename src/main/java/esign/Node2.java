package esign;

/**
 * A node of a 3D scene held by another node.
 */
public interface Node2 extends Described
{
}
