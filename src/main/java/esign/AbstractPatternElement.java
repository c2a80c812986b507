/*
 * Abstract base for pattern elements, adding nothing to BaseHelper.
 */
package esign;

public abstract class AbstractPatternElement extends BaseHelper 
{	
}
