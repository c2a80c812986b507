/*
 * A final ContainerNode2 subclass that declares no members.
 */
package esign;

public final class		NodeStub extends ContainerNode2
{


//---------------------------------------------------------------------------
}//class NodeStub
