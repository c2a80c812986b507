package esign;

/**
 * The type under which a container part answers getAdapter: its presence alone says the part holds
 * children.
 */
public interface ContainerMarker
{
}
