/*
 * Part of the stand-in of the ESB's SOAP side (not the real product): the sample services.
 * echoMethod returns the value it got, logMethod logs it and answers, sayHello greets param0.
 */
package devtools.soapserver;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;

public class SampleServices extends AbstractInOutMessageReceiver {

    public void invokeBusinessLogic(MessageContext in, MessageContext out) throws AxisFault {
        OMElement request = in.getEnvelope().getBody().getFirstElement();
        String operation = in.getAxisOperation().getName().getLocalPart();
        OMElement param = request.getFirstElement();
        if (param == null) {
            throw new AxisFault("No parameter in " + operation);
        }
        String answer;
        if ("logMethod".equals(operation)) {
            System.out.println("[" + in.getAxisService().getName() + "] logMethod: " + param.getText());
            answer = "Logged: " + param.getText();
        } else if ("sayHello".equals(operation)) {
            answer = "Hello, " + param.getText() + "!";
        } else {
            answer = param.getText();
        }
        SOAPFactory factory = getSOAPFactory(in);
        OMNamespace ns = request.getNamespace();
        OMElement response = factory.createOMElement(operation + "Response", ns);
        factory.createOMElement("sayHello".equals(operation) ? "return" : "value", ns, response).setText(answer);
        SOAPEnvelope envelope = factory.getDefaultEnvelope();
        envelope.getBody().addChild(response);
        out.setEnvelope(envelope);
    }
}
