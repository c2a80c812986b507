package esign;

import java.math.BigDecimal;

/**
 * Percent-Unit for usage for unit conversions.
 * 
 */
public final class PercentUnit extends UnitConversionTable
{

	private static PercentUnit instance;
	private static UnitSet unitSystem;
	private static UnitConverter formatter;

	static
	{
		// Built once at class load. instance must exist first, because the unit set and formatter
		// both wrap it.
		instance = new PercentUnit();
		unitSystem = new UnitSet(instance);
		unitSystem.loadDefaults();

		formatter = new UnitConverter(instance);
	}

	private PercentUnit()
	{
		// The only unit is "%", with factor 1.
		keys = new String[]
			{ "%" };
		values = new BigDecimal[]
			{ new BigDecimal("1") };
	}

	/**
	 * Gets the instance of a unit list.
	 * 
	 * @return a unit list.
	 */
	public static final UnitSet getUnitSystem()
	{
		return unitSystem;
	}

	public static final UnitConverter getFormatter()
	{
		return formatter;
	}
}
