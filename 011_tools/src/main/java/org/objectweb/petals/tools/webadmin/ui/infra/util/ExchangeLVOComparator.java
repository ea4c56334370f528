/*
 * Orders exchanges newest first. Each start-time string is parsed with DateHelper.unformat and the
 * second date is compared to the first.
 */
package org.objectweb.petals.tools.webadmin.ui.infra.util;

import java.util.Comparator;
import java.util.Date;

import org.objectweb.petals.tools.webadmin.ui.infra.bean.ExchangeLVO;
import org.objectweb.petals.tools.webadmin.util.DateHelper;

public class ExchangeLVOComparator implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    String time1 = ((ExchangeLVO) o1).getStartTime();
    String time2 = ((ExchangeLVO) o2).getStartTime();

    Date d1 = DateHelper.unformat(time1);
    Date d2 = DateHelper.unformat(time2);

    // The arguments are reversed for descending order, so a start at 10:05 sorts before one at
    // 10:00.
    return d2.compareTo(d1);

  }
}
