/*
 * Pairs an operator symbol with the StackCommand it runs, and prints itself as the quoted symbol.
 */
package esign;

public final class Operator 
{
    public String symbol;
    public StackCommand operand;

    private Operator() { }

    public Operator(String symbol, StackCommand operand) {
        this();
        this.symbol = symbol;
        this.operand = operand;
    }

    public Operator(String symbol, String name, StackCommand operand)
    {
        this();

        this.symbol = symbol; 
        this.operand = operand;
    }

    @Override
    public final String toString() {
        // For the symbol + this returns Operator: "+".
        return "Operator: \"" + symbol + "\"";
    }
}
