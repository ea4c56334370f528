/*
 * Uninstalls one service assembly from a chosen server through the data collector, then refreshes
 * the collector's components and leaves a success or error message in the admin session for the
 * next page to show. It runs only after the logon check in its parent, and it takes the same
 * forward however the uninstall ends.
 */
package org.objectweb.petals.tools.webadmin.ui.administration;

import javax.management.MBeanException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.objectweb.petals.tools.webadmin.collector.DataCollector;
import org.objectweb.petals.tools.webadmin.ui.infra.action.AuthentifiedAction;
import org.objectweb.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.objectweb.petals.tools.webadmin.ui.infra.session.AdminSession;

public class UninstallSA extends AuthentifiedAction {

  public ActionForward executeAuthentified(ActionMapping iActionMapping,
                                                   ActionForm iActionForm,
                                                   HttpServletRequest iServletRequest,
                                                   HttpServletResponse iServletResponse) throws Exception {
    String server = iServletRequest.getParameter("server");
    String sa = iServletRequest.getParameter("sa");

    AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
    adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

    // The server name is echoed back as a request attribute so the forwarded page can tell which
    // server the request concerned.
    iServletRequest.setAttribute("server", server);

    InfoBean infoBean = new InfoBean();
    DataCollector collector = DataCollector.getCollector();

    try {
    	collector.uninstallServiceAssembly(server, sa);
    	// Reached only if the uninstall did not throw, so a failed uninstall skips the refresh.
    	collector.updateAndExposeComponents();
    	infoBean.setMessage("SA " + sa + " successfully uninstalled");
    	infoBean.setMessageType(InfoBean.INFO_MESSAGE);
    	adminSession.setInfobean(infoBean);
	} catch (MBeanException e) {
		// Only MBeanException becomes an error message here; any other exception leaves the action
		// without setting a message.
		infoBean.setMessage("Error: c'ant uninstall SA :"+ e.getMessage());
		infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
    	adminSession.setInfobean(infoBean);
	}

    // Both outcomes use the success forward, and the page tells them apart by the InfoBean message
    // type.
    return iActionMapping.findForward("success");
  }

}
