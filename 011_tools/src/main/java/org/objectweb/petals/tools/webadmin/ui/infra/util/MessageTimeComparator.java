/*
 * Orders decimal time strings by numeric value, so "9" sorts before "10", unlike a plain string
 * comparison.
 */
package org.objectweb.petals.tools.webadmin.ui.infra.util;

import java.util.Comparator;

public class MessageTimeComparator implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    Long l1 = new Long(Long.parseLong((String)o1));
    Long l2 = new Long(Long.parseLong((String)o2));

    return l1.compareTo(l2);

  }
}
