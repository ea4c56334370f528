/*
 * Deploys the script engine component into an embedded ServiceMix container and sends exchanges to
 * its endpoints through a client. deploy() runs once: it takes the component's descriptor, inserts
 * two Recording interceptors with ids A and B, and zips the component and the two example
 * assemblies into the temp directory. It then starts the container, installs the component and
 * deploys both assemblies. The tests share the static container and client. The Recording
 * instances append to the shared calls list, which the ordering test clears before sending. stop()
 * shuts the container down after all tests.
 */
package org.objectweb.petals.engine.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.InOnly;
import javax.jbi.messaging.InOut;
import javax.xml.namespace.QName;

import org.apache.servicemix.client.DefaultServiceMixClient;
import org.apache.servicemix.jbi.container.JBIContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.component.framework.interceptor.Interceptor;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.component.framework.util.SourceHelper;
import org.objectweb.petals.jbi.descriptor.ServiceUnitExtensibleElement;

import devtools.hosts.servicemix.ServiceMixHost;

/**
 * The script engine installed in an embedded ServiceMix container, with the example assemblies:
 * a unit with an upper-casing and a reversing script, and a unit whose script file is missing.
 */
class ScriptEngineTest {

    /**
     * Namespace of the target services; send joins it with a local name such as "Upper" or
     * "Missing".
     */
    static final String NS = "http://devtools/script";

    /**
     * Synchronized because the interceptors append from the container's threads while the test
     * thread reads it. It is static so the test can reach the instances the container creates from
     * the class name in the descriptor.
     */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @TempDir
    static File dir;

    static JBIContainer container;

    static DefaultServiceMixClient client;

    /** Records its calls; the component jbi.xml lists "A" then "B". */
    public static class Recording extends Interceptor {
        public void handleMessageAccept(Exchange e, ServiceUnitExtensibleElement el, Map<String, String> p) {
            // Records "accept " plus the id param, e.g. "accept A" for the first interceptor in
            // the descriptor.
            calls.add("accept " + p.get("id"));
        }

        public void handleMessageSent(Exchange e, ServiceUnitExtensibleElement el, Map<String, String> p) {
            calls.add("sent " + p.get("id"));
        }

        public void handleMessageAcceptResponse(Exchange e, ServiceUnitExtensibleElement el, Map<String, String> p) {
            calls.add("acceptResponse " + p.get("id"));
        }

        public void handleMessageSentResponse(Exchange e, ServiceUnitExtensibleElement el, Map<String, String> p) {
            calls.add("sentResponse " + p.get("id"));
        }
    }

    @BeforeAll
    static void deploy() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        String jbi = Files.readString(new File("src/main/jbi/META-INF/jbi.xml").toPath());
        // Two elements with the same class that differ only in their id param. Their order in the
        // descriptor is the order the ordering test expects.
        String interceptors = "<cdk:interceptor class=\"" + Recording.class.getName() + "\"><cdk:param name=\"id\">A</cdk:param></cdk:interceptor>"
                + "<cdk:interceptor class=\"" + Recording.class.getName() + "\"><cdk:param name=\"id\">B</cdk:param></cdk:interceptor>";
        // The elements go just before the closing component tag. String.replace changes every
        // occurrence of "</component>".
        write(new File(dir, "component/META-INF/jbi.xml"), jbi.replace("</component>", interceptors + "</component>"));

        // zipAssembly must run before deployment, because deployment reads the zips it writes.
        zipAssembly("scripts");
        zipAssembly("missing");

        container = ServiceMixHost.start(new File(dir, "smx"));
        // Only the patched jbi.xml is written under dir/component. That directory is zipped into
        // component.zip and installed.
        ServiceMixHost.installComponent(container, ServiceMixHost.zip(new File(dir, "component"), new File(dir, "component.zip")));
        ServiceMixHost.deployServiceAssembly(container, new File(dir, "scripts-sa.zip"));
        // The assembly whose script file is missing is deployed too. Its endpoint is exercised by
        // endpointWithoutScriptAnswersWithAnError.
        ServiceMixHost.deployServiceAssembly(container, new File(dir, "missing-sa.zip"));
        client = new DefaultServiceMixClient(container);
    }

    @AfterAll
    static void stop() throws Exception {
        // container is still null when deploy failed before start returned.
        if (container != null) {
            container.shutDown();
        }
    }

    /** The example assembly NAME-sa with its unit NAME-su, from src/example. */
    static void zipAssembly(String name) throws Exception {
        // For name "scripts", src/example/scripts-sa is copied here, then scripts-su is zipped
        // into it as scripts-su.zip. The whole directory is then zipped as scripts-sa.zip, so the
        // unit zip sits inside the assembly zip.
        File sa = new File(dir, name + "-sa");
        copy(new File("src/example/" + name + "-sa"), sa);
        ServiceMixHost.zip(new File("src/example/" + name + "-su"), new File(sa, name + "-su.zip"));
        ServiceMixHost.zip(sa, new File(dir, name + "-sa.zip"));
    }

    /**
     * Recursive copy. Directories are created only when a file is copied into them, so empty
     * directories are not recreated. Files.copy fails if a target file already exists.
     */
    static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                to.mkdirs();
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
    }

    static void write(File f, String text) throws Exception {
        // Creates the missing parent directories first, since Files.writeString does not.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    /**
     * Sends an InOut synchronously to NS plus the service name, with the given XML as in content.
     * On return, the status and the out message or error are set.
     */
    static InOut send(String service, String content) throws Exception {
        InOut me = client.createInOutExchange();
        me.setService(new QName(NS, service));
        me.getInMessage().setContent(SourceHelper.createSource(content));
        client.sendSync(me);
        return me;
    }

    @Test
    void scriptAnswersTheExchangeOfItsEndpoint() throws Exception {
        InOut me = send("Upper", "<greeting>hello</greeting>");
        // ACTIVE means the provider answered with an out message. The error is shown when the
        // assertion fails.
        assertEquals(ExchangeStatus.ACTIVE, me.getStatus(), String.valueOf(me.getError()));
        assertEquals("<GREETING>HELLO</GREETING>", SourceHelper.createString(me.getOutMessage().getContent()));
        // done completes the exchange the provider left active.
        client.done(me);
    }

    @Test
    void endpointWithoutScriptAnswersWithAnError() throws Exception {
        InOut me = send("Missing", "<a/>");
        assertEquals(ExchangeStatus.ERROR, me.getStatus());
        // The component reports an error when the script set no out message.
        assertTrue(me.getError().getMessage().startsWith("No out message was set"), me.getError().getMessage());
    }

    @Test
    void scriptThatFailsAnswersWithItsError() throws Exception {
        InOnly me = client.createInOnlyExchange();
        me.setService(new QName(NS, "Upper"));
        client.sendSync(me); // no content: the script fails on it
        assertEquals(ExchangeStatus.ERROR, me.getStatus());
    }

    @Test
    void interceptorsRunInDescriptorOrderAroundTheListener() throws Exception {
        // The list is shared across tests, so earlier exchanges must be removed first.
        calls.clear();
        client.done(send("Upper", "<a/>"));
        // A and B each see the accepted request in descriptor order, then the sent response in the
        // same order. handleMessageSent and handleMessageAcceptResponse add nothing for this
        // exchange.
        assertEquals(List.of("accept A", "accept B", "sentResponse A", "sentResponse B"), calls);
    }
}
