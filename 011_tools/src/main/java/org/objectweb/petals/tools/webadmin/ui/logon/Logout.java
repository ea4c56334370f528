/*
 * Logs the user out by clearing the admin session's user, both server configurations and the
 * selected menu, then forwards to success. The HTTP session itself stays alive.
 */
package org.objectweb.petals.tools.webadmin.ui.logon;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.objectweb.petals.tools.webadmin.ui.infra.session.AdminSession;

public class Logout extends Action
{
  @Override
  public ActionForward execute(ActionMapping iActionMapping,
                               ActionForm iForm,
                               HttpServletRequest iRequest,
                               HttpServletResponse iResponse) throws Exception
  {
    AdminSession session = AdminSession.getAdminSession(iRequest.getSession());
    // Only the fields are cleared, not the object, so a pending info message set earlier survives
    // logout.
    session.reset();

    return iActionMapping.findForward("success");
  }
}
