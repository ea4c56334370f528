package org.objectweb.petals.tools.webadmin.ui.infra.bean;

import java.io.Serializable;

/**
 * A message shown to the user on the next page: an information or an error.
 */
public class InfoBean implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Values for messageType. The setter takes any string, so callers keep to these two.
   */
  public static final String INFO_MESSAGE = "info";

  public static final String ERROR_MESSAGE = "error";

  /**
   * The text shown to the user. The type decides whether it is shown as information or as an
   * error.
   */
  private String message;

  private String messageType;

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public String getMessageType()
  {
    return messageType;
  }

  public void setMessageType(String messageType)
  {
    this.messageType = messageType;
  }
}
