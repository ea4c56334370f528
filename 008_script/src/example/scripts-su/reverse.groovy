import org.objectweb.petals.component.framework.util.Exchange
import org.objectweb.petals.component.framework.util.SourceHelper
import org.objectweb.petals.engine.script.JBIScript

/** Answers with the text of the in message reversed, in a "reversed" element. */
class Reverse implements JBIScript {
    void process(Exchange exchange) {
        String text = exchange.inMessageContentAsString.replaceAll(/<[^>]*>/, '')
        exchange.outMessage.content = SourceHelper.createSource('<reversed>' + text.reverse() + '</reversed>')
    }
}
