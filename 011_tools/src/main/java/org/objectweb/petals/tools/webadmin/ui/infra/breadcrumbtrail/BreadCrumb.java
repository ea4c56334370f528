package org.objectweb.petals.tools.webadmin.ui.infra.breadcrumbtrail;

/**
 * One step of a bread crumb trail, from an element of mapsite.xml.
 */
public class BreadCrumb
{
  private String uri;

  private String title;

  /**
   * The mapsite.xml id. The trail matches page names against it ignoring case, so "UNINSTALLSA"
   * finds "uninstallSA".
   */
  private String id;

  public BreadCrumb(String uri, String title, String id)
  {
    this.uri = uri;
    this.title = title;
    this.id = id;
  }

  public String getUri()
  {
    return uri;
  }

  public String getTitle()
  {
    return title;
  }

  public String getId()
  {
    return id;
  }
}
