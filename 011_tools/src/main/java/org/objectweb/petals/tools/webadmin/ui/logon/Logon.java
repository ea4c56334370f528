/*
 * Handles the logon form. It builds a JMX configuration from the submitted host, port, login and
 * password and checks that the server can be reached. On success it records the entry server in
 * the admin session and writes the submitted values to the server properties. It then builds the
 * storage server configuration from the stored properties, points the data collector at the entry
 * server and creates the storage JMX service. Only after all of that does it mark the user as
 * logged on. On failure it adds a global error and forwards to failure without setting a user.
 */
package org.objectweb.petals.tools.webadmin.ui.logon;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;
import org.objectweb.petals.tools.webadmin.collector.DataCollector;
import org.objectweb.petals.tools.webadmin.service.NewJMXService;
import org.objectweb.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.objectweb.petals.tools.webadmin.ui.infra.session.WebUser;
import org.objectweb.petals.tools.webadmin.util.JMXUtils;
import org.objectweb.petals.tools.webadmin.util.ServerPropertiesManager;

public class Logon
        extends Action
{

    public ActionForward execute(ActionMapping iActionMapping,
            ActionForm iForm, HttpServletRequest iRequest,
            HttpServletResponse iResponse) throws Exception
    {
        // Initialize variable
        DynaActionForm logonForm = (DynaActionForm) iForm;
        String jmxLogin = (String) logonForm.get("login");
        String jmxPort = (String) logonForm.get("port");
        String serverHost = (String) logonForm.get("host");
        String jmxPassword = (String) logonForm.get("password");
        String nextUrl = (String) logonForm.get("nextUrl");
        boolean serverReachable = false;

        AdminSession adminSession = AdminSession.getAdminSession(iRequest
                .getSession());

        WebUser webUser = null;

            // The WebUser is created before the check but stored only on success; its presence in
            // the session is what AuthentifiedAction tests.
            webUser = new WebUser();

            ServerConfiguration entryServerConf = new ServerConfiguration(
                    serverHost, jmxPort, jmxLogin, jmxPassword);

            try
            {
                // A failure here is only printed, and the reachability check below decides the
                // outcome.
                entryServerConf.setConnection();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            serverReachable = JMXUtils.getJMXUtils().petalsServerReachable(
                    entryServerConf);
        

        if (serverReachable)
        {
            // The properties manager is rooted at the web application's real path on disk and
            // loaded before any attribute is read or replaced.
            ServerPropertiesManager propMgr = new ServerPropertiesManager(
                    iRequest.getSession().getServletContext().getRealPath(""));
            propMgr.load();

            // Connecting again outside any try means a failure at this point throws out of the
            // action. setName is called only after the connection is set.
            entryServerConf.setConnection();
            entryServerConf.setName();
            adminSession.setEntryServerConf(entryServerConf);
            
            // The submitted entry-server values replace the stored ones and are written to disk
            // when save runs below.
            propMgr.setAttribute("serverHost", serverHost);
            propMgr.setAttribute("jmxPort", jmxPort);
            propMgr.setAttribute("jmxLogin", jmxLogin);
            propMgr.setAttribute("jmxPassword", jmxPassword);

            // Set storage server

            String storageServerHost = propMgr
                    .getAttributeValue("storageServerHost");
            String storageJmxPort = propMgr
                    .getAttributeValue("storageJmxPort");
            String storageJmxLogin = propMgr
                    .getAttributeValue("storageJmxLogin");
            String storageJmxPassword = propMgr
                    .getAttributeValue("storageJmxPassword");

            // The storage server's values come from the loaded properties, not from the form; this
            // constructor takes a leading name argument.
            ServerConfiguration storageServerConf = new ServerConfiguration(
                    "JMXDatas", storageServerHost, storageJmxPort,
                    storageJmxLogin, storageJmxPassword);
            adminSession.setStorageServerConf(storageServerConf);

            // Il faut sauver les propriétés
            propMgr.save();

            // Il y a un connect, on peut donc lancer le collecteur
            DataCollector collector = DataCollector.getCollector();
            // The collector is given the entry server before updateServers, which needs it to
            // refresh the server list.
            collector.setEntryServerConf(entryServerConf);
            collector.updateServers();

            // Create the JMX service for the storage server
            NewJMXService.createNewJmxService(storageServerConf);

            // The user is set last, so if any earlier step throws, the session keeps no user and
            // later requests still go to logon.
            adminSession.setUser(webUser);

            // nextUrl comes from the form and is followed only when it is a path inside this
            // application; otherwise the success forward is used.
            if (nextUrl != null && nextUrl.length() != 0
                    && isContextRelativePath(nextUrl))
            {
                // true makes this a redirect rather than a server-side forward, matching
                // LogonUtil.
                return new ActionForward(nextUrl, true);
            }
            return iActionMapping.findForward("success");
        }
        else
        {
            ActionMessages am = new ActionMessages();
            am.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
                    "logon.jmx.failure"));
            saveErrors(iRequest, am);
            // The failure page shows the logon.jmx.failure message saved just above.
            return iActionMapping.findForward("failure");
        }
    }

    /**
     * Accepts a path starting with a single slash and rejects "//" and "/\", which browsers may
     * read as a link to another host. For example "/admin/page.do?x=1" passes and "//host/x" does
     * not.
     */
    private static boolean isContextRelativePath(String url)
    {
        return url.startsWith("/") && !url.startsWith("//")
                && !url.startsWith("/\\");
    }
}
