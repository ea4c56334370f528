package org.objectweb.petals.tools.webadmin.ui.infra.breadcrumbtrail;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.objectweb.petals.tools.webadmin.util.ConfigHelper;
import org.objectweb.petals.tools.webadmin.util.StringHelper;

public class BreadCrumbTrail
{
  /**
   * Shared flag set once the id is found. It stops the child loop and makes every enclosing
   * element add itself while the recursion unwinds. Both entry points are synchronized because of
   * this shared flag.
   */
  private static boolean temoin = false;
  public static String separator = " &gt; ";

 /**
   * Set header separator
   *
   * @param separator
   */
  public static void setSeparator(String separator)
  {
    BreadCrumbTrail.separator = separator;
 }


  /**
   * Generate breadcrum trail
   *
   * @param breadCrumbId BreadCrumbTrail Id
   * @param contextPath  J2EE context path of  application server
   *
   *
   * @return list of bread crumbs, or null if an argument is null or empty
   */
  public static synchronized List<BreadCrumb> getTrail(String breadCrumbId, String contextPath)
  {
    if (StringHelper.isNullOrEmpty(breadCrumbId) || StringHelper.isNullOrEmpty(contextPath))
    {
      return null;
    }

    List<BreadCrumb> list = null;
    try
    {
      Document doc = ConfigHelper.getConfig("mapsite.xml");
      Element root = doc.getRootElement();

      // Must be cleared before each search; a stale true value would add every visited element.
      temoin = false;
      
      list = new ArrayList<BreadCrumb>();
      
      searchId(root, breadCrumbId, list);
    }
    catch (Exception e)
    {
      // If the config cannot be read, list was never created, so null is returned.
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Search bread crumb id in breadcrumbs configuration file
   *
   * @param element XML element to search
   * @param id      Id to search in element
   * @param aTrail  list receiving the bread crumbs from the found element up to the root
   */
  public static synchronized void searchId(Element element, String id, List<BreadCrumb> aTrail)
  {
    BreadCrumb bc;

    // Every element needs an "id" attribute; a missing one gives null here and a
    // NullPointerException.
    if (element.getAttributeValue("id").equalsIgnoreCase(id))
    {
      temoin = true;
    }
    else
    {
      for (int i = 0; i < element.getChildren().size() && (!temoin); i++)
      {
        searchId((Element) (element.getChildren().get(i)), id, aTrail);
      }
    }
    // The found element is added first, then its ancestors. For root > admin > sa the trail is
    // [sa, admin, root], target first.
    if (temoin)
    {
      bc = new BreadCrumb(element.getAttributeValue("uri"), element.getAttributeValue("title"), element.getAttributeValue("id"));
      aTrail.add(bc);
    }

  }
}
