/*
 * Generates a self-signed SM2 CA on sm2p256v1 at construction, valid from a day back for 3650
 * days. For each app it then makes a signing and an encryption key pair of the app's kind, with
 * certificates valid from a day back for 365 days, signed SM3withSM2 by that CA. Serial numbers
 * count up from the construction time in milliseconds. checkCert gives a separate error code for
 * each failure: a certificate past its end, one not yet valid, and one that this CA did not sign.
 */
package svsstub;

import execption.serverErrCode;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The stand-in server's CA and the apps' keys and certificates, made at start.
 */
public class StubKeys {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * One app the server serves: its key index, password, signing and encryption keys.
     */
    public static class App {
        public final String name;
        public final String password;
        public final int keyIndex;
        public final boolean sm2;
        public KeyPair signKey;
        public X509Certificate signCert;
        public KeyPair encKey;
        public X509Certificate encCert;

        App(String name, String password, int keyIndex, boolean sm2) {
            this.name = name;
            this.password = password;
            this.keyIndex = keyIndex;
            this.sm2 = sm2;
        }
    }

    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    public final KeyPair caKey;
    public final X509Certificate caCert;

    public StubKeys() throws Exception {
        caKey = newKeyPair(true);
        X500Name caName = new X500Name("CN=SVS Stand-in CA,O=Security");
        caCert = issue(caName, caName, caKey, caKey.getPublic(), new Date(System.currentTimeMillis() - DAY),
                new Date(System.currentTimeMillis() + 3650 * DAY), true);
    }

    App newApp(String name, String password, int keyIndex, boolean sm2) throws Exception {
        App app = new App(name, password, keyIndex, sm2);
        Date notBefore = new Date(System.currentTimeMillis() - DAY);
        Date notAfter = new Date(System.currentTimeMillis() + 365 * DAY);
        app.signKey = newKeyPair(sm2);
        app.signCert = issue(new X500Name("CN=" + name + " sign,O=Security"), notBefore, notAfter, app.signKey.getPublic());
        app.encKey = newKeyPair(sm2);
        app.encCert = issue(new X500Name("CN=" + name + " enc,O=Security"), notBefore, notAfter, app.encKey.getPublic());
        return app;
    }

    public static KeyPair newKeyPair(boolean sm2) throws Exception {
        if (sm2) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            return generator.generateKeyPair();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * A certificate for the subject's key, issued by this CA.
     */
    public X509Certificate issue(X500Name subject, Date notBefore, Date notAfter, PublicKey publicKey,
                                 KeyPurposeId... purposes) throws Exception {
        return issue(X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), subject, caKey, publicKey,
                notBefore, notAfter, false, purposes);
    }

    /**
     * A certificate signed by the issuer's key, SM3withSM2 or SHA256withRSA as that key is; with
     * purposes, a critical extended key usage of them.
     */
    public X509Certificate issue(X500Name issuer, X500Name subject, KeyPair issuerKey, PublicKey publicKey,
                                 Date notBefore, Date notAfter, boolean ca, KeyPurposeId... purposes) throws Exception {
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer,
                BigInteger.valueOf(serial.incrementAndGet()), notBefore, notAfter, subject, publicKey);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                : KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
        if (purposes.length > 0) {
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purposes));
        }
        String algorithm = "RSA".equals(issuerKey.getPrivate().getAlgorithm()) ? "SHA256withRSA" : "SM3withSM2";
        return new JcaX509CertificateConverter().setProvider("BC")
                .getCertificate(builder.build(new JcaContentSignerBuilder(algorithm).setProvider("BC").build(issuerKey.getPrivate())));
    }

    /**
     * Checks a certificate's dates, then the CA's signature on it.
     */
    public void checkCert(X509Certificate cert) throws SvsStubServer.StubException {
        Date now = new Date();
        if (now.after(cert.getNotAfter())) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorCertInvalidAf());
        }
        if (now.before(cert.getNotBefore())) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorCertInvalidBf());
        }
        try {
            cert.verify(caCert.getPublicKey(), "BC");
        } catch (Exception e) {
            throw new SvsStubServer.StubException(serverErrCode.getGmInvalidSignature());
        }
    }
}
