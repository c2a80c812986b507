package esign;

/**
 * Resolver that returns FalseNode for any key.
 */
public final class StyleDelegate extends ChildrenCommand
{
   @Override
   public final NamedNode onDelete(HandleList key)
   {
      // The same shared instance is returned every time, whatever the key.
      return FalseNode.INSTANCE;
   }
}
