import org.objectweb.petals.component.framework.util.Exchange
import org.objectweb.petals.component.framework.util.SourceHelper
import org.objectweb.petals.engine.script.JBIScript

/**
 * Answers with the text of the in message reversed, in a "reversed" element (URL-encoded text both ways when it
 * comes from the XMPP BC).
 */
class Reverse implements JBIScript {
    void process(Exchange exchange) {
        boolean chat = exchange.getProperty('fromAddress') != null // the XMPP BC's exchanges carry it
        String text = exchange.inMessageContentAsString.replaceAll(/<[^>]*>/, '')
        String answer = '<reversed>' + (chat ? URLDecoder.decode(text, 'UTF-8') : text).reverse() + '</reversed>'
        exchange.outMessage.content = chat ? SourceHelper.createSourceWithURLEncoding(answer, 'UTF-8') : SourceHelper.createSource(answer)
    }
}
