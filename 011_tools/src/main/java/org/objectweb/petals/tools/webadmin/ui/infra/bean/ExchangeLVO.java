package org.objectweb.petals.tools.webadmin.ui.infra.bean;

/**
 * View object of a message exchange; its start time is text in DateHelper's format.
 */
public class ExchangeLVO
{
  /**
   * Text in DateHelper.FORMAT: day first, milliseconds last. It is not checked when set.
   */
  private String startTime;

  public String getStartTime()
  {
    return startTime;
  }

  public void setStartTime(String startTime)
  {
    this.startTime = startTime;
  }
}
