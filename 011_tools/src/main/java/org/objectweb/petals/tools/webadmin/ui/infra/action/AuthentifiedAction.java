/*
 * Gates every subclass behind a logon check. execute looks up the per-HTTP-session admin state and
 * either redirects to the logon page or hands the request to the subclass's executeAuthentified.
 * Subclasses override only executeAuthentified, so their code runs only when the session holds a
 * user.
 */
package org.objectweb.petals.tools.webadmin.ui.infra.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.objectweb.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.objectweb.petals.tools.webadmin.ui.infra.session.WebUser;
import org.objectweb.petals.tools.webadmin.ui.logon.LogonUtil;

public abstract class AuthentifiedAction
    extends Action
{
  @Override
  public ActionForward execute(ActionMapping iActionMapping,
                               ActionForm iActionForm,
                               HttpServletRequest iServletRequest,
                               HttpServletResponse iServletResponse) throws Exception
  {
    // getAdminSession creates the state on first use, so session is never null here; only its user
    // may be.
    AdminSession session = AdminSession.getAdminSession(iServletRequest.getSession());
    WebUser webUser = session.getUser();

    if (webUser == null)
    {
      // The forward carries the current path and query, so Logon can come back here once logon
      // succeeds.
      return LogonUtil.getLogonForward(iServletRequest);
    }
    else
    {
      return executeAuthentified(iActionMapping, iActionForm, iServletRequest, iServletResponse);
    }
  }

  /**
   * Called only when the session holds a user; subclasses put their work here and return the
   * forward to follow.
   */
  public abstract ActionForward executeAuthentified(ActionMapping iActionMapping,
                                                    ActionForm iActionForm,
                                                    HttpServletRequest iServletRequest,
                                                    HttpServletResponse iServletResponse)
    throws Exception;
}
