package esign;

import java.util.Iterator;
import java.util.function.DoubleUnaryOperator;

/**
 * Evaluates the expressions of pattern pieces over the names of a {@link ScriptScope}: numbers,
 * names such as length, e0.width or pi, the operators + - * / == != &lt; &lt;= &gt; &gt;= &amp;&amp; ||
 * (a true comparison is 1, a false one 0), parentheses and one-argument functions such as
 * sqrt(x). A bad expression, an unknown name or a name that is no function before "(" gives a
 * ParseException2.
 */
public final class ExpressionEvaluator
{
	/** The variables, constants and functions the expressions see. */
	public ScriptScope constants;

	/** true while names are looked up regardless of case. */
	public boolean ignoreCase = true;

	/** Creates an evaluator over a new, empty scope. */
	public ExpressionEvaluator()
	{
		this(new ScriptScope());
	}

	/** Creates an evaluator over a scope, whose names it reads and keeps. */
	public ExpressionEvaluator(ScriptScope scope)
	{
		constants = scope;
	}

	/** Puts the constant pi into the scope. */
	public final void registerConstants()
	{
		constants.setVariable("pi", new Double(Math.PI));
	}

	/** Puts the functions sqrt, sin, cos, tan and abs into the scope. */
	public final void registerFunctions()
	{
		constants.setVariable("sqrt", (DoubleUnaryOperator) Math::sqrt);
		constants.setVariable("sin", (DoubleUnaryOperator) Math::sin);
		constants.setVariable("cos", (DoubleUnaryOperator) Math::cos);
		constants.setVariable("tan", (DoubleUnaryOperator) Math::tan);
		constants.setVariable("abs", (DoubleUnaryOperator) Math::abs);
	}

	/**
	 * @param expression the expression
	 * @return its value
	 * @throws ParseException2 if the expression can't be read or names what the scope lacks
	 */
	public final double evaluate(String expression) throws ParseException2
	{
		final Parser p = new Parser(expression);
		final double value = p.or();
		if (p.more())
			throw new ParseException2("Unexpected '" + expression.charAt(p.pos) + "' at " + p.pos + " in " + expression);
		return value;
	}

	/** @return the value of a name in the scope, or null */
	private Object lookup(String name)
	{
		Object value = constants.get(name);
		for (Iterator i = constants.keySet().iterator(); value == null && ignoreCase && i.hasNext();)
		{
			final String key = (String) i.next();
			if (key.equalsIgnoreCase(name))
				value = constants.get(key);
		}
		return value;
	}

	/** Recursive descent over one expression. */
	private final class Parser
	{
		private final String s;
		private int pos;

		Parser(String s)
		{
			this.s = s;
		}

		boolean more()
		{
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
			return pos < s.length();
		}

		private boolean take(String token)
		{
			if (more() && s.startsWith(token, pos))
			{
				pos += token.length();
				return true;
			}
			return false;
		}

		private void expect(String token) throws ParseException2
		{
			if (!take(token))
				throw new ParseException2("Missing " + token + " at " + pos + " in " + s);
		}

		double or() throws ParseException2
		{
			double v = and();
			while (take("||"))
				v = (and() != 0.0 | v != 0.0) ? 1.0 : 0.0;
			return v;
		}

		double and() throws ParseException2
		{
			double v = compare();
			while (take("&&"))
				v = (compare() != 0.0 & v != 0.0) ? 1.0 : 0.0;
			return v;
		}

		double compare() throws ParseException2
		{
			final double v = sum();
			if (take("=="))
				return v == sum() ? 1.0 : 0.0;
			if (take("!="))
				return v != sum() ? 1.0 : 0.0;
			if (take("<="))
				return v <= sum() ? 1.0 : 0.0;
			if (take(">="))
				return v >= sum() ? 1.0 : 0.0;
			if (take("<"))
				return v < sum() ? 1.0 : 0.0;
			if (take(">"))
				return v > sum() ? 1.0 : 0.0;
			return v;
		}

		double sum() throws ParseException2
		{
			double v = product();
			while (true)
			{
				if (take("+"))
					v += product();
				else if (take("-"))
					v -= product();
				else
					return v;
			}
		}

		double product() throws ParseException2
		{
			double v = unary();
			while (true)
			{
				if (take("*"))
					v *= unary();
				else if (take("/"))
					v /= unary();
				else
					return v;
			}
		}

		double unary() throws ParseException2
		{
			if (take("-"))
				return -unary();
			if (take("("))
			{
				final double v = or();
				expect(")");
				return v;
			}
			final int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '.' || s.charAt(pos) == '_'))
				pos++;
			final String token = s.substring(start, pos);
			if (token.length() == 0)
				throw new ParseException2("Missing value at " + start + " in " + s);
			if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.')
			{
				try
				{
					return Double.parseDouble(token);
				}
				catch (NumberFormatException e)
				{
					throw new ParseException2("Bad number " + token + " in " + s);
				}
			}
			final Object value = lookup(token);
			if (take("("))
			{
				final double a = or();
				expect(")");
				if (!(value instanceof DoubleUnaryOperator))
					throw new ParseException2("Unknown function " + token + " in " + s);
				return ((DoubleUnaryOperator) value).applyAsDouble(a);
			}
			if (!(value instanceof Number))
				throw new ParseException2("Unknown variable " + token + " in " + s);
			return ((Number) value).doubleValue();
		}
	}
}
