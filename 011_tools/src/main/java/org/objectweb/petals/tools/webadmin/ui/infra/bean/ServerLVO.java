/*
 * Holds one server's name and its component list, which is built up with addComponent. It offers
 * filtered views of binding components and service engines, chosen by a case-insensitive type
 * match.
 */
package org.objectweb.petals.tools.webadmin.ui.infra.bean;

import java.util.ArrayList;
import java.util.List;

public class ServerLVO
{
  private String name;
  /**
   * Stays null until the first addComponent or setComponents call, so getComponents may return
   * null.
   */
  private List<ComponentLVO> components;

  public ServerLVO(String serverName)
  {
    name = serverName;
  }

  public List<ComponentLVO> getComponents()
  {
    return components;
  }

  public void setComponents(List<ComponentLVO> components)
  {
    this.components = components;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void addComponent(ComponentLVO component)
  {
    // The list is created lazily on the first add.
    if (getComponents() == null)
    {
      components = new ArrayList<ComponentLVO>();
    }
    components.add(component);
  }

  /**
   * Builds a new list on each call, empty when no components are set, so callers never get null
   * and adding to the result does not change the server's own list.
   */
  public List<ComponentLVO> getBindingComponents()
  {
    List<ComponentLVO> result = new ArrayList<ComponentLVO>();
    
    if (getComponents() != null)
    {
      for (ComponentLVO component : getComponents())
      {
        // A component whose type is null or different is skipped, since equalsIgnoreCase returns
        // false for those.
        if (ComponentLVO.BC_TYPE.equalsIgnoreCase(component.getType()))
        {
          result.add(component);
        }
      }
    }
    return result;
  }

  public List<ComponentLVO> getServiceEngines()
  {
    List<ComponentLVO> result = new ArrayList<ComponentLVO>();
    
    if (getComponents() != null)
    {
      for (ComponentLVO component : getComponents())
      {
        if (ComponentLVO.SE_TYPE.equalsIgnoreCase(component.getType()))
        {
          result.add(component);
        }
      }
    }
    return result;
  }

}
