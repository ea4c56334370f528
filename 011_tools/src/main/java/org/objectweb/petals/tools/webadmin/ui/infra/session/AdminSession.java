/*
 * Per-user state of the web console, kept as one attribute of the HTTP session. It holds the
 * logged-on user, the entry and storage server configurations, a pending info message and the
 * selected top menu. Actions get it through getAdminSession, which creates it on first use. Logon
 * fills it, AuthentifiedAction checks its user, and Logout clears it with reset.
 */
package org.objectweb.petals.tools.webadmin.ui.infra.session;

import javax.servlet.http.HttpSession;

import org.objectweb.petals.tools.webadmin.Object.ServerConfiguration;
import org.objectweb.petals.tools.webadmin.ui.infra.bean.InfoBean;

public class AdminSession
{

    /**
     * Menu key passed to setSelectedMenu for administration pages, as UninstallSA does.
     */
    public static String PETALS_ADMINISTRATION = "petals_administration";

    public static String JUDDI_ADMINISTRATION = "juddi_administration";

    public static String MONITORING = "monitoring";

    private WebUser user;

    private ServerConfiguration entryServerConf;

    private ServerConfiguration storageServerConf;

    private InfoBean infobean;

    private String selectedMenu;

    public ServerConfiguration getStorageServerConf()
    {
        return storageServerConf;
    }

    public void setStorageServerConf(ServerConfiguration storageServerConf)
    {
        this.storageServerConf = storageServerConf;
    }

    public WebUser getUser()
    {
        return user;
    }

    public static AdminSession getAdminSession(HttpSession iSession)
    {

        // The state lives under the fixed attribute name AdminSession; when that attribute is
        // absent a new instance is stored, so callers always get a non-null object bound to this
        // HTTP session.
        AdminSession session = (AdminSession) iSession
                .getAttribute("AdminSession");
        if (session == null)
        {
            session = new AdminSession();
            iSession.setAttribute("AdminSession", session);
        }
        return session;
    }

    public void reset()
    {
        // Clearing the user is what sends the next AuthentifiedAction request to logon. The
        // infobean is not cleared, so a pending message outlives reset.
        setUser(null);
        setEntryServerConf(null);
        setStorageServerConf(null);
        setSelectedMenu(null);
    }

    public void setUser(WebUser user)
    {
        this.user = user;
    }

    public ServerConfiguration getEntryServerConf()
    {
        return entryServerConf;
    }

    public void setEntryServerConf(ServerConfiguration entryServerConf)
    {
        this.entryServerConf = entryServerConf;
    }

    public InfoBean getInfobean()
    {
        return infobean;
    }

    public void setInfobean(InfoBean infobean)
    {
        this.infobean = infobean;
    }

    public String getSelectedMenu()
    {
        return selectedMenu;
    }

    /**
     * Used to specifiy the selected menu.
     * Between PETALS_ADMINISTRATION, JUDDI_ADMINISTRATION and MONITORING
     * 
     * @param selectedMenu
     */
    public void setSelectedMenu(String selectedMenu)
    {
        this.selectedMenu = selectedMenu;
    }

}
