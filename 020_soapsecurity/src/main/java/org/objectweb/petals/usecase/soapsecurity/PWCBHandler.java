package org.objectweb.petals.usecase.soapsecurity;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

/**
 * Password callback of the Helloworld secured service client: gives Rampart the password of the user
 * named in the outflow configuration, for its username token.
 */
public class PWCBHandler implements CallbackHandler {

    /** The sample user and its password, as known by the secured service */
    private static final String USER = "bob";

    private static final String PASSWORD = "bobPW";

    /**
     * Any callback that isn't a WSPasswordCallback throws. A callback naming another user is left
     * without a password.
     */
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (!(callback instanceof WSPasswordCallback)) {
                throw new UnsupportedCallbackException(callback, "Unrecognized callback");
            }
            WSPasswordCallback pwcb = (WSPasswordCallback) callback;
            // Calling equals on the constant keeps a null identifier from throwing.
            if (USER.equals(pwcb.getIdentifier())) {
                pwcb.setPassword(PASSWORD);
            }
        }
    }
}
