package esign;

/**
 * Formats and converts the amounts of one unit table (metric lengths, areas, angles, percent).
 */
public final class UnitConverter
{
	/** The units and their factors that this converter works with. */
	public UnitConversionTable table;

	/** The unit that {@link #fillValue} shows values in: the internal one until it is set. */
	public String defaultUnit;

	/**
	 * @param table the units and their factors
	 */
	public UnitConverter(UnitConversionTable table)
	{
		this.table = table;
		this.defaultUnit = getInternalUnit();
	}

	/**
	 * @param unit the unit that values are shown in from now on
	 */
	public final void setDefaultUnit(String unit)
	{
		this.defaultUnit = unit;
	}

	/**
	 * Sets the internal amount into dest, in the default unit, rounded to its decimal places.
	 */
	public final void fillValue(java.math.BigDecimal internal, com.belretra.unit.UnitValue dest)
	{
		toUnitValue(internal, dest);
	}

	/**
	 * @return the unit of the internal values: the one of factor 1 (metres, degrees)
	 */
	public final String getInternalUnit()
	{
		for (int i = 0; i < table.keys.length; i++)
		{
			if (table.values[i].compareTo(java.math.BigDecimal.ONE) == 0)
				return table.keys[i];
		}
		return table.keys[0];
	}

	/**
	 * @return the value as an internal amount
	 */
	public final java.math.BigDecimal toInternal(com.belretra.unit.UnitValue value)
	{
		return value.convertTo(getInternalUnit());
	}

	/**
	 * Sets the internal amount into dest as the user sees it: in the default unit, rounded to the
	 * decimal places dest's unit set gives it.
	 */
	public final void toUnitValue(java.math.BigDecimal internal, com.belretra.unit.UnitValue dest)
	{
		dest.unitSymbol = defaultUnit;
		dest.amount = table.convert(internal, getInternalUnit(), dest.unitSymbol);
		dest.amount = dest.getScaledAmount();
	}
}
