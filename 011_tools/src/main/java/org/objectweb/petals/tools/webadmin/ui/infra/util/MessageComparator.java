/*
 * Orders messages by their numeric time, oldest first, by boxing each getTime value and using
 * Long's natural order.
 */
package org.objectweb.petals.tools.webadmin.ui.infra.util;

import java.util.Comparator;

import org.objectweb.petals.tools.webadmin.Object.Message;

public class MessageComparator implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    Long l1 = new Long(((Message) o1).getTime());
    Long l2 = new Long(((Message) o2).getTime());

    return l1.compareTo(l2);

  }
}
