<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.net.URLEncoder" %>
<%@ page import="java.util.List" %>
<%@ page import="org.objectweb.petals.tools.webadmin.Object.ServerConfiguration" %>
<%@ page import="org.objectweb.petals.tools.webadmin.collector.DataCollector" %>
<%@ page import="org.objectweb.petals.tools.webadmin.util.JBIEntity" %>
<%@ page import="org.objectweb.petals.tools.webadmin.ui.infra.bean.ComponentLVO" %>
<%@ page import="org.objectweb.petals.tools.webadmin.ui.infra.bean.InfoBean" %>
<%@ page import="org.objectweb.petals.tools.webadmin.ui.infra.bean.ServerLVO" %>
<%@ page import="org.objectweb.petals.tools.webadmin.ui.infra.breadcrumbtrail.BreadCrumb" %>
<%@ page import="org.objectweb.petals.tools.webadmin.ui.infra.breadcrumbtrail.BreadCrumbTrail" %>
<%@ page import="org.objectweb.petals.tools.webadmin.ui.infra.session.AdminSession" %>
<%!
  static String html(String text) {
    return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<html>
<head><title>Web admin - home</title></head>
<body>
<%
  String ctx = request.getContextPath();
  List<BreadCrumb> trail = BreadCrumbTrail.getTrail("administration", ctx);
  for (int i = trail.size() - 1; i >= 0; i--) {
%><a href="<%= ctx + trail.get(i).getUri() %>"><%= html(trail.get(i).getTitle()) %></a><%= i > 0 ? BreadCrumbTrail.separator : "" %><%
  }
  AdminSession adminSession = AdminSession.getAdminSession(session);
%>
<h1>ESB servers</h1>
<%
  if (adminSession.getUser() == null) {
%><p><a href="<%= ctx %>/showLogon.do">Log on</a></p><%
  } else {
    InfoBean info = adminSession.getInfobean();
    if (info != null) {
      adminSession.setInfobean(null);
%><p class="<%= info.getMessageType() %>"><%= html(info.getMessage()) %></p><%
    }
%><p><a href="<%= ctx %>/logout.do">Log out</a></p><%
    DataCollector collector = DataCollector.getCollector();
    for (ServerConfiguration server : collector.getServers()) {
      ServerLVO lvo = new ServerLVO(server.getName());
      for (JBIEntity c : collector.getComponents(server.getName()).values()) {
        lvo.addComponent(new ComponentLVO(c.getName(), c.getType(), c.getState()));
      }
%>
<h2>Server <%= html(lvo.getName()) %> (<%= html(server.getHost()) %>:<%= html(server.getJmxPort()) %>, <%= html(server.getState()) %>)</h2>
<h3>Binding components</h3>
<ul><% for (ComponentLVO c : lvo.getBindingComponents()) { %><li><%= html(c.getName()) %> - <%= html(c.getState()) %></li><% } %></ul>
<h3>Service engines</h3>
<ul><% for (ComponentLVO c : lvo.getServiceEngines()) { %><li><%= html(c.getName()) %> - <%= html(c.getState()) %></li><% } %></ul>
<h3>Service assemblies</h3>
<ul><% for (JBIEntity sa : collector.getServiceAssemblies(server.getName()).values()) { %>
  <li><%= html(sa.getName()) %> - <%= html(sa.getState()) %>
    <a href="<%= ctx %>/uninstallSA.do?server=<%= URLEncoder.encode(server.getName(), "UTF-8") %>&amp;sa=<%= URLEncoder.encode(sa.getName(), "UTF-8") %>">uninstall</a></li>
<% } %></ul>
<%
    }
  }
%>
</body>
</html>
