/*
 * Checks that a component initialized, shut down and initialized again runs each declared
 * interceptor once. The descriptor declares one counting interceptor, the container is played by
 * dynamic proxies, and one sendSync must count exactly one handleMessageSent.
 */
package org.objectweb.petals.component.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.MessageExchange;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.petals.component.framework.interceptor.Interceptor;
import org.objectweb.petals.component.framework.se.DefaultServiceEngine;
import org.objectweb.petals.component.framework.util.Exchange;
import org.objectweb.petals.jbi.descriptor.ServiceUnitExtensibleElement;

/** The component's life cycle, as a JBI container drives it. */
class AbstractComponentTest {

    /**
     * Static because the interceptor is created by reflection from its class name, so the test
     * never holds the instance; it counts over every instance.
     */
    static int sent;

    /** Counts the exchanges it sees. */
    public static class CountingInterceptor extends Interceptor {
        public void handleMessageAccept(Exchange e, ServiceUnitExtensibleElement s, Map<String, String> p) {
        }

        public void handleMessageSent(Exchange e, ServiceUnitExtensibleElement s, Map<String, String> p) {
            sent++;
        }

        public void handleMessageAcceptResponse(Exchange e, ServiceUnitExtensibleElement s, Map<String, String> p) {
        }

        public void handleMessageSentResponse(Exchange e, ServiceUnitExtensibleElement s, Map<String, String> p) {
        }
    }

    @Test
    void componentInitializedAgainAfterShutDownRunsEachInterceptorOnce(@TempDir Path root) throws Exception {
        Files.createDirectories(root.resolve("META-INF"));
        // The component element is in the JBI namespace and the interceptor in another one, as the
        // descriptor reader requires.
        Files.writeString(root.resolve("META-INF/jbi.xml"), "<jbi xmlns='http://java.sun.com/xml/ns/jbi' "
                + "xmlns:cdk='urn:cdk'><component type='service-engine'><cdk:interceptor class='"
                + CountingInterceptor.class.getName() + "'/></component></jbi>");
        ClassLoader loader = getClass().getClassLoader();
        // Answers true to every call; only sendSync is reached, and its boolean result is
        // satisfied by this.
        DeliveryChannel channel = (DeliveryChannel) Proxy.newProxyInstance(loader,
                new Class<?>[] {DeliveryChannel.class}, (p, m, a) -> true);
        // Answers se as the name and the temp directory as install root; any other call, such as
        // getDeliveryChannel, gets the channel proxy.
        ComponentContext context = (ComponentContext) Proxy.newProxyInstance(loader,
                new Class<?>[] {ComponentContext.class}, (p, m, a) -> m.getName().equals("getComponentName") ? "se"
                        : m.getName().equals("getInstallRoot") ? root.toString() : channel);
        // Every call on this exchange answers DONE, so its status reads as done: neither ERROR nor
        // ACTIVE.
        MessageExchange done = (MessageExchange) Proxy.newProxyInstance(loader,
                new Class<?>[] {MessageExchange.class}, (p, m, a) -> ExchangeStatus.DONE);

        DefaultServiceEngine component = new DefaultServiceEngine();
        component.init(context);
        // shutDown then init reads the descriptor a second time; an interceptor left over from the
        // first read would make sent 2.
        component.shutDown();
        component.init(context);
        // No consumes element is given; the counting interceptor ignores it.
        component.sendSync(new Exchange(done), null);
        assertEquals(1, sent);
    }
}
