import org.objectweb.petals.component.framework.util.Exchange
import org.objectweb.petals.component.framework.util.SourceHelper
import org.objectweb.petals.engine.script.JBIScript

/** Answers with the in message upper-cased. */
class Upper implements JBIScript {
    void process(Exchange exchange) {
        exchange.outMessage.content = SourceHelper.createSource(exchange.inMessageContentAsString.toUpperCase())
    }
}
