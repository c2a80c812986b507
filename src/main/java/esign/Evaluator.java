package esign;

/**
 * Expression evaluator. Produces a value for an element in a context.
 */
public interface Evaluator {
	/**
	 * Implementations signal invalid input by throwing ParseException2.
	 */
	public Object evaluate(ElementNode ele, EvalContext ctx) throws ParseException2;
}
