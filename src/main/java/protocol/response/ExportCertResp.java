/*
 * Decodes a certificate export response: a tagged object holding either a bare result code or a
 * sequence of the code and a certificate, parsed into an X509Certificate. A static block registers
 * the Bouncy Castle provider, which the parsing asks for by name. The fields are read-only after
 * construction.
 */
package protocol.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ExportCertResp extends ASN1Object {
    private ASN1Integer respValue;
    private X509Certificate certificate;

    static {
        // Runs once when the class loads. Adding a provider that is already installed leaves it in
        // place, and any failure is only printed.
        try {
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ExportCertResp(ASN1Encodable instance) throws Exception {
        // The argument must itself be a DERTaggedObject; other forms throw ClassCastException.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance;

        if (derTaggedObject.getObject() instanceof ASN1Integer) { //返回整数类型
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0x00, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            byte[] encoded = asn1Sequence.getObjectAt(1).toASN1Primitive().getEncoded();
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
            InputStream inStream = new ByteArrayInputStream(encoded);
            this.certificate = (X509Certificate) cf.generateCertificate(inStream);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.respValue);
        try {
            // With no certificate, for example after a code-only response, the null dereference is
            // caught and the sequence holds just the code. The same happens if re-encoding fails.
            vector.add(ASN1Primitive.fromByteArray(this.certificate.getEncoded()));
        } catch (Exception e) {
        }
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
