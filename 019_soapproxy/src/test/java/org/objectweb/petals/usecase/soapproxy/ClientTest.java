package org.objectweb.petals.usecase.soapproxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.axiom.om.OMElement;
import org.junit.jupiter.api.Test;

import devtools.soapserver.SoapServer;

/** The client fixes its service address on port 8084, so the stand-in runs there. */
class ClientTest {

    @Test
    void echoAndLogCallsReturnTheServiceAnswers() throws Exception {
        SoapServer server = new SoapServer(8084);
        server.start();
        try {
            Client client = new Client(new String[0]);
            OMElement echo = client.callEchoMethod();
            assertEquals("echoMethodResponse", echo.getLocalName());
            assertEquals("This is the input data for the SOAP BC / proxy usecase with echo method",
                    echo.getFirstElement().getText());
            assertEquals("Logged: This is the input data for the SOAP BC / proxy usecase with log method",
                    client.callLogMethod().getFirstElement().getText());
        } finally {
            server.stop();
        }
        assertNull(new Client(new String[0]).callEchoMethod());
    }
}
