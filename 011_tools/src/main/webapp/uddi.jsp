<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.Iterator" %>
<%@ page import="javax.xml.registry.infomodel.Organization" %>
<%@ page import="javax.xml.registry.infomodel.Service" %>
<%@ page import="javax.xml.registry.infomodel.ServiceBinding" %>
<%@ page import="org.objectweb.petals.tools.juddiAdmin.search.SearchRegistryImpl" %>
<%!
  static String html(String text) {
    return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<html>
<head><title>Web admin - UDDI registry</title></head>
<body>
<h1>UDDI registry</h1>
<ul>
<% for (Organization org : new SearchRegistryImpl(application.getRealPath("")).findAllOrganizations()) { %>
  <li>Business entity <%= html(org.getName().getValue()) %>
    <ul>
    <% for (Iterator it = org.getServices().iterator(); it.hasNext();) { Service service = (Service) it.next(); %>
      <li>Service <%= html(service.getName().getValue()) %>
      <% for (Iterator b = service.getServiceBindings().iterator(); b.hasNext();) { %>
        - binding at <%= html(((ServiceBinding) b.next()).getAccessURI()) %>
      <% } %></li>
    <% } %>
    </ul></li>
<% } %>
</ul>
<h2>New business entity</h2>
<form method="post" action="<%= request.getContextPath() %>/saveBusinessEntity">
  <table>
    <tr><td>Name</td><td><input type="text" name="entityName"></td></tr>
    <tr><td>Description</td><td><input type="text" name="entityDescription"></td></tr>
    <tr><td>Contact name</td><td><input type="text" name="contactName"></td></tr>
    <tr><td>Contact address</td><td><input type="text" name="contactAdress"></td></tr>
    <tr><td>Contact e-mail</td><td><input type="text" name="contactEmail"></td></tr>
    <tr><td>Contact phone</td><td><input type="text" name="contactPhone"></td></tr>
  </table>
  <input type="submit" value="Save">
</form>
<h2>New business service</h2>
<form method="post" action="<%= request.getContextPath() %>/saveBusinessService">
  <table>
    <tr><td>Business entity</td><td><input type="text" name="organization"></td></tr>
    <tr><td>Name</td><td><input type="text" name="serviceName"></td></tr>
    <tr><td>Description</td><td><input type="text" name="serviceDescription"></td></tr>
  </table>
  <input type="submit" value="Save">
</form>
<h2>New binding of a service</h2>
<form method="post" action="<%= request.getContextPath() %>/savePetalsService">
  <table>
    <tr><td>Business entity</td><td><input type="text" name="organization"></td></tr>
    <tr><td>Service</td><td><input type="text" name="service"></td></tr>
    <tr><td>Binding name</td><td><input type="text" name="bindingName"></td></tr>
    <tr><td>Access URL</td><td><input type="text" name="bindingAccessUrl"></td></tr>
    <tr><td>WSDL URL</td><td><input type="text" name="bindingWsdlUrl"></td></tr>
    <tr><td>Binding description</td><td><input type="text" name="bindingDescription"></td></tr>
    <tr><td>Interface description</td><td><input type="text" name="interfaceWsdlDescription"></td></tr>
  </table>
  <input type="submit" value="Save">
</form>
</body>
</html>
