package org.objectweb.petals.tools.webadmin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date text of the web admin's pages (e.g. an exchange's start time).
 */
public class DateHelper
{
  public static final String FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";

  public static Date unformat(String date)
  {
    try
    {
      // A new format for each call, since SimpleDateFormat is not thread safe. It is lenient and
      // ignores trailing text after a valid date.
      return new SimpleDateFormat(FORMAT).parse(date);
    }
    catch (ParseException e)
    {
      // Unparseable text becomes an unchecked exception that keeps the parse error as its cause.
      throw new IllegalArgumentException("Not a date in the " + FORMAT + " format: " + date, e);
    }
  }
}
