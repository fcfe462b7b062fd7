// Replacement for the IM servers the program talks to: the TLS key for the https file/ask.do server, a certificate for 127.0.0.1 made on this machine with the JDK's keytool at start.
package imserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Makes (once, where the file is missing) a PKCS12 key store holding a self-signed certificate for 127.0.0.1 /
 * localhost. The same file is the client's trust store: point javax.net.ssl.trustStore at
 * {@link #keyStore()} (type PKCS12, password {@link #PASSWORD}) before the client's first https call.
 */
final class Tls {

    static final String PASSWORD = "imserver";

    private final File keyStore;

    Tls(File keyStore) throws Exception {
        this.keyStore = keyStore;
        if (!keyStore.isFile()) {
            File dir = keyStore.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            File tmp = new File(dir, "imserver-" + System.nanoTime() + ".p12");
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "imserver", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", tmp.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !tmp.isFile()) {
                throw new IllegalStateException("keytool could not make the server certificate");
            }
            if (!tmp.renameTo(keyStore)) {
                Files.deleteIfExists(tmp.toPath());
            }
        }
    }

    File keyStore() {
        return keyStore;
    }

    SSLContext serverContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
