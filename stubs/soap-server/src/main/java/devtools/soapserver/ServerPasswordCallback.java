/*
 * Part of the stand-in of the ESB's SOAP side (not the real product): the passwords that the secured
 * service checks UsernameTokens against (sample users, as such samples have).
 */
package devtools.soapserver;

import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import org.apache.ws.security.WSPasswordCallback;

public class ServerPasswordCallback implements CallbackHandler {

    private static final Map<String, String> PASSWORDS = Map.of("bob", "bobPW");

    public void handle(Callback[] callbacks) {
        for (Callback callback : callbacks) {
            WSPasswordCallback pwcb = (WSPasswordCallback) callback;
            pwcb.setPassword(PASSWORDS.get(pwcb.getIdentifier()));
        }
    }
}
