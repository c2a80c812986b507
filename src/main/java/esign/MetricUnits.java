package esign;

import java.math.BigDecimal;

/**
 * Describes a scale of the metric unit system.
 */
public final class MetricUnits extends UnitConversionTable 
{

  /**
   * INSTANCE must be initialized before unitSystem and the static block, which both use it, so
   * this order of declarations matters.
   */
  private static MetricUnits INSTANCE = new MetricUnits();
	private static UnitSet unitSystem = new UnitSet(MetricUnits.INSTANCE);
	private static UnitConverter formatter;

	static 
	{
		unitSystem.load();
		formatter = new UnitConverter(INSTANCE);
	}

	/**
	 * Singleton pattern calls private Constructor.
	 */
	private MetricUnits() 
	{
		keys = new String[] { "km", "m", "dm", "cm", "mm" };
		// values[i] is the size of keys[i] in metres, e.g. "cm" is 0.01. String constructors keep
		// the decimal fractions exact.
		values =new BigDecimal[]{
									new BigDecimal("1000"), 
									new BigDecimal("1"), 
									new BigDecimal("0.1"), 
									new BigDecimal("0.01"), 
									new BigDecimal("0.001")};
	}

	/**
	 * @return The unit system.
	 * 
	 * @see UnitSet
	 */
	public static final UnitSet getUnitSystem() 
	{
		return unitSystem;
	}

	/**
	 * @return The formatter.
	 * 
	 * @see UnitConverter
	 */
	public static final UnitConverter getFormatter() 
	{
		return formatter;
	}
}
