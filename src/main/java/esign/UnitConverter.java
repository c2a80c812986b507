package esign;

/**
 * Formats and converts the amounts of one unit table (metric lengths, areas, angles, percent).
 */
public final class UnitConverter
{
	/** The units and their factors that this converter works with. */
	public UnitConversionTable table;

	/**
	 * @param table the units and their factors
	 */
	public UnitConverter(UnitConversionTable table)
	{
		this.table = table;
	}
}
