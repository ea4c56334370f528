package org.objectweb.petals.tools.webadmin.ui.infra.bean;

/**
 * View object of a JBI component: its name, its type (binding component or service engine) and
 * its state.
 */
public class ComponentLVO
{
  /**
   * Type codes a component is grouped by; the rules test also counts lower case "bc" as a binding
   * component.
   */
  public static final String BC_TYPE = "BC";

  public static final String SE_TYPE = "SE";

  private String name;

  private String type;

  private String state;

  public ComponentLVO(String name, String type, String state)
  {
    this.name = name;
    this.type = type;
    this.state = state;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getState()
  {
    return state;
  }
}
