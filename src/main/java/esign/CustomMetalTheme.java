/*
 * Supplies a Metal look-and-feel theme whose colors start as DefaultMetalTheme's values and can
 * then be replaced one at a time, either directly through the setters or in bulk from an
 * ApplicationConfig. The constructor copies the superclass colors and the control-text and
 * menu-text fonts into private fields. The overridden getters return those fields, so Swing sees
 * the copies until a setter replaces them. loadColors reads each name in COLOR_KEYS and passes the
 * colors it finds to setColorByKey, which dispatches on the name to the matching setter.
 * Constructing with true installs the theme as the current Metal theme.
 */
package esign;

import com.belretra.util.ApplicationConfig;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public final class CustomMetalTheme extends DefaultMetalTheme {

    private static Logger logger = Logger.getLogger("com.belretra.util.CustomMetalTheme");

    /**
     * These are the configuration names loadColors reads, in this order, and each one has a branch
     * in setColorByKey, so none of them reaches the unknown-key log. For example, a config entry
     * named primaryColor1 replaces what getPrimary1 returns.
     */
    public static final String[] COLOR_KEYS = { "blackColor", "whiteColor",
        "primaryColor1", "primaryColor2", "primaryColor3",
        "secondaryColor1", "secondaryColor2", "secondaryColor3",
        "controlTextColor", "controlColor", "controlHighlightColor",
        "disabledMenuTextColor",
        "menuColor", "menuTextColor",
        "selectedMenuColor", "selectedMenuTextColor"
    };

    static {
        String[] fontKeys = { "controlTextFont", "menuTextFont", "textFont" };
    }

    /**
     * Construct a <code>CustomMetalTheme</code> and
     * apply it as the current theme.
     */
    public CustomMetalTheme() {
        // Delegates with true, so constructing the theme this way also replaces the current Metal
        // theme.
        this(true);
    }

    /**
     * Construct a <code>CustomMetalTheme</code>.
     *
     * @param applyAsCurrent <code>true</code> if the constructed
     * <em>must</em> be applied as the current theme,
     * <code>false</code> otherwise.
     */
    public CustomMetalTheme(boolean applyAsCurrent) {
        // Look and Feel defaults
        Font DEF_CONTROL_TEXT_FONT = new Font("Helvetica", Font.PLAIN, 12);

        // The explicit super calls reach DefaultMetalTheme's own values. Calling the overridden
        // getters here would return the still-null fields instead, or the black and white
        // fallbacks for control text and highlight.
        primary1 = super.getPrimary1();
        primary2 = super.getPrimary2();
        primary3 = super.getPrimary3();
        secondary1 = super.getSecondary1();
        secondary2 = super.getSecondary2();
        secondary3 = super.getSecondary3();
        super.getControl();
        controlTextColor = super.getControlTextColor();
        controlHighlight = super.getControlHighlight();
        black = super.getBlack();
        white = super.getWhite();
        menuBackground = super.getMenuBackground();
        menuForeground = super.getMenuForeground();
        menuSelectedForeground = super.getMenuSelectedForeground();
        menuSelectedBackground = super.getMenuSelectedBackground();
        menuDisabledForeground = super.getMenuDisabledForeground();
        // Neither font has a setter, so both keep these copied values for the life of the theme.
        controlTextFont = super.getControlTextFont();
        menuTextFont = super.getMenuTextFont();

        // setCurrentTheme only records the theme. Components that already exist show it only after
        // the Metal look and feel is installed again and their UIs are updated.
        if (applyAsCurrent) {
            MetalLookAndFeel.setCurrentTheme(this);
        }
    }

    /**
     * Load colors from config file.
     */
    public final void loadColors(ApplicationConfig config) {
        // Keys are handled independently, so a config that names only menuColor changes only the
        // menu background and leaves every other color as it was.
        for (int i = 0; i < COLOR_KEYS.length; i++) {
            // A null result is skipped rather than passed on, so an absent entry never reaches a
            // setter.
            Color color = config.getColorPropertyM(COLOR_KEYS[i]);
            if (color != null) {
                setColorByKey(COLOR_KEYS[i], color);
            }
        }
    }

    /**
     * Matches by exact, case-sensitive equality, and colorKey must not be null because equals is
     * called on it. The key names differ from the setter names, e.g. menuColor sets the menu
     * background and disabledMenuTextColor the disabled menu foreground.
     */
    public final void setColorByKey(String colorKey, Color color) {
        if (colorKey.equals("primaryColor1")) {
            setPrimary1(color);
        } else if (colorKey.equals("primaryColor2")) {
            setPrimary2(color);
        } else if (colorKey.equals("primaryColor3")) {
            setPrimary3(color);
        } else if (colorKey.equals("secondaryColor1")) {
            setSecondary1(color);
        } else if (colorKey.equals("secondaryColor2")) {
            setSecondary2(color);
        } else if (colorKey.equals("secondaryColor3")) {
            setSecondary3(color);
        } else if (colorKey.equals("controlTextColor")) {
            setControlTextColor(color);
        } else if (colorKey.equals("controlColor")) {
            setControlColor(color);
        } else if (colorKey.equals("controlHighlightColor")) {
            setControlHighlight(color);
        } else if (colorKey.equals("disabledMenuTextColor")) {
            setMenuDisabledForeground(color);
        } else if (colorKey.equals("menuColor")) {
            setMenuBackground(color);
        } else if (colorKey.equals("menuTextColor")) {
            setMenuForeground(color);
        } else if (colorKey.equals("selectedMenuColor")) {
            setMenuSelectedBackground(color);
        } else if (colorKey.equals("selectedMenuTextColor")) {
            setMenuSelectedForeground(color);
        } else if (colorKey.equals("blackColor")) {
            setBlack(color);
        } else if (colorKey.equals("whiteColor")) {
            setWhite(color);
        } else {
            // An unrecognised key is only logged. No color changes and no exception reaches the
            // caller.
            logger.severe("unknown color key " + colorKey);
        }
    }

    /********************************************************
     * Properties
     ********************************************************/

    public final void setPrimary1(Color color) {
        // Each setter wraps the color in a ColorUIResource, which marks it as supplied by the look
        // and feel. Swing therefore replaces it on a look-and-feel change, unlike colors a program
        // sets on a component itself.
        primary1 = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getPrimary1() {
        // Returns the stored value as is, with no fallback, so it is whatever the constructor
        // copied or the last setter stored.
        return primary1;
    }

    public final void setPrimary2(Color color) {
        primary2 = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getPrimary2() {
        return primary2;
    }

    public final void setPrimary3(Color color) {
        primary3 = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getPrimary3() {
        return primary3;
    }

    public final void setSecondary1(Color color) {
        secondary1 = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getSecondary1() {
        return secondary1;
    }

    public final void setSecondary2(Color color) {
        secondary2 = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getSecondary2() {
        return secondary2;
    }

    public final void setSecondary3(Color color) {
        secondary3 = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getSecondary3() {
        return secondary3;
    }

    public final void setControlColor(Color color) {
        new ColorUIResource(color);
    }

    public final void setControlTextColor(Color color) {
        controlTextColor = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getControlTextColor() {
        // Falls back to black only when the field is null, and stores that fallback so later calls
        // return the same instance.
        if (controlTextColor == null) {
            controlTextColor = new ColorUIResource(Color.black);
        }
        return controlTextColor;
    }

    public final void setControlHighlight(Color color) {
        controlHighlight = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getControlHighlight() {
        // Same lazy fallback as the control text color, but white.
        if (controlHighlight == null) {
            controlHighlight = new ColorUIResource(Color.white);
        }
        return controlHighlight;
    }

    public final void setBlack(Color color) {
        black = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getBlack() {
        return black;
    }

    public final void setWhite(Color color) {
        white = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getWhite() {
        return white;
    }

    public final void setMenuBackground(Color color) {
        menuBackground = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getMenuBackground() {
        return menuBackground;
    }

    public final void setMenuForeground(Color color) {
        menuForeground = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getMenuForeground() {
        return menuForeground;
    }

    public final void setMenuSelectedForeground(Color color) {
        menuSelectedForeground = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getMenuSelectedForeground() {
        return menuSelectedForeground;
    }

    public final void setMenuSelectedBackground(Color color) {
        menuSelectedBackground = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getMenuSelectedBackground() {
        return menuSelectedBackground;
    }

    public final void setMenuDisabledForeground(Color color) {
        menuDisabledForeground = new ColorUIResource(color);
    }

    @Override
    public final ColorUIResource getMenuDisabledForeground() {
        return menuDisabledForeground;
    }

    @Override
    public final FontUIResource getControlTextFont() {
        // This is the superclass font copied during construction.
        return controlTextFont;
    }

    @Override
    public final FontUIResource getMenuTextFont() {
        return menuTextFont;
    }

    /********************************************************
     * State
     ********************************************************/

    private ColorUIResource primary1;
    private ColorUIResource primary2;
    private ColorUIResource primary3;
    private ColorUIResource secondary1;
    private ColorUIResource secondary2;
    private ColorUIResource secondary3;
    private ColorUIResource controlTextColor;
    private ColorUIResource controlHighlight;
    private ColorUIResource black;
    private ColorUIResource white;
    private ColorUIResource menuBackground;
    private ColorUIResource menuForeground;
    private ColorUIResource menuSelectedForeground;
    private ColorUIResource menuSelectedBackground;
    private ColorUIResource menuDisabledForeground;

    private FontUIResource controlTextFont;
    private FontUIResource menuTextFont;

}
