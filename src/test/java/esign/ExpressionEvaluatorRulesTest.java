/*
 * Checks ExpressionEvaluator on its own and through the context a LayoutTemplate hands out:
 * arithmetic, comparison and logic results, name lookup with and without case, and the
 * ParseException2 messages for bad input. It then follows expressions that TilePiece.eval could
 * not yet work out: they leave NaN until LayoutTemplate.checkConditions resolves them once all
 * pieces are added. An expression still unreadable at that point goes to a LogSink as an error,
 * and checkConditions returns false.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The expression evaluator that the pattern pieces and layout templates hand their expressions to.
 */
public class ExpressionEvaluatorRulesTest {

    @Test
    public void evaluatesTheExpressionsOfPiecesAndTemplates() throws Exception {
        final LayoutTemplate template = new LayoutTemplate();
        // The template's context already knows pi, sqrt and cos; only the variables are added
        // here, into its constants scope.
        final ExpressionEvaluator context = template.newContext();
        context.constants.setVariable("length", new Double(0.49));
        // A dotted name such as e0.width is set and read as one variable name.
        context.constants.setVariable("e0.width", new Double(0.1));
        // 0.49 × 1.41421… ≈ 0.69296.
        assertEquals(0.49 * Math.sqrt(2), context.evaluate("length*sqrt(2)"), 1e-12);
        assertEquals(0.1 * Math.cos(Math.PI / 4), context.evaluate("e0.width*cos(pi/4)"), 1e-12);
        // precedence, unary minus and parentheses
        assertEquals(7.0, context.evaluate("1 + 2*3"), 0);
        assertEquals(-0.245, context.evaluate("-length/2"), 1e-12);
        // 0.5 × (0.49 + 0.1) = 0.295.
        assertEquals(0.295, context.evaluate("0.5*(length+e0.width)"), 1e-12);
        // comparisons and logic give 1 or 0; && binds tighter than ||
        assertEquals(1.0, context.evaluate("length>=4*e0.width && length!=0"), 0);
        assertEquals(0.0, context.evaluate("length<e0.width || e0.width==0"), 0);
        // Read as (0 && 0) || 1 this gives 1; grouped the other way it would be 0 && 1, which is
        // 0.
        assertEquals(1.0, context.evaluate("0 && 0 || 1"), 0);
    }

    @Test
    public void namesAreLookedUpWithoutCaseOnlyUntilTheTemplateTurnsThatOff() throws Exception {
        final ExpressionEvaluator loose = new ExpressionEvaluator();
        // Only constants are registered; "PI" still finds pi because this evaluator looks names up
        // without case.
        loose.registerConstants();
        assertEquals(Math.PI, loose.evaluate("PI"), 0);
        final ExpressionEvaluator strict = new LayoutTemplate().newContext();
        // The template's context looks names up with case, so the upper-case name fails.
        assertParseError(strict, "PI", "Unknown variable PI");
        // a scope handed on keeps its names, functions included
        assertEquals(2.0, new ExpressionEvaluator(strict.constants).evaluate("sqrt(4)"), 0);
        assertParseError(new ExpressionEvaluator(), "sqrt(4)", "Unknown function sqrt");
    }

    @Test
    public void badExpressionsGiveTheParseError() {
        final ExpressionEvaluator context = new LayoutTemplate().newContext();
        // Messages are matched by prefix only, so any text after it, such as a position, does not
        // matter.
        assertParseError(context, "2*", "Missing value");
        assertParseError(context, "(1+2", "Missing )");
        assertParseError(context, "1 2", "Unexpected '2'");
        assertParseError(context, "width", "Unknown variable width");
        assertParseError(context, "pi(2)", "Unknown function pi");
        assertParseError(context, "1.2.3", "Bad number 1.2.3");
    }

    @Test
    public void piecesHandTheirExpressionsOnAndWaitForPiecesAddedLater() {
        final TilePiece piece = new TilePiece();
        piece.setLength(0.49);
        try {
            // eval wraps the parser's failure in an IllegalArgumentException with the
            // ParseException2 as its cause.
            piece.eval("length*");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause() instanceof ParseException2);
        }

        // the right-angle bond's first piece starts after the second one's width
        final PatternLibrary library = new PatternLibrary();
        final LayoutTemplate bond = library.createRightAngleBond("right_angle");
        // Until resolved, the first child's origin is NaN.
        assertTrue(Double.isNaN(bond.getChild(0).origin.x));
        assertFalse(bond.getChild(0).isResolved());
        // A null sink is accepted when nothing fails; the call resolves the waiting expression and
        // returns true.
        assertTrue(bond.checkConditions(null));
        assertTrue(bond.getChild(0).isResolved());
        assertEquals(0.07, bond.getChild(0).origin.x, 1e-12);
        assertEquals(0.56, bond.getChild(0).offset1.x, 1e-12);
        // Both children end with the same offset1.x.
        assertEquals(0.56, bond.getChild(1).offset1.x, 1e-12);
        // fitPattern accepts either freshly created bond with a new PatternManager.
        assertTrue(library.fitPattern(new PatternManager(), library.createRightAngleBond("right_angle")));
        assertTrue(library.fitPattern(new PatternManager(), library.createStaggeredBond("staggered")));

        // a waiting expression that still can't be read is the evaluator's error, told to the sink
        final LayoutTemplate broken = new LayoutTemplate();
        final TilePiece first = new TilePiece();
        // The piece is in no template yet, so the expression waits instead of failing.
        first.offset1 = new Vector2d(first.eval("e1.width+e2.width"), 0);
        broken.addChild(first);
        // Only two children are added, and the error names e2.width, so no piece answers to that
        // name.
        broken.addChild(new TilePiece());
        final ArrayList errors = new ArrayList();
        // The sink gets the evaluator's message with " in " and the expression appended.
        assertFalse(broken.checkConditions(sink(errors)));
        assertEquals(Arrays.asList(new String[] {"Unknown variable e2.width in e1.width+e2.width"}), errors);
    }

    /**
     * Fails with the expression as its message when nothing is thrown; the AssertionError from
     * fail is no ParseException2, so it passes through the catch.
     */
    static void assertParseError(ExpressionEvaluator context, String expression, String message) {
        try {
            context.evaluate(expression);
            fail(expression);
        } catch (ParseException2 e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    /**
     * Keeps only the messages given to logError(String); everything else is dropped.
     */
    private static LogSink sink(final ArrayList errors) {
        return new LogSink() {
            public void logError(Throwable t) { }
            public void logError(String s) { errors.add(s); }
            public void logWarning(Throwable t) { }
            public void logWarning(String s) { }
            public void logInfo(Throwable t) { }
            public void logInfo(String s) { }
        };
    }
}
