/*
 * Builds the redirect to the logon page for a request that is not logged on. It carries the
 * original context-relative path and query as a URL-encoded nextUrl parameter, which Logon follows
 * after a successful logon.
 */
package org.objectweb.petals.tools.webadmin.ui.logon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

public class LogonUtil
{
  public static ActionForward getLogonForward(HttpServletRequest iRequest)
  {
    // Strips the context path: with context /webadmin and URI /webadmin/a.do, nextUrl becomes
    // /a.do, and a query x=1 then makes it /a.do?x=1.
    String nextUrl = iRequest.getRequestURI().substring(iRequest.getContextPath().length());
    if (iRequest.getQueryString() != null)
    {
      nextUrl += "?" + iRequest.getQueryString();
    }
    
    return getLogonForward(nextUrl);
  }

  public static ActionForward getLogonForward(String iNextUrl)
  {
    String nextUrlEnc = iNextUrl;

    try
    {
      // Encoding keeps the '?' and '&' of the original query from splitting the logon URL's own
      // parameters; /a.do?x=1 becomes %2Fa.do%3Fx%3D1.
      nextUrlEnc = URLEncoder.encode(iNextUrl, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 is always available in Java, so the unencoded fallback is not expected to be
      // reached.
      e.printStackTrace();
    }

    // true makes this a client redirect, so the browser's address changes to the logon page.
    return new ActionForward("/showLogon.do?nextUrl=" + nextUrlEnc, true);
  }
}
