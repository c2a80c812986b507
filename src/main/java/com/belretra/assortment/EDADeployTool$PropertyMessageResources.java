/*
 * Message lookup backed by a Properties file, falling back along a chain of parent instances.
 * findPattern ignores the locale. It returns the local value if present, otherwise asks the
 * parent, and yields null when no link in the chain has the key. loadProperties must run before
 * the first lookup; it replaces any earlier properties, and an error while closing the file is
 * ignored.
 */
package com.belretra.assortment;

import com.belretra.util.MessageResources;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class EDADeployTool$PropertyMessageResources extends MessageResources {
  public EDADeployTool$PropertyMessageResources parent;
  public Properties properties;

  public EDADeployTool$PropertyMessageResources() {
    super(null, true);
  }
  
  @Override
  public final String findPattern(Locale locale, String key) {
    String message;
    if ((message = (String)properties.get(key)) == null && parent != null) {
      message = parent.findPattern(locale, key);
    }
    return message;
  }
  
  public final void loadProperties(String filename) throws IOException {
    properties = new Properties();
    InputStream emailIn = null;
    try {
      emailIn = new BufferedInputStream(new FileInputStream(filename));
      properties.load(emailIn);
    } finally {
      if (emailIn != null)  {
        try {
          emailIn.close();
        } catch (IOException ioe) {
        }
      }
    }
  }
}
