/*
 * Drives the UDDI admin servlets over HTTP on one web application started for the whole class,
 * then checks what they stored through SearchRegistryImpl and, for the binding's concept, straight
 * from jUDDI's in-memory Derby tables. Both tests share that server and registry, so each uses
 * names the other never saves.
 */
package org.objectweb.petals.tools.juddiAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.tools.juddiAdmin.search.SearchRegistry;
import org.objectweb.petals.tools.juddiAdmin.search.SearchRegistryImpl;
import org.objectweb.petals.tools.webadmin.ui.WebApp;

/** The UDDI admin servlet in the web application, on the local jUDDI registry. */
class JuddiAdminServletTest {

    @TempDir
    static Path dir;

    static WebApp web;

    @BeforeAll
    static void start() throws Exception {
        web = new WebApp(dir);
    }

    @AfterAll
    static void stop() throws Exception {
        web.stop();
    }

    @Test
    void savesAnEntityItsServiceAndABinding() throws Exception {
        // Form fields are URL-encoded by hand, for example @ as %40; whether the save worked is
        // read from the page text, not the status.
        HttpResponse<String> page = post("/saveBusinessEntity", "entityName=Acme&entityDescription=Tools"
                + "&contactName=Ann&contactAdress=1+main+street&contactEmail=ann%40acme.example&contactPhone=0102");
        assertTrue(page.body().contains("business entity was saved"), page.body());
        // SearchRegistryImpl is built from the root of the served copy of the web application.
        SearchRegistry search = new SearchRegistryImpl(web.root.toString());
        Organization acme = search.findOrganizationByName("Acme");
        assertEquals("Ann", acme.getPrimaryContact().getPersonName().getFullName());

        page = post("/saveBusinessService", "organization=Acme&serviceName=Echo&serviceDescription=Echoes");
        assertTrue(page.body().contains("business service was saved"), page.body());
        // Fetched again after the service save, so findServiceByCompany gets the organization as
        // the registry now holds it.
        acme = search.findOrganizationByName("Acme");
        assertNotNull(search.findServiceByCompany("Echo", acme));

        page = post("/savePetalsService", "organization=Acme&service=Echo&bindingName=soap"
                + "&bindingAccessUrl=http%3A%2F%2F127.0.0.1%3A8084%2Fecho&bindingWsdlUrl=http%3A%2F%2F127.0.0.1%3A8084%2Fecho%3Fwsdl"
                + "&bindingDescription=SOAP+binding&interfaceWsdlDescription=Echo+interface");
        // For this save only the HTTP status is checked; the stored binding is read back below.
        assertEquals(200, page.statusCode());
        Service echo = search.findServiceByCompany("Echo", search.findOrganizationByName("Acme"));
        // The service got a single binding above, so the first one from the iterator is it.
        ServiceBinding binding = (ServiceBinding) echo.getServiceBindings().iterator().next();
        assertEquals("http://127.0.0.1:8084/echo", binding.getAccessURI());
        // the binding points at the concept "EchoInterface" saved with the WSDL's URL (read from jUDDI's tables)
        try (Connection db = DriverManager.getConnection("jdbc:derby:memory:juddi");
                ResultSet rs = db.createStatement().executeQuery("select t.NAME, t.OVERVIEW_URL from "
                        + "TMODEL_INSTANCE_INFO i, TMODEL t where i.TMODEL_KEY = t.TMODEL_KEY")) {
            assertTrue(rs.next());
            assertEquals("EchoInterface", rs.getString(1));
            assertEquals("http://127.0.0.1:8084/echo?wsdl", rs.getString(2));
        }
    }

    @Test
    void aServiceForAnUnknownOrganizationFails() throws Exception {
        HttpResponse<String> page = post("/saveBusinessService", "organization=Nobody&serviceName=Lost&serviceDescription=x");
        // the servlet only logs the registry's refusal: the page stays blank
        assertEquals("", page.body());
        // Nothing named Lost may reach the registry: findServiceByName is expected to return null.
        assertEquals(null, new SearchRegistryImpl(web.root.toString()).findServiceByName("Lost"));
    }

    /**
     * Posts a URL-encoded form to a path under the base URL, with a new HttpClient per call, and
     * reads the body as a string.
     */
    private static HttpResponse<String> post(String path, String form) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(web.base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
