package esign;

/**
 *	Value Class for PatternTypes with a name and an optional element index.
 */
 
public final class PatternType
{
	// the elements index where this pattern class starts or -1
    public int elementIndex;
	// the name of the pattern class
	public String name;
   
	/**
	 *	Constructor of PatternType
	 *	@param	String name the name of the current pattern type
	 */
	public PatternType(String name)
    {
        this.name = name;
        // -1 marks a pattern type without an element index.
        this.elementIndex = -1;
    }
    
    /**
     * Index Pattern Type Constructor.
     * Used to create pattern type collection for indexed pattern. 
     * @param name
     * @param elementIndex index to the element where this pattern is defined.
     */
    public PatternType(String name, int elementIndex)
    {
        this.name = name;
        this.elementIndex = elementIndex;
        // Only 0 is rejected. -1 and every other value, including other negatives, are accepted.
        // The fields are already assigned when the exception is thrown.
        if (elementIndex != -1 && elementIndex == 0)
        {
            throw new IllegalArgumentException("additional PatternElementIndex argument must be greater than 0");
        }
    }
   
}
