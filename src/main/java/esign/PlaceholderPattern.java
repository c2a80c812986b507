package esign;

/**
 *	A placeholder pattern type without any content.
 */
public class PlaceholderPattern
{
  
}
