package common;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Certificates from their DER bytes.
 */
public class ConvertPublicKeyFrombyte {

    /**
     * @return the certificate, or null when the bytes are no certificate
     */
    public static X509Certificate readCertificateFromCerByte(byte[] cerBytes) {
        try {
            // The provider is passed on each call, so it need not be registered globally.
            CertificateFactory factory = CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cerBytes));
        } catch (Exception e) {
            return null;
        }
    }
}
