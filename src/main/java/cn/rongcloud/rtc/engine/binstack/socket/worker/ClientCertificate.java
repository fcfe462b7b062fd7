/*
 * Holds the streams and passwords given for certificate pinning and parses one X.509 certificate
 * for BinSocketThread's trust check. getCertificate parses from the second constructor stream only
 * until a parse succeeds, then returns the cached result without touching the stream again. A
 * parse failure is swallowed and returns null, and the next call retries on the same, possibly
 * partly consumed, stream.
 */
package cn.rongcloud.rtc.engine.binstack.socket.worker;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ClientCertificate {
 private InputStream clientCertStream;
 private InputStream trustStoreStream;
 private String certPassword;
 private String trustStorePassword;
 private X509Certificate cachedCertificate;

 public ClientCertificate(InputStream clientCerInputStream, InputStream trustKeyStoreInputStream, String certpwd, String truststorepwd) {
     this.clientCertStream = clientCerInputStream;
     this.trustStoreStream = trustKeyStoreInputStream;
     this.certPassword = certpwd;
     this.trustStorePassword = truststorepwd;
 }

 public X509Certificate getCertificate() {
     X509Certificate x509certificate = null;
     try {
         if(cachedCertificate == null) {
             CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
             cachedCertificate = (X509Certificate) certificatefactory.generateCertificate(trustStoreStream);
         }
         x509certificate = cachedCertificate;
     } catch (Exception e) {
     }
     return x509certificate;
 }
}
