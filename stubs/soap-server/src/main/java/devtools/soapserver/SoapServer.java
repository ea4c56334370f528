/*
 * Stand-in of the ESB's SOAP side (not the real product), on Axis2. It listens on loopback and serves
 *   /petals/services/ProxyService                (echoMethod, logMethod),
 *   /petals/services/UserPasswordSecuredService  (sayHello, Rampart: UsernameToken and Timestamp),
 *   /wsn/producer                                (WS-BaseNotification producer, topic TopicSample).
 * Start: java -jar soap-server-1.0-SNAPSHOT.jar [port]   (default 8084; Control-C stops it).
 */
package devtools.soapserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.InOutAxisOperation;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.engine.AxisEngine;
import org.apache.axis2.engine.MessageReceiver;
import org.apache.axis2.transport.OutTransportInfo;
import org.apache.axis2.transport.http.HTTPTransportUtils;
import org.apache.axis2.util.MessageContextBuilder;
import org.apache.rampart.handler.config.InflowConfiguration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SoapServer {

    public static final int DEFAULT_PORT = 8084;

    private final ConfigurationContext configContext;

    /** Axis2 services by request path */
    private final Map<String, AxisService> services = new HashMap<String, AxisService>();

    private final HttpServer http;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private final WsnProducer producer;

    public static void main(String[] args) throws Exception {
        SoapServer server = new SoapServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.start();
        System.out.println("SOAP stand-in listening on http://localhost:" + server.getPort()
                + " (Control-C stops it)");
    }

    public SoapServer(int port) throws Exception {
        configContext = ConfigurationContextFactory.createConfigurationContextFromFileSystem(repository(), null);
        AxisConfiguration axisConfig = configContext.getAxisConfiguration();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);

        SampleServices samples = new SampleServices();
        deploy("/petals/services/ProxyService", samples, "echoMethod", "logMethod");
        AxisService secured = deploy("/petals/services/UserPasswordSecuredService", samples, "sayHello");
        InflowConfiguration inflow = new InflowConfiguration();
        inflow.setActionItems("UsernameToken Timestamp");
        inflow.setPasswordCallbackClass(ServerPasswordCallback.class.getName());
        secured.addParameter(inflow.getProperty());
        secured.engageModule(axisConfig.getModule("rampart"));

        producer = new WsnProducer(configContext, "http://localhost:" + getPort() + "/wsn/producer");
        deploy("/wsn/producer", producer, "Subscribe", "Unsubscribe");
    }

    /** A temporary Axis2 repository holding the rampart module that the jar carries */
    private static String repository() throws IOException {
        File repository = Files.createTempDirectory("soap-server").toFile();
        File modules = new File(repository, "modules");
        File rampart = new File(modules, "rampart.mar");
        modules.mkdir();
        try (InputStream in = SoapServer.class.getResourceAsStream("/axis2/modules/rampart.mar")) {
            Files.copy(in, rampart.toPath());
        }
        for (File file : new File[] { repository, modules, rampart }) {
            file.deleteOnExit();
        }
        return repository.getPath();
    }

    private AxisService deploy(String path, MessageReceiver receiver, String... operations) throws AxisFault {
        AxisService service = new AxisService(path.substring(path.lastIndexOf('/') + 1));
        service.setClassLoader(getClass().getClassLoader());
        for (String name : operations) {
            AxisOperation operation = new InOutAxisOperation(new QName(name));
            operation.setMessageReceiver(receiver);
            service.addOperation(operation);
            service.mapActionToOperation(name, operation);
        }
        configContext.getAxisConfiguration().addService(service);
        services.put(path, service);
        return service;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void start() {
        http.start();
        producer.start();
    }

    public void stop() {
        producer.stop();
        http.stop(0);
        executor.shutdown();
    }

    /** Hands a POSTed SOAP request to the Axis2 engine, with the service of its path already chosen. */
    private void handle(HttpExchange exchange) throws IOException {
        AxisService service = services.get(exchange.getRequestURI().getPath());
        if (service == null || !"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int status = 200;
        MessageContext msgContext = configContext.createMessageContext();
        try {
            msgContext.setAxisService(service);
            msgContext.setServerSide(true);
            msgContext.setIncomingTransportName(Constants.TRANSPORT_HTTP);
            msgContext.setTransportIn(configContext.getAxisConfiguration().getTransportIn(Constants.TRANSPORT_HTTP));
            msgContext.setTransportOut(configContext.getAxisConfiguration().getTransportOut(Constants.TRANSPORT_HTTP));
            msgContext.setProperty(Constants.OUT_TRANSPORT_INFO, new OutTransportInfo() {
                public void setContentType(String contentType) {
                    exchange.getResponseHeaders().set("Content-Type", contentType);
                }
            });
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            msgContext.setProperty(Constants.Configuration.CONTENT_TYPE, contentType);
            HTTPTransportUtils.processHTTPPostRequest(msgContext, exchange.getRequestBody(), out, contentType,
                    exchange.getRequestHeaders().getFirst("SOAPAction"), exchange.getRequestURI().toString());
        } catch (AxisFault e) {
            status = 500;
            out.reset();
            msgContext.setProperty(MessageContext.TRANSPORT_OUT, out);
            AxisEngine.sendFault(MessageContextBuilder.createFaultMessageContext(msgContext, e));
        }
        if (out.size() == 0) {
            status = 202;
        }
        exchange.sendResponseHeaders(status, out.size() == 0 ? -1 : out.size());
        try (OutputStream body = exchange.getResponseBody()) {
            out.writeTo(body);
        }
    }
}
