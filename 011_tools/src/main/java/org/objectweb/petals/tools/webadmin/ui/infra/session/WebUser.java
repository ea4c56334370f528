package org.objectweb.petals.tools.webadmin.ui.infra.session;

import java.io.Serializable;

/**
 * The user logged on to the web admin; its presence in the AdminSession opens the guarded pages.
 */
public class WebUser implements Serializable
{
  /**
   * A fixed id, so a serialized session still reads after the class changes.
   */
  private static final long serialVersionUID = 1L;
}
