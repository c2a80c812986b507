package com.belretra.assortment;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.LocaleProperties;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * The texts of a program, loaded from its shipped config/NAME.properties as the localisation of
 * the configuration, that record each key a lookup asks for and the files lack (icons, tool tips,
 * shortcuts and mnemonics, which the lookups leave optional, aside).
 */
public class RecordingTexts extends LocaleProperties {
    static final Set missing = new TreeSet();

    RecordingTexts(String baseName, Locale locale) {
        super(baseName, locale);
    }

    /** Replaces the localisation of the loaded configuration by the recording one. */
    static void install(String baseName) {
        Locale locale = ApplicationConfig.instance.getLocalisation().locale;
        ApplicationConfig.instance.setLocalisation(new RecordingTexts("config/" + baseName, locale));
    }

    @Override
    public String getProperty(String key) {
        String value = super.getProperty(key);
        if (value == null && !key.matches("ENCODING|.*\\.(icon|rollovericon|tooltip|shortcut|mnemonic)")) {
            missing.add(key);
        }
        return value;
    }
}
