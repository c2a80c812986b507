package com.belretra.util;

import java.util.Locale;

/**
 * Message resources read from the localisation of an application configuration.
 */
public class DefaultMessageResources extends MessageResources
{
  public ApplicationConfig config;

  public DefaultMessageResources(ApplicationConfig pConfig)
  {
    super(null, false);
    config = pConfig;
  }

  /**
   * The locale is the configuration's own; a missing key gives null.
   */
  public String findPattern(Locale pLocale, String pKey)
  {
    return config.getLocalizedStringM(pKey, true);
  }
}
