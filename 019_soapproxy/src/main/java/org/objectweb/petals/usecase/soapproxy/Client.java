/*
 * Sends two SOAP requests to a local proxy service with Axis2, echoMethod first and then
 * logMethod, and prints each reply or a no-result message. main builds a Client whose constructor
 * fixes the path and service name. Each call method builds an Axiom payload in the usecase
 * namespace, targets the address from getEpr and waits for the reply with a blocking sendReceive.
 * Any exception is printed and yields a null result.
 */
package org.objectweb.petals.usecase.soapproxy;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

public class Client {

    private static final String SERVICE_NAME = "ProxyService";

    private static final int PORT = 8084;

    private static final String HOST = "localhost";

    private static final String PATH = "petals/services";

    /** Namespace used by the service */
    private String namespace = "http://sample.ws.petals.objectweb.org";

    private String host = HOST;

    private String path;

    private int port = PORT;

    private String service;

    /**
     * args is never read, so host, port, path and service keep their constant defaults and the
     * endpoint never changes.
     */
    public Client(String[] args) {
        this.path = PATH;
        this.service = SERVICE_NAME;
    }

    public static void main(String[] args) {
        Client client = new Client(args);
        System.out.println("Calling echo method...");
        OMElement result = client.callEchoMethod();
        // A null result means callEchoMethod caught an exception while building or sending the
        // request.
        if (result != null) {
            System.out.println(result.toString());
        } else {
            System.out.println("NO RESULT RETURNED FOR ECHO METHOD");
        }

        System.out.println("Calling log method...");
        result = client.callLogMethod();
        if (result != null) {
            System.out.println(result.toString());
        } else {
            System.out.println("NO RESULT RETURNED FOR LOG METHOD");
        }
    }

    public OMElement callEchoMethod() {
        OMElement result = null;
        String sayHelloStr = "This is the input data for the SOAP BC / proxy usecase with echo method";
        try {
            OMElement payload = getEchoMethodOMElement(sayHelloStr);
            // set options
            Options options = new Options();
            options.setTo(getEpr());
            options.setAction("echoMethod");
            // The "__CHUNKED__" property set to "false" turns off chunked transfer encoding for
            // the HTTP request.
            options.setProperty("__CHUNKED__", "false");

            ServiceClient client = new ServiceClient();
            client.setOptions(options);
            // sendReceive blocks until the reply arrives. If it throws, result stays null and the
            // catch below prints the stack trace.
            result = client.sendReceive(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public OMElement callLogMethod() {
        OMElement result = null;
        String sayHelloStr = "This is the input data for the SOAP BC / proxy usecase with log method";
        try {
            OMElement payload = getLogMethodOMElement(sayHelloStr);
            // set options
            Options options = new Options();
            options.setTo(getEpr());
            options.setAction("logMethod");
            options.setProperty("__CHUNKED__", "false");

            ServiceClient client = new ServiceClient();
            client.setOptions(options);
            // Same flow as callEchoMethod, but with the logMethod payload and action.
            result = client.sendReceive(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds <usecase:echoMethod><usecase:value>data</usecase:value></usecase:echoMethod>, with
     * both elements in the namespace field.
     */
    private OMElement getEchoMethodOMElement(String data) {
        OMFactory fac = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace(namespace, "usecase");
        OMElement method = fac.createOMElement("echoMethod", omNs);
        OMElement value = fac.createOMElement("value", omNs);
        value.addChild(fac.createOMText(value, data));

        method.addChild(value);
        return method;
    }

    /**
     * Same shape as the echo payload with logMethod as the root element. The root name and the
     * SOAP action are the only differences between the two calls.
     */
    private OMElement getLogMethodOMElement(String data) {
        OMFactory fac = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace(namespace, "usecase");
        OMElement method = fac.createOMElement("logMethod", omNs);
        OMElement value = fac.createOMElement("value", omNs);
        value.addChild(fac.createOMText(value, data));

        method.addChild(value);
        return method;
    }

    public EndpointReference getEpr() {
        String address = "http://" + this.host + ":" + this.port + "/" + this.path + "/" + this.service;
        return new EndpointReference(address);
    }

}
