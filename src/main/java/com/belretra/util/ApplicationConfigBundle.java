/*
 * Exposes the localisation of the shared ApplicationConfig instance as a standard ResourceBundle,
 * reading keys and values from it on every call.
 */
package com.belretra.util;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class ApplicationConfigBundle extends ResourceBundle
{

  public ApplicationConfigBundle()
  {

  }

  public final Enumeration getKeys()
  {
    return ApplicationConfig.instance.getResourceBundle().keys();
  }

  public Object handleGetObject(String pKey)
  {
    if (pKey == null)
    {
      throw new NullPointerException();
    }
    return ApplicationConfig.instance.getResourceBundle().get(pKey);
  }

}
