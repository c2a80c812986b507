package esign;

import com.belretra.util.Utilities;

/**
 * symbols and symbolValues are parallel arrays that always have the same length.
 */
public final class UnitSet
{
	/** String symbols */
	public String[] symbols;
	/** integer values */
	public int[] symbolValues;
	public UnitConversionTable definition;

	public UnitSet(UnitConversionTable definition)
	{
		this.symbols = new String[0];
		this.symbolValues = new int[0];
		this.definition = definition;
	}

	/**
	 * Linear search that returns the first match. A null symbol throws NullPointerException.
	 */
	public final int indexOf(String symbol)
	{
		int loop,returnValue;

		returnValue = -1;
		loop = 0;
		while(loop < this.symbols.length)
		{
			if (symbol.equals(this.symbols[loop]))
			{
				returnValue = loop;
				break;
			}
			++loop;
		}

		return(returnValue);
	}

	public final int valueOf(String symbol)
	{
		int index;

		if ((index = this.indexOf(symbol)) == -1)
		{
			throw new RuntimeException("Symbol '" + symbol + "' is not in the current setup");
		}	

		return(this.symbolValues[index]);
	}

	/**
	 * Only symbols known to definition are accepted. Duplicates are not rejected, so indexOf finds
	 * the first. Each call copies both arrays to grow them by one.
	 */
	public final void addSymbol(String symbol, int aValue)
	{
		if (!this.definition.containsKey(symbol))
		{
			throw new RuntimeException("Symbol '" + symbol + "' does not exist in " + this.definition);
		}

		this.symbols = (String[])Utilities.resizeArray(this.symbols, this.symbols.length+1);
		this.symbolValues = (int[])Utilities.resizeArray(this.symbolValues, this.symbolValues.length+1);
		this.symbols[this.symbols.length - 1] = symbol;
		this.symbolValues[this.symbolValues.length - 1] = aValue;
	}

	/**
	 * Replaces the current set with every key of definition, each with the value -1.
	 */
	public final void loadDefaults()
	{
		String[] keys;
		int index;

		keys = this.definition.keys;
		this.symbols = new String[keys.length];
		this.symbolValues = new int[keys.length];

		index = 0;
		while (index < keys.length)
		{
			this.symbols[index] = keys[index];
			this.symbolValues[index] = -1;
			++index;
		}
	}

	/**
	 * Replaces the current set with the lengths of definition, each with as many decimal places as
	 * show it to the millimetre (m 3, cm 1, mm 0). The unit of the settings
	 * (ParkettstudioClient.defaultUnit, else m) comes first, so that a new value starts in it.
	 */
	public final void load()
	{
		String first = com.belretra.util.ApplicationConfig.getProperty("ParkettstudioClient.defaultUnit");
		int index;

		this.clear();
		if (first == null || !this.definition.containsKey(first))
		{
			first = "m";
		}
		this.addSymbol(first, 0);
		index = 0;
		while (index < this.definition.keys.length)
		{
			if (!this.definition.keys[index].equals(first))
			{
				this.addSymbol(this.definition.keys[index], 0);
			}
			++index;
		}
		index = 0;
		while (index < this.symbols.length)
		{
			// 0.001 m in the unit: 0.001 for m, 0.1 for cm, 1 for mm
			this.symbolValues[index] = Math.max(0, new java.math.BigDecimal("0.001")
				.divide(this.definition.lookup(this.symbols[index])).stripTrailingZeros().scale());
			++index;
		}
	}

	public final void clear()
	{
		this.symbols = new String[0];
		this.symbolValues = new int[0];
	}

}
