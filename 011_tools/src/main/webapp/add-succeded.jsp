<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Web admin - UDDI registry</title></head>
<body>
<p>The <%= "businessEntity".equals(request.getAttribute("objectType")) ? "business entity" : "business service" %> was saved in the UDDI registry.</p>
<p><a href="<%= request.getContextPath() %>/uddi.jsp">Back to the registry forms</a></p>
</body>
</html>
