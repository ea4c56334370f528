/*
 * Loads a named XML resource through the class loader and parses it with JDOM into a Document.
 */
package org.objectweb.petals.tools.webadmin.util;

import java.io.InputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Reads the web admin's XML configuration files from the class path.
 */
public class ConfigHelper
{
  public static Document getConfig(String fileName) throws Exception
  {
    InputStream in = ConfigHelper.class.getClassLoader().getResourceAsStream(fileName);
    // A missing resource fails with its name instead of reaching the parser as null.
    if (in == null)
    {
      throw new IllegalArgumentException("No configuration file " + fileName + " on the class path");
    }
    try
    {
      return new SAXBuilder().build(in);
    }
    finally
    {
      in.close();
    }
  }
}
