package org.objectweb.petals.usecase.soapsecurity;

import java.io.File;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.description.Parameter;
import org.apache.rampart.handler.config.OutflowConfiguration;

/**
 * Secured Web service client class. Calls the Helloworld secured service once without security and once with
 * the Rampart module engaged, sending a username token and a timestamp for the user bob.
 */
public class HelloworldClient {

    /**
     * The path of the axis2 configuration repository
     */
    private String axis2ConfPath;

    /**
     * Test client of the Helloworld secured service.
     * @param args The path of the axis2 configuration repository may be optionally passed as first argument.
     * The default path is src/main/axis2 under the current directory.
     */
    public static void main(String[] args) {
        String path = null;
        if (args == null || args.length == 0) {
            // An empty File resolves against the current working directory, which is printed so
            // the base of the default repository path is visible.
            File file = new File("");
            System.out.println(file.getAbsolutePath());
            path = new File(file.getAbsoluteFile(), "src/main/axis2").getAbsolutePath();
        } else {
            // The first argument is used as given, and any further arguments are ignored.
            path = args[0];
        }

        // Create the client
        HelloworldClient client = new HelloworldClient(path);

        // Unsecure call first, then secure call
        System.out.println("Unsecure WS call...");
        OMElement result = client.callSayHello(false);
        System.out.println("Secure WS call...");
        // Only the secure call's result is kept and printed. The unsecure result is overwritten,
        // so a failed first call shows only as a stack trace.
        result = client.callSayHello(true);

        // Print the result
        if (result != null) {
            System.out.println(result.toString());
        } else {
            System.out.println("NO RESULT RETURNED");
        }
    }

    /**
     * Constructor with the path of the axis2 configuration repository.
     * @param path the path of the axis2 configuration repository
     */
    public HelloworldClient(String path) {
        axis2ConfPath = path;
    }

    /**
     * Call the sayHello service
     * @param secure set to true if the Rampart security module should be engaged
     * else false
     * @return the OMElement containing the result of the service, or null if the call failed
     */
    public OMElement callSayHello(boolean secure) {
        // The result to send back
        OMElement result = null;

        // The target endpoint reference.
        EndpointReference targetEPR = new EndpointReference(
                "http://127.0.0.1:8084/petals/services/UserPasswordSecuredService");

        String sayHelloStr = "Helloworld secured service";
        try {
            // Create the configuration context
            ConfigurationContext ctx = ConfigurationContextFactory.createConfigurationContextFromFileSystem(axis2ConfPath, null);

            // Create the service client
            ServiceClient client = new ServiceClient(ctx, null);

            // Build the input message
            OMElement payload = getSayHelloOMElement(sayHelloStr);

            Options options = new Options();

            // Each call builds its own ConfigurationContext and ServiceClient, so engaging Rampart
            // here leaves no security on a later unsecure call.
            if (secure) {
                // Add the outflow security configuration
                options.setProperty("OutflowSecurity", getOutflowConfiguration("bob"));
                // Engage the Rampart module
                client.engageModule(new QName("rampart"));
            }
            // Add other options
            options.setTo(targetEPR);
            options.setAction("sayHello");
            client.setOptions(options);

            result = client.sendReceive(payload);
        } catch (Exception e) {
            // Any failure, such as a refused connection or a bad repository path, is only printed,
            // and the method then returns null.
            e.printStackTrace();
        }

        // Return the result
        return result;
    }

    /**
     * Builds an OMElement with the sayHello request parameters.
     *
     * @param data
     *            the text to send to the service.
     * @return OMElement containing input parameter.
     */
    private OMElement getSayHelloOMElement(String data) {
        // Factory to create OM elements
        OMFactory fac = OMAbstractFactory.getOMFactory();

        // Namespace objects for elements
        OMNamespace omNs = fac.createOMNamespace("http://petals.objectweb.org", "UserPasswordSecuredService");

        // Method
        OMElement method = fac.createOMElement("sayHello", omNs);

        // The first parameter of the method containing the data
        OMElement value = fac.createOMElement("param0", omNs);
        value.addChild(fac.createOMText(value, data));
        method.addChild(value);

        return method;
    }

    /**
     * Build the outflow configuration for Rampart Module.
     * @param user the name of the user
     * @return the parameter to set in the AXIS2 Options
     * as the property named "OutflowSecurity"
     */
    private Parameter getOutflowConfiguration(String user) {
        // configuration information used to pass user/password to the policy
        OutflowConfiguration ofc = new OutflowConfiguration();

        // Add username token and timestamp
        ofc.setActionItems("UsernameToken Timestamp");
        // Set user name
        ofc.setUser(user);
        // Set the password callback class name
        ofc.setPasswordCallbackClass("org.objectweb.petals.usecase.soapsecurity.PWCBHandler");

        // Get the outflow configuration
        return ofc.getProperty();
    }
}
