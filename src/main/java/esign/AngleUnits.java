/*
 * Singleton unit table for angles that pairs the degree sign and "rad" with their factors. A
 * static block builds the one instance, then the UnitSet and UnitConverter that wrap it, and the
 * two static getters hand those out.
 */
package esign;

import java.math.BigDecimal;

public final class AngleUnits extends UnitConversionTable {
    private static AngleUnits INSTANCE;
    private static UnitSet unitSet;
    private static UnitConverter unitFormat;

    static {
        // The instance must exist before the next lines, since both the UnitSet and the
        // UnitConverter take it as their argument.
        AngleUnits.INSTANCE = new AngleUnits();
        AngleUnits.unitSet = new UnitSet(AngleUnits.INSTANCE);
        // degrees to the hundredth, radians to about the same
        AngleUnits.unitSet.addSymbol("\u00b0", 2);
        AngleUnits.unitSet.addSymbol("rad", 4);
        AngleUnits.unitFormat = new UnitConverter(AngleUnits.INSTANCE);
    }

    private AngleUnits() {
        this.keys = new String[]{"\u00b0", "rad"};
        // 57.29577951308232 is 180/π, the degrees in one radian. The double constructor keeps the
        // double's exact binary value, unlike the string form used for 1.
        this.values = new BigDecimal[]{new BigDecimal("1"), new BigDecimal(57.29577951308232)};
    }

    public static final UnitSet getUnitSet() {
        return AngleUnits.unitSet;
    }

    public static final UnitConverter getUnitFormat() {
        return AngleUnits.unitFormat;
    }
}
