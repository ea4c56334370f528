/*
 * Checks that the proxy usecase client's echo and log calls return the service's answers from a
 * local SoapServer whose port is chosen at start. An anonymous subclass overrides getEpr so that
 * every call goes to that port. Once the server is stopped, a further echo call is expected to
 * return null rather than throw.
 */
package org.objectweb.petals.usecase.soapproxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.junit.jupiter.api.Test;

import devtools.soapserver.SoapServer;

/** The stand-in runs on a free port; the client's address (fixed on port 8084) is moved there. */
class ClientTest {

    @Test
    void echoAndLogCallsReturnTheServiceAnswers() throws Exception {
        // Port 0 is passed so the address built below uses whatever port getPort reports, not a
        // fixed one.
        SoapServer server = new SoapServer(0);
        server.start();
        String address = "http://localhost:" + server.getPort() + "/petals/services/ProxyService";
        // The constructor gets no arguments, and the overridden getEpr alone decides where
        // requests go.
        Client client = new Client(new String[0]) {
            @Override
            public EndpointReference getEpr() {
                return new EndpointReference(address);
            }
        };
        try {
            OMElement echo = client.callEchoMethod();
            assertEquals("echoMethodResponse", echo.getLocalName());
            assertEquals("This is the input data for the SOAP BC / proxy usecase with echo method",
                    echo.getFirstElement().getText());
            assertEquals("Logged: This is the input data for the SOAP BC / proxy usecase with log method",
                    client.callLogMethod().getFirstElement().getText());
        } finally {
            server.stop();
        }
        // Runs after the finally block has stopped the server, so nothing answers.
        assertNull(client.callEchoMethod());
    }
}
