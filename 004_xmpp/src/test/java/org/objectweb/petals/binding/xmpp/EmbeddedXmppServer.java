package org.objectweb.petals.binding.xmpp;

import java.io.File;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.XMPPServer;

/**
 * An Apache Vysper XMPP server for the tests and the manual run: domain "localhost", TLS with an
 * RSA key store made by the JDK's keytool, accounts in memory.
 */
public final class EmbeddedXmppServer {

    private EmbeddedXmppServer() {
    }

    /**
     * @param accounts user name, password, user name, password...
     */
    public static XMPPServer start(int port, File workDir, String... accounts) throws Exception {
        // the server's network library stalls now and then in TLS 1.3 handshakes
        System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
        // The key store is made once per workDir and reused on later runs.
        File keyStore = new File(workDir, "xmpp-server.jks");
        if (!keyStore.isFile()) {
            workDir.mkdirs();
            // Uses the keytool of the running JDK. CN=localhost matches the server domain, and
            // both passwords must equal the one given to setTLSCertificateInfo.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "xmpp", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                    "-validity", "3650", "-storetype", "JKS", "-keystore", keyStore.getPath(),
                    "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            // inheritIO shows keytool's output. A non-zero exit stops the start.
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        StorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        AccountManagement accountManagement = (AccountManagement) registry.retrieve(AccountManagement.class);
        // Takes name and password pairs; a trailing name with no password is ignored. For example,
        // ("bc", "secret", "human") adds only bc.
        for (int i = 0; i + 1 < accounts.length; i += 2) {
            // Every account is in the domain "localhost", the same as the server's.
            accountManagement.addUser(EntityImpl.parseUnchecked(accounts[i] + "@localhost"), accounts[i + 1]);
        }
        XMPPServer server = new XMPPServer("localhost");
        server.setStorageProviderRegistry(registry);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(port);
        server.addEndpoint(endpoint);
        server.setTLSCertificateInfo(keyStore, "changeit");
        server.start();
        return server;
    }

    /**
     * Usage: EmbeddedXmppServer PORT WORKDIR USER PASSWORD [USER PASSWORD...]; runs until killed.
     */
    public static void main(String[] args) throws Exception {
        // Fewer than two arguments give a negative length and a NegativeArraySizeException.
        String[] accounts = new String[args.length - 2];
        System.arraycopy(args, 2, accounts, 0, accounts.length);
        start(Integer.parseInt(args[0]), new File(args[1]), accounts);
        System.out.println("XMPP server for domain localhost listening on port " + args[0]);
        // Joining the current thread blocks forever, which keeps the server up until the process
        // is killed.
        Thread.currentThread().join();
    }
}
