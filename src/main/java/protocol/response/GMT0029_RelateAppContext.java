/*
 * Holds the application context parsed from a sequence: a key index, the signing certificate with
 * its issuer name and serial number, and optionally the same three items for an encryption
 * certificate. The constructor reads elements by position, and toASN1Primitive writes them back in
 * the same order. A static block registers the Bouncy Castle provider, which certificate parsing
 * asks for by name.
 */
package protocol.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class GMT0029_RelateAppContext extends ASN1Object {
    private ASN1Integer keyIndex;
    private X509Certificate signCert;
    /**
     * The issuer and serial come from their own elements; they are not taken from or checked
     * against signCert.
     */
    private X500Name signIssuer;
    private ASN1Integer signSerial;
    private X509Certificate encCert;
    private X500Name encIssuer;
    private ASN1Integer encSerial;

    static {
        try {
            // Runs once at class load. A provider that is already installed is left as it is, and
            // failures are only printed.
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GMT0029_RelateAppContext(ASN1Sequence instance) throws Exception {
        this.keyIndex = ASN1Integer.getInstance(instance.getObjectAt(0));

        // Element 1 is re-encoded to DER bytes for the JCA factory, and the same factory is reused
        // for the encryption certificate.
        byte[] signencoded = instance.getObjectAt(1).toASN1Primitive().getEncoded();
        CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
        InputStream inStream_sign = new ByteArrayInputStream(signencoded);
        this.signCert = (X509Certificate) cf.generateCertificate(inStream_sign);

        this.signIssuer = X500Name.getInstance(instance.getObjectAt(2));
        this.signSerial = ASN1Integer.getInstance(instance.getObjectAt(3));

        // The encryption triple is read only when the sequence has more than five elements. A
        // 4-element sequence yields just the signing part, and a 7-element one yields both;
        // otherwise encCert, encIssuer and encSerial stay null.
        if (instance.size() > 5) {
            byte[] encencoded = instance.getObjectAt(4).toASN1Primitive().getEncoded();
            InputStream inStream_enc = new ByteArrayInputStream(encencoded);
            this.encCert = (X509Certificate) cf.generateCertificate(inStream_enc);
            this.encIssuer = X500Name.getInstance(instance.getObjectAt(5));
            this.encSerial = ASN1Integer.getInstance(instance.getObjectAt(6));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Same layout as the constructor reads; the encryption part only when there is one.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        try {
            vector.add(keyIndex);
            vector.add(ASN1Primitive.fromByteArray(signCert.getEncoded()));
            vector.add(signIssuer);
            vector.add(signSerial);
            // Only encCert is tested, so setting encCert to null also drops encIssuer and
            // encSerial from the encoding, even when they are set.
            if (encCert != null) {
                vector.add(ASN1Primitive.fromByteArray(encCert.getEncoded()));
                vector.add(encIssuer);
                vector.add(encSerial);
            }
        } catch (Exception e) {
            // Encoding failures are rethrown as an unchecked IllegalStateException that carries
            // the cause, rather than returning a partial sequence.
            throw new IllegalStateException("certificate encoding failed", e);
        }
        return new DERSequence(vector);
    }

    public ASN1Integer getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(ASN1Integer keyIndex) {
        this.keyIndex = keyIndex;
    }

    public X500Name getSignIssuer() {
        return signIssuer;
    }

    public void setSignIssuer(X500Name signIssuer) {
        this.signIssuer = signIssuer;
    }

    public ASN1Integer getSignSerial() {
        return signSerial;
    }

    public void setSignSerial(ASN1Integer signSerial) {
        this.signSerial = signSerial;
    }

    public X500Name getEncIssuer() {
        return encIssuer;
    }

    public void setEncIssuer(X500Name encIssuer) {
        this.encIssuer = encIssuer;
    }

    public ASN1Integer getEncSerial() {
        return encSerial;
    }

    public void setEncSerial(ASN1Integer encSerial) {
        this.encSerial = encSerial;
    }

    public X509Certificate getSignCert() {
        return signCert;
    }

    public void setSignCert(X509Certificate signCert) {
        this.signCert = signCert;
    }

    public X509Certificate getEncCert() {
        return encCert;
    }

    public void setEncCert(X509Certificate encCert) {
        this.encCert = encCert;
    }

    /**
     * keyIndex, signIssuer and signSerial are dereferenced, so toString throws
     * NullPointerException if any of them was set to null.
     */
    @Override
    public String toString() {
        // The encryption fields show as null when they were never parsed.
        return "GMT0029_RelateAppContext{" +
                "keyIndex=" + keyIndex.toString() +
                ", signIssuer=" + signIssuer.toString() +
                ", signSerial=" + signSerial.toString() +
                ", encIssuer=" + encIssuer +
                ", encSerial=" + encSerial +
                '}';
    }
}
