/*
 * Starts one SoapServer on port 8084 before all tests, shares it between them and stops it after
 * the last one. The first test checks through HelloworldClient that a secured call is answered
 * with the greeting while an unsecured call returns null. The second builds a Rampart client by
 * hand from the same repository, with a UsernameToken and a Timestamp for bob, but its callback
 * supplies a wrong password. That call must fail with an AxisFault whose message and detail name
 * the failed authentication.
 */
package org.objectweb.petals.usecase.soapsecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.rampart.handler.config.OutflowConfiguration;
import org.apache.ws.security.WSPasswordCallback;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import devtools.soapserver.SoapServer;

/** The client fixes the service address on port 8084, so the stand-in runs there. */
class HelloworldClientTest {

    /**
     * The relative path resolves against the working directory, and both tests load their Axis2
     * configuration, including the rampart module, from it.
     */
    private static final String REPOSITORY = "src/main/axis2";

    private static SoapServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = new SoapServer(8084);
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void securedCallIsAnsweredAndUnsecuredCallIsRefused() {
        HelloworldClient client = new HelloworldClient(REPOSITORY);
        // With true the call is answered; with false it returns null, which the next assertion
        // expects instead of an exception.
        OMElement result = client.callSayHello(true);
        assertEquals("Hello, Helloworld secured service!", result.getFirstElement().getText());
        assertNull(client.callSayHello(false));
    }

    @Test
    void wrongPasswordIsRefusedWithSecurityFault() throws Exception {
        ServiceClient client = new ServiceClient(
                ConfigurationContextFactory.createConfigurationContextFromFileSystem(REPOSITORY, null), null);
        OutflowConfiguration outflow = new OutflowConfiguration();
        // The action items are space-separated and processed in order: a username token first,
        // then a timestamp.
        outflow.setActionItems("UsernameToken Timestamp");
        outflow.setUser("bob");
        // Rampart loads the callback by class name, so WrongPassword must stay a public static
        // class with a no-argument constructor.
        outflow.setPasswordCallbackClass(WrongPassword.class.getName());
        Options options = new Options();
        // The outflow security settings reach Rampart's outgoing handler through this options
        // property.
        options.setProperty("OutflowSecurity", outflow.getProperty());
        options.setTo(new EndpointReference("http://127.0.0.1:8084/petals/services/UserPasswordSecuredService"));
        options.setAction("sayHello");
        client.setOptions(options);
        client.engageModule(new QName("rampart"));
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMElement payload = factory.createOMElement("sayHello", factory.createOMNamespace("http://petals.objectweb.org", "s"));
        factory.createOMElement("param0", payload.getNamespace(), payload).setText("intruder");

        // The server's refusal comes back as an AxisFault thrown by sendReceive.
        AxisFault fault = assertThrows(AxisFault.class, () -> client.sendReceive(payload));
        assertEquals("WSDoAllReceiver: security processing failed", fault.getMessage());
        assertTrue(String.valueOf(fault.getDetail()).contains("The security token could not be authenticated"));
    }

    /**
     * Gives the same wrong password whatever user is asked for, on the first callback only.
     */
    public static class WrongPassword implements CallbackHandler {
        public void handle(Callback[] callbacks) {
            ((WSPasswordCallback) callbacks[0]).setPassword("not bob's password");
        }
    }
}
