package esign;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Evaluates the expressions of pattern pieces over the names of a {@link ScriptScope}. An
 * expression is read into a tree of {@link ElementNode}s with the operators of an
 * {@link OperatorTable} and the scope's functions, which an {@link EvalContext} evaluates. It holds
 * numbers, names such as length, e0.width or pi, lists [a, b, ...] and their elements v[i] (from 1),
 * function calls f(a, ...), parentheses and, from the weakest binding: assignment =, ||, &amp;&amp;,
 * the comparisons == != &lt; &gt; &lt;= &gt;= (a true comparison is 1, a false one 0), + -,
 * * / % . (dot product) ^^ (cross product), unary - and !, and ^ (power). A bad expression, an
 * unknown name or a name that is no function before "(" gives a ParseException2 that tells where.
 */
public final class ExpressionEvaluator
{
	/** The variables, constants and functions the expressions see. */
	public ScriptScope constants;

	/** true while names are looked up regardless of case. */
	public boolean ignoreCase = true;

	/** The operators the expressions are read with. */
	private final OperatorTable operators = new OperatorTable();

	/** The binary operators by how weakly they bind, the weakest first. */
	private final Operator[][] levels = {
		{ operators.or }, { operators.and },
		{ operators.equal, operators.notEqual, operators.lessOrEqual, operators.greaterOrEqual, operators.lessThan, operators.greaterThan },
		{ operators.plus, operators.minus },
		{ operators.times, operators.divide, operators.modulo, operators.logicalXor, operators.dot } };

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

	/** Puts the constants pi and e into the scope. */
	public final void registerConstants()
	{
		constants.setVariable("pi", new Double(Math.PI));
		constants.setVariable("e", new Double(Math.E));
		((ObservableValue) constants.get("pi")).constant = true;
		((ObservableValue) constants.get("e")).constant = true;
	}

	/** Puts the functions into the scope: log is to base 10, ln the natural one, rand takes no argument, sum any number and if three or four. */
	public final void registerFunctions()
	{
		final VariantMap f = constants.functions;
		f.put("sin", new SineOperator());
		f.put("cos", new Cosine());
		f.put("tan", new TanFunction());
		f.put("asin", new AsinFunction());
		f.put("acos", new ArcCosFunction());
		f.put("atan", new ArctanFunction());
		f.put("atan2", new Atan2Operator());
		f.put("sinh", new SinhFunction());
		f.put("cosh", new CoshFunction());
		f.put("tanh", new TanhFunction());
		f.put("asinh", new ArcsinhFunction());
		f.put("acosh", new ArcCosh());
		f.put("atanh", new AtanhFunction());
		f.put("log", new Log10Operator());
		f.put("ln", new LogOperator());
		f.put("exp", new ExpOperator());
		f.put("sqrt", new SquareRootOperator());
		f.put("abs", new AbsFunction());
		f.put("rand", new RandomOperator());
		f.put("sum", new SumFunction());
		f.put("if", new IfFunction());
		f.put("str", new ToStringOperator());
	}

	/**
	 * @param expression the expression
	 * @return its tree, under a list node
	 * @throws ParseException2 if the expression can't be read or names what the scope lacks
	 */
	public final ElementNode parse(String expression) throws ParseException2
	{
		return new Parser(expression).parse();
	}

	/**
	 * @param expression the expression
	 * @return its value
	 * @throws ParseException2 if the expression can't be read, names what the scope lacks, fails or
	 *             gives no number
	 */
	public final double evaluate(String expression) throws ParseException2
	{
		final Object value = new EvalContext().evaluate(parse(expression));
		if (!(value instanceof Number))
			throw new ParseException2("Not a number: " + value + " in " + expression);
		return ((Number) value).doubleValue();
	}

	/** @return the entry of a name in a table, or null */
	private Object lookup(Hashtable table, String name)
	{
		Object value = table.get(name);
		for (Iterator i = table.keySet().iterator(); value == null && ignoreCase && i.hasNext();)
		{
			final String key = (String) i.next();
			if (key.equalsIgnoreCase(name))
				value = table.get(key);
		}
		return value;
	}

	/** Recursive descent over one expression; each rule leaves its node on the history stack. */
	private final class Parser
	{
		private final String s;
		private int pos;
		private final HistoryStack history = new HistoryStack();

		Parser(String s)
		{
			this.s = s;
		}

		ElementNode parse() throws ParseException2
		{
			final ListNode root = new ListNode(0);
			history.beginGroup(root);
			assignment();
			if (more())
				throw new ParseException2("Unexpected '" + s.charAt(pos) + "' at " + pos + " in " + s);
			history.closeGroup(root, true);
			return history.pop();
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

		/** @return a node of an operator, whose operands the group begun now collects */
		private FunctionNode open(Operator operator)
		{
			final FunctionNode node = new FunctionNode(2);
			node.setFrom(operator);
			history.beginGroup(node);
			return node;
		}

		void assignment() throws ParseException2
		{
			binary(0);
			if (more() && s.startsWith("=", pos) && !s.startsWith("==", pos))
			{
				pos++;
				final FunctionNode node = open(operators.assign);
				assignment();
				history.unwind(node, 2);
			}
		}

		/** The operators of one level, left to right. */
		void binary(int level) throws ParseException2
		{
			if (level == levels.length)
			{
				unary();
				return;
			}
			binary(level + 1);
			for (int i = 0; i < levels[level].length; i++)
				if (take(levels[level][i].symbol))
				{
					final FunctionNode node = open(levels[level][i]);
					binary(level + 1);
					history.unwind(node, 2);
					i = -1;
				}
		}

		void unary() throws ParseException2
		{
			final Operator operator = take("-") ? operators.unaryMinus : take("!") ? operators.not : null;
			if (operator != null)
			{
				final FunctionNode node = open(operator);
				unary();
				history.unwind(node, 1);
				return;
			}
			postfix();
			if (more() && !s.startsWith("^^", pos) && take("^"))
			{
				final FunctionNode node = open(operators.power);
				unary();
				history.unwind(node, 2);
			}
		}

		void postfix() throws ParseException2
		{
			primary();
			while (take("["))
			{
				final FunctionNode node = open(operators.index);
				assignment();
				expect("]");
				history.unwind(node, 2);
			}
		}

		/** The arguments up to close, as the children of node, whose group is open. */
		private void arguments(FunctionNode node, String close) throws ParseException2
		{
			if (!take(close))
			{
				do
					assignment();
				while (take(","));
				expect(close);
			}
			history.closeGroup(node, true);
		}

		void primary() throws ParseException2
		{
			if (take("("))
			{
				assignment();
				expect(")");
				return;
			}
			if (take("["))
			{
				arguments(open(operators.list), "]");
				return;
			}
			final int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '.' || s.charAt(pos) == '_'))
				pos++;
			final String token = s.substring(start, pos);
			if (token.length() == 0)
				throw new ParseException2("Missing value at " + start + " in " + s);
			if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.')
			{
				final ConstantNode node = new ConstantNode(4);
				try
				{
					node.value = new Double(token);
				}
				catch (NumberFormatException e)
				{
					throw new ParseException2("Bad number " + token + " in " + s);
				}
				history.push(node);
				return;
			}
			if (take("("))
			{
				final StackCommand function = (StackCommand) lookup(constants.functions, token);
				if (function == null)
					throw new ParseException2("Unknown function " + token + " in " + s);
				final FunctionNode node = new FunctionNode(2);
				node.setNameAndType(token, function);
				history.beginGroup(node);
				arguments(node, ")");
				if (!function.matches(node.childCount()))
					throw new ParseException2("Wrong number of arguments for " + token + " at " + start + " in " + s);
				return;
			}
			ObservableValue variable = (ObservableValue) lookup(constants, token);
			if (variable == null && more() && s.startsWith("=", pos) && !s.startsWith("==", pos))
				variable = constants.addVariable(token);
			if (variable == null)
				throw new ParseException2("Unknown variable " + token + " in " + s);
			final VariableNode node = new VariableNode(3);
			node.symbol = variable;
			history.push(node);
		}
	}
}
