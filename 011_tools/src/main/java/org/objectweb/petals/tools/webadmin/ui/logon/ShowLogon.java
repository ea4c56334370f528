/*
 * Prepares the logon form before it is shown, prefilling the JMX port field and forwarding to the
 * success page.
 */
package org.objectweb.petals.tools.webadmin.ui.logon;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ShowLogon extends Action
{
  @Override
  public ActionForward execute(ActionMapping iActionMapping,
                               ActionForm iForm,
                               HttpServletRequest iRequest,
                               HttpServletResponse iResponse) throws Exception
  {

    DynaActionForm logonForm = (DynaActionForm) iForm;

    // This default is set every time the page is shown and replaces whatever port value the form
    // held.
    logonForm.set("port", "7700");

    return iActionMapping.findForward("success");
  }
}
