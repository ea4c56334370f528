import org.objectweb.petals.component.framework.util.Exchange
import org.objectweb.petals.component.framework.util.SourceHelper
import org.objectweb.petals.engine.script.JBIScript

/** Answers with the in message upper-cased (URL-encoded text both ways when it comes from the XMPP BC). */
class Upper implements JBIScript {
    void process(Exchange exchange) {
        boolean chat = exchange.getProperty('fromAddress') != null // the XMPP BC's exchanges carry it
        String text = exchange.inMessageContentAsString
        text = (chat ? URLDecoder.decode(text, 'UTF-8') : text).toUpperCase()
        exchange.outMessage.content = chat ? SourceHelper.createSourceWithURLEncoding(text, 'UTF-8') : SourceHelper.createSource(text)
    }
}
