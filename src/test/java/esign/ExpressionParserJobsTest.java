package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static esign.ExpressionEvaluatorRulesTest.assertParseError;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The expression parser: the operators, functions, lists and assignment of the expressions that
 * ExpressionEvaluator reads into a tree and EvalContext evaluates.
 */
public class ExpressionParserJobsTest {

    private static ExpressionEvaluator context() {
        final ExpressionEvaluator context = new ExpressionEvaluator();
        context.registerConstants();
        context.registerFunctions();
        context.constants.setVariable("x", new Double(2));
        return context;
    }

    private static Object value(ExpressionEvaluator context, String expression) throws ParseException2 {
        return new EvalContext().evaluate(context.parse(expression));
    }

    @Test
    public void expressionsEvaluateToTheirValues() throws Exception {
        final ExpressionEvaluator context = context();
        assertEquals(7.5, context.evaluate("x^3 - 7 % 4 + 10/4"), 0);
        assertEquals(2.0, context.evaluate("(x >= 2) + (x < 2) + (x == 2 && !0) + (0 || x != 2)"), 0);
        assertEquals(9.0, context.evaluate("sin(pi/2) + cos(0) + atan2(1, 1)*4/pi + log(100) + ln(e) + abs(-3)"), 1e-12);
        assertEquals(10.0, context.evaluate("if(x > 1, 10, 20)"), 0);
        assertEquals(30.0, context.evaluate("if(x - 2, 10, 20, 30)"), 0);
        assertEquals(6.0, context.evaluate("sum(1, x, 3)"), 0);
        // lists, their elements (from 1) and the dot product
        assertEquals(new Vector(Arrays.asList(new Double[] {1.0, 2.0, 3.0})), value(context, "[1, x, 3]"));
        assertEquals(2.0, context.evaluate("[1, x, 3][2]"), 0);
        assertEquals(32.0, context.evaluate("[1, 2, 3] . [4, 5, 6]"), 0);
        // assignment gives the value and keeps it in the scope, an element's too
        assertEquals(10.0, context.evaluate("y = x * 5"), 0);
        assertEquals(new Double(10), context.constants.getValue("y"));
        value(context, "v = [1, 2]");
        assertEquals(7.0, context.evaluate("v[2] = 7"), 0);
        assertEquals(new Vector(Arrays.asList(new Double[] {1.0, 7.0})), context.constants.getValue("v"));
    }

    @Test
    public void aMalformedExpressionTellsWhere() {
        assertParseError(context(), "2 * (3 + 4", "Missing ) at 10");
        assertParseError(context(), "1 + * 2", "Missing value at 4");
        assertParseError(context(), "[1, 2", "Missing ] at 5");
    }

    @Test
    public void rules() throws Exception {
        final ExpressionEvaluator context = context();
        // precedence and grouping: ^ binds before unary minus and from the right, the rest from the left
        assertEquals(50.0, context.evaluate("2 + 3 * 4 ^ 2"), 0);
        assertEquals(-4.0, context.evaluate("-2^2"), 0);
        assertEquals(512.0, context.evaluate("2^3^2"), 0);
        assertEquals(-4.0, context.evaluate("1 - 2 - 3"), 0);
        assertEquals(1.0, context.evaluate("8 / 4 / 2"), 0);
        assertEquals(1.0, context.evaluate("1 + 1 == 2 && 3 > 2"), 0);
        // division by zero is that of doubles
        assertEquals(Double.POSITIVE_INFINITY, context.evaluate("1/0"), 0);
        assertEquals(Double.NEGATIVE_INFINITY, context.evaluate("-1/0"), 0);
        assertTrue(Double.isNaN(context.evaluate("0/0")));
        assertTrue(Double.isNaN(context.evaluate("5 % 0")));
        // an unknown function, or a known one with the wrong number of arguments
        assertParseError(context, "foo(1)", "Unknown function foo");
        assertParseError(context, "atan2(1)", "Wrong number of arguments for atan2");
        // an assignment to a constant leaves it as it is
        assertEquals(3.0, context.evaluate("pi = 3"), 0);
        assertEquals(Math.PI, context.evaluate("pi"), 0);
    }
}
