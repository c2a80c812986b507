/*
 * Tests unit handling from two sides: the unit tables for length, area, angle and percentage,
 * which convert BigDecimal amounts between symbols, and the text fields that parse typed input.
 * DecimalField reads plain numbers, fires action events named after the outcome, and colours text
 * it cannot take. UnitValueField reads a number together with a unit symbol and keeps the typed
 * unit. The decimal separator comes from the application configuration, which is loaded once
 * before the tests, and every typed or expected fraction is built with it.
 */
package esign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.ApplicationConfigBuilder;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Units: a length, area, angle or percentage typed in a DecimalField is converted through its
 * unit table and shown in the unit chosen; text the field can't read is refused.
 */
public class UnitFieldJobTest {
    /**
     * Set by loadConfiguration before any test runs, and every text containing a fraction is built
     * from it.
     */
    private static char sep;

    @BeforeClass
    public static void loadConfiguration() {
        // The configuration is loaded only when the shared instance has no documents yet, so a
        // second test class does not load it again.
        if (ApplicationConfig.instance.getConfiguration().getDocumentCount() == 0) {
            new ApplicationConfigBuilder().loadConfigurations(ApplicationConfig.instance, "B3DClient");
        }
        sep = ApplicationConfig.getDecimalFormatSymbols().getDecimalSeparator();
    }

    /**
     * Converts through the set's shared definition table, and both symbols must be keys that the
     * table knows.
     */
    private static BigDecimal convert(UnitSet units, String amount, String from, String to) {
        return units.definition.convert(new BigDecimal(amount), from, to);
    }

    @Test
    public void typedValueIsConvertedAndShownInTheChosenUnit() {
        DecimalField field = new DecimalField(10);
        final List<String> events = new ArrayList<String>();
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                events.add(e.getActionCommand());
            }
        });
        // setText alone parses and commits the text, so the value becomes 250 and one New Value
        // event fires.
        field.setText("250");
        assertEquals(250.0, field.value, 0);
        assertEquals("[New Value]", events.toString());

        // 250 cm shown in metres
        field.setValue(convert(MetricUnits.getUnitSystem(), Double.toString(field.value), "cm", "m"));
        // 250 cm is 2.5 m, shown with three places in the configured separator.
        assertEquals("2" + sep + "500", field.getText());
        assertEquals(2.5, field.value, 0);

        // an area, a percentage and an angle, each in its own table and unit symbol
        assertEquals(0, new BigDecimal("0.0250").compareTo(convert(AreaUnit.getConverter(), "250", "cm2", "m2")));
        // normalizeKey turns the typed "m2" into the symbol with a superscript two.
        assertEquals("m\u00b2", AreaUnit.getConverter().definition.normalizeKey("m2"));
        assertEquals(0, new BigDecimal("250").compareTo(convert(PercentUnit.getUnitSystem(), "250", "%", "%")));
        // One radian is 180/π degrees, about 57.2958, and the tolerance absorbs the conversion to
        // double.
        assertEquals(57.29577951308232, convert(AngleUnits.getUnitSet(), "1", "rad", "\u00b0").doubleValue(), 1e-12);
        assertEquals(Math.PI / 2, convert(AngleUnits.getUnitSet(), "90", "\u00b0", "rad").doubleValue(), 1e-12);
    }

    @Test
    public void eachUnitConvertsBothWays() {
        UnitSet metric = MetricUnits.getUnitSystem();
        // the settings' unit (m without settings) first, in which a new value starts
        assertEquals("[m, km, dm, cm, mm]", java.util.Arrays.toString(metric.symbols));
        assertEquals(0, new BigDecimal("150").compareTo(convert(metric, "1.5", "m", "cm")));
        assertEquals(0, new BigDecimal("1.5").compareTo(convert(metric, "150", "cm", "m")));
        // 2 km is 2 × 1000 × 1000 mm, which is 2000000.
        assertEquals(0, new BigDecimal("2000000").compareTo(convert(metric, "2", "km", "mm")));
        // the scale grows with the divisor's digits, so small ratios keep theirs
        assertEquals(0, new BigDecimal("0.000002").compareTo(convert(metric, "2", "mm", "km")));
        // Area factors are squared: 1 m² is 100² = 10000 cm², so 3 m² is 30000 cm² and the reverse
        // gives 0.0003.
        assertEquals(0, new BigDecimal("30000").compareTo(convert(AreaUnit.getConverter(), "3", "m2", "cm2")));
        assertEquals(0, new BigDecimal("0.0003").compareTo(convert(AreaUnit.getConverter(), "3", "cm2", "m2")));
        assertEquals("km\u00b2", AreaUnit.getConverter().definition.normalizeKey("km2"));
        assertEquals("cm", metric.definition.normalizeKey("cm"));
    }

    @Test
    public void unknownUnitsAreRefused() {
        // A UnitSet built over the metric table starts with no symbols. After addSymbol, cm sits
        // at index 2, and an absent symbol gives -1 from indexOf but an exception from valueOf.
        UnitSet units = new UnitSet(MetricUnits.getUnitSystem().definition);
        units.addSymbol("cm", 2);
        assertEquals(2, units.valueOf("cm"));
        assertEquals(-1, units.indexOf("m"));
        try {
            units.valueOf("m");
            fail("a symbol not in the set");
        } catch (RuntimeException e) {
            assertEquals("Symbol 'm' is not in the current setup", e.getMessage());
        }
        try {
            // addSymbol checks the table rather than the set, and the metric table has no inch.
            units.addSymbol("inch", 1);
            fail("a symbol not in the table");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Symbol 'inch' does not exist"));
        }
        try {
            convert(MetricUnits.getUnitSystem(), "1", "inch", "m");
            fail("a unit not in the table");
        } catch (NullPointerException e) {
            // the table has no factor for it
        }
    }

    @Test
    public void unreadableTextIsRefused() {
        DecimalField field = new DecimalField(10);
        final List<String> events = new ArrayList<String>();
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                events.add(e.getActionCommand());
            }
        });
        // 12 is the last good value, and each later rejection leaves it in place.
        field.setText("12");
        // letters, a leading separator and a second separator are dropped: text and value stay
        field.setText("abc");
        field.setText(sep + "5");
        field.setText("1" + sep + "2" + sep + "3");
        assertEquals("12", field.getText());
        assertEquals(12.0, field.value, 0);

        // accepted characters that do not make a number: shown red, the value stays, an invalid event
        field.setText("1-2");
        assertEquals(12.0, field.value, 0);
        assertEquals(new Color(0xFF, 0x64, 0x64), field.getBackground());
        // With a maximum of 100, the text 500 is treated like unreadable text: the value stays at
        // 12 and an Invalid Value event fires.
        field.setMaximum(100);
        field.setText("500");
        assertEquals(12.0, field.value, 0);
        // The one New Value came from 12. The dropped texts fired nothing, while 1-2 and 500 each
        // fired Invalid Value.
        assertEquals("[New Value, Invalid Value, Invalid Value]", events.toString());
        // committing it shows the last value again
        field.commitValue();
        assertEquals("12", field.getText());
        assertEquals(Color.white, field.getBackground());

        // at most two places: more are cut; none: a separator is refused
        field.setDecimalPlaces(2);
        field.setText("3" + sep + "14159");
        assertEquals("3" + sep + "14", field.getText());
        field.setDecimalPlaces(0);
        // With no places allowed, the typed separator is dropped and the text 7 is taken.
        field.setText("7" + sep);
        assertEquals(7.0, field.value, 0);
        assertFalse(field.getText().indexOf(sep) >= 0);
        try {
            // The maximum of 100 set earlier still holds, so a minimum of 200 throws.
            field.setMinimum(200);
            fail("a minimum above the maximum");
        } catch (RuntimeException e) {
            assertEquals("Min value must be smaller then max value!", e.getMessage());
        }
    }

    @Test
    public void theUnitValueFieldTakesALengthInEachOfItsUnitsAndRefusesAnUnknownUnitOrOneBelowItsMinimum() {
        UnitSet metric = MetricUnits.getUnitSystem();
        UnitValueField field = new UnitValueField(5);
        field.setValue(new com.belretra.unit.UnitValue(metric, BigDecimal.ONE, "m"));
        field.setMinValue(new com.belretra.unit.UnitValue(metric, BigDecimal.ONE, "mm"));
        final List<String> events = new ArrayList<String>();
        field.addActionListener(e -> events.add(e.getActionCommand()));
        List<String> taken = new ArrayList<String>();
        // 2ft names no metric unit and 0mm is below the 1 mm minimum, so both leave the previous
        // 2556 mm in place.
        for (String typed : new String[] {"2km", "2" + sep + "5m", "25" + sep + "5dm", "255" + sep + "5cm", "2555" + sep + "5mm", "2ft", "0mm"}) {
            field.setText(typed);
            field.endEditing();
            // Replacing the separator with a dot keeps the expected list the same whatever
            // separator is configured.
            taken.add(field.getText().replace(sep, '.') + " " + field.getValue().convertTo("m").stripTrailingZeros().toPlainString());
        }
        // a unit's decimal places (mm none): 2555.5 mm is rounded as the unit is changed to mm
        assertEquals("[2km 2000, 2.5m 2.5, 25.5dm 2.55, 255.5cm 2.555, 2556mm 2.556, 2556mm 2.556, 2556mm 2.556]", taken.toString());
        assertEquals(5, events.size());
    }

    @Test
    public void aLengthTypedKeyByKeyWithItsUnitIsTakenInThatUnit() throws Exception {
        final List<String> taken = new ArrayList<String>();
        // Runs on the event dispatch thread because each field is shown in a frame and fed key
        // events.
        javax.swing.SwingUtilities.invokeAndWait(() -> typeKeyByKey(taken, "6m", "600cm", "m6"));
        // the unit typed after the number replaces the symbol appended to it; a unit before any
        // number is refused
        assertEquals("[6m 6, 600cm 6, 6m 6]", taken.toString());
    }

    /**
     * For each text, a new field starting at 1 m is shown in its own frame, emptied, fed a press,
     * type and release for every character, and then committed. The result is recorded as the text
     * plus the length in metres, and the frame is disposed.
     */
    private static void typeKeyByKey(List<String> taken, String... texts) {
        for (String typed : texts) {
            UnitValueField field = new UnitValueField(5);
            field.setValue(new com.belretra.unit.UnitValue(MetricUnits.getUnitSystem(), BigDecimal.ONE, "m"));
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            // Emptying the field first means the typed keys make up the whole entry.
            field.setText("");
            for (char c : typed.toCharArray()) {
                for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
                    // AWT requires KEY_TYPED events to carry VK_UNDEFINED, while press and release
                    // carry the character's extended key code.
                    int code = id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(c);
                    field.dispatchEvent(new KeyEvent(field, id, 0, 0, code, c));
                }
            }
            field.endEditing();
            taken.add(field.getText() + " " + field.getValue().convertTo("m").stripTrailingZeros().toPlainString());
            frame.dispose();
        }
    }
}
