/*
 * Serves pages that need nothing but the logon gate. A visitor who is not logged on is redirected
 * to logon by the parent, and a logged-on user is forwarded straight to the mapping's success
 * target.
 */
package org.objectweb.petals.tools.webadmin.ui.infra.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AuthentifiedActionForward extends AuthentifiedAction
{
  @Override
  public ActionForward executeAuthentified(ActionMapping iActionMapping,
                                           ActionForm iActionForm,
                                           HttpServletRequest iServletRequest,
                                           HttpServletResponse iServletResponse)
      throws Exception
  {

    return iActionMapping.findForward("success");
  }
}
