<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>Web admin - log on</title></head>
<body>
<h1>Log on to an ESB server</h1>
<div class="errors"><html:errors/></div>
<html:form action="/logon">
  <html:hidden property="nextUrl"/>
  <table>
    <tr><td>Host</td><td><html:text property="host"/></td></tr>
    <tr><td>JMX port</td><td><html:text property="port"/></td></tr>
    <tr><td>Login</td><td><html:text property="login"/></td></tr>
    <tr><td>Password</td><td><html:password property="password"/></td></tr>
  </table>
  <html:submit value="Log on"/>
</html:form>
</body>
</html>
