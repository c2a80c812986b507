package esign;

import com.belretra.util.ApplicationConfig;

/**
 * What the selection dialogs share: the pattern definitions, the unit names and the view that
 * shows the details of the current choice.
 */
public final class DialogContext
{
    /** The pattern definitions and their checker. */
    public PatternManager validator = new PatternManager();
    /** The unit names. */
    public final Units units = new Units();
    /** The view that shows the details of the current choice, refreshed when the choice changes. */
    public PatternSelection detail;

    /**
     * The units of the catalogue.
     */
    public static final class Units
    {
        /** Turns unit keys into the texts shown. */
        public final UnitFormatter formatter = new UnitFormatter();
    }

    /**
     * Turns a unit key (e.g. "qm") into its text, the value of "Unit.&lt;key&gt;" in the
     * configuration's texts.
     */
    public static final class UnitFormatter
    {
        /**
         * @return the unit's text, or the key itself where no text is configured
         */
        public final String toDisplayString(String unitKey)
        {
            final String text = ApplicationConfig.getLocalizedString("Unit." + unitKey, true);
            return text == null ? unitKey : text;
        }
    }

    /** The floor panel: the floor categories and their products, one of them selected. */
    public WoodenFloorPanel panel;
    /** The catalogue the products come from. */
    public CatalogManager catalog;
}
