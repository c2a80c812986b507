package com.belretra.unit;

import com.belretra.util.ApplicationConfig;

import esign.UnitConversionTable;
import esign.UnitSet;

import java.math.BigDecimal;

/**
	Diese Klasse stellt eine unitlike value dar: ein Betrag mit Einheitssymbol
	und zugehoerigem Einheitensatz.
*/

public class UnitValue {

	//
	//	Instanzvariablen
	//

	public UnitSet		unit;
	public BigDecimal	amount;
	public String		unitSymbol;


	/**
	 * Starts at zero in the set's first unit symbol, so units must not be empty.
	 */
	public UnitValue(UnitSet unit) {
		this(unit, new BigDecimal("0"), unit.symbols[0]);
	}
	/**
		Erzeugt eine Kopie des uebergebenen UnitValue.
	*/
	public UnitValue(UnitValue value) {
		// BigDecimal is immutable, so sharing amount does not couple the two values. set replaces
		// amount and never changes it in place.
		this(value.unit, value.amount, value.unitSymbol);
	}
	/**
		Erzeugt eine UnitValue aus den uebergebenen Werten.
		@param u	Einheitensatz
		@param amount Zahlenwert
		@param unitSymbol gewünschte Einheit
	*/
	public UnitValue(UnitSet u, BigDecimal amount, String unitSymbol) {
		this.unit		= u;
		this.amount		= amount;
		this.unitSymbol	= unitSymbol;
	}
	/**
		Erzeugt eine Kopie des Objektes.
	*/
	public final UnitValue copy() {
		// Rebuilding from toString keeps both the value and the scale.
		return new UnitValue(unit, new BigDecimal(amount.toString()), unitSymbol);
	}
	public final UnitConversionTable getFormatter() {
		return unit.definition;
	}
	/**
		Liefert den Betrag auf die erlaubte Nachkommastelle der Einheit gerundet.
		@return Betrag
	*/
	public final BigDecimal getScaledAmount() {
		int scale = unit.valueOf(unitSymbol);
		// A scale of -1 means the unit sets no scale, and the amount is returned unrounded. With
		// scale 2, 1.005 gives 1.01 and 1.004 gives 1.00.
		if (scale != -1)
			return amount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		else
			return amount;
	}
	/**
		Liefert den Betrag der Einheit zurueck, und wandelt diese um, falls die gewuenschte
		Einheit nicht mit der eigenen uebereinstimmt, in die gewuenschte Einheit.
		@param unitSymbol gewuenschte Einheit
		@return Betrag
	*/
	public final BigDecimal convertTo(String unitSymbol) {
		return unit.definition.convert(amount, this.unitSymbol, unitSymbol);
	}
	/**
		Aendert Betrag und Einheitssymbol.
		@param amount neuer Betrag
		@param unitSymbol neue Einheit
	*/
	public final void set(BigDecimal amount, String unitSymbol) {
		this.amount     = amount;
		this.unitSymbol = unitSymbol;
	}
	/**
		Addiert eine unitlike value dazu, umgerechnet in die Einheit des this-Objekts.
	*/
	public final void add(UnitValue value) {
		// The other value is converted into this unit first, and this unit symbol stays the same.
		amount = amount.add(value.convertTo(unitSymbol));
	}
	/**
		Subtrahiert eine unitlike value von this, umgerechnet in die Einheit des this-Objekts.
	*/
	public final void subtract(UnitValue value) {
		amount = amount.subtract(value.convertTo(unitSymbol));
	}
	/**
		Vergleicht die uebergebene unitlike value mit dem exakten Wert des this-Objekts,
		nachdem beide in die gleiche Einheit umgerechnet wurden.
	*/
	public final int compareValue(UnitValue value) {
		// compareTo ignores scale, so 1.50 and 1.5 compare equal.
		return amount.compareTo(value.convertTo(unitSymbol));
	}
	/**
		Vergleicht die uebergebene unitlike value mit dem gerundeten Wert des this-Objekts,
		nachdem beide in die gleiche Einheit umgerechnet wurden.
	*/
	public final int compareScaled(UnitValue value) {
		// Both sides are rounded to this unit's scale before comparing. With scale 2, 1.004 and
		// 1.001 both become 1.00 and compare equal.
		BigDecimal amount = value.convertTo(unitSymbol);
		int scale = unit.valueOf(unitSymbol);
		if (scale != -1)
			amount = amount.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return getScaledAmount().compareTo(amount);
	}
	/**
		Liefert die UnitValue als String zurueck.
		@return value als String, mit dem Dezimaltrenner der Lokalisierung fuer die Nachkommastelle.
	*/
	public final String toString() {
		String amt = getScaledAmount().toString();
		// Only the decimal point is localized and no grouping is added. 1234.50 becomes "1234,50"
		// with a comma separator.
		amt = amt.replace('.', ApplicationConfig.getDecimalFormatSymbols().getDecimalSeparator());

		return amt + " " + getFormatter().normalizeKey(unitSymbol);
	}
}
