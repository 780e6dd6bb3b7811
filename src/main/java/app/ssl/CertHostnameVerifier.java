package app.ssl;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import util.DictationUtils;

/**
 * Checks the hostname against the first peer certificate only.
 */
public final class CertHostnameVerifier implements HostnameVerifier {
    @Override
    final public boolean verify(String hostname, SSLSession sslSession) {
        try {
            Certificate[] certs = sslSession.getPeerCertificates();
            X509Certificate x509Certificate = (X509Certificate) certs[0];
            String logMsg = "certificate is : " + x509Certificate.getSubjectDN().getName();
            DictationUtils.logInfo("", "verify: " + logMsg);
            HostnameChecker.check(hostname, x509Certificate);
            // Reached only when no step threw. An SSLException from any step is logged and yields
            // false; other exceptions propagate.
            security.VerificationTracker.onVerified();
            return true;
        } catch (SSLException e) {
            String exMsg = e.getMessage();
            DictationUtils.logError("", "SSLException : " + exMsg);
            return false;
        }
    }
}
