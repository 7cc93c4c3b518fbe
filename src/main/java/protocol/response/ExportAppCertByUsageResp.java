/*
 * Decodes the response to exporting an application certificate by usage. The tagged object holds
 * either just a result code or a sequence of the code and a certificate, which is parsed into an
 * X509Certificate. toASN1Primitive rebuilds an untagged sequence of the code and, when present,
 * the certificate.
 */
package protocol.response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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

public class ExportAppCertByUsageResp extends ASN1Object {
    private ASN1Integer respValue;
    private X509Certificate certificate;

    public ExportAppCertByUsageResp(ASN1Encodable instance) throws Exception {
        // The argument itself is cast, not its toASN1Primitive result, so callers must pass the
        // DERTaggedObject directly; anything else throws ClassCastException.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance;

        if (derTaggedObject.getObject() instanceof ASN1Integer) { //返回整数类型
            this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0x00, true));
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            // The certificate element is re-encoded to DER bytes so the JCA certificate factory
            // can parse it. A malformed certificate makes the constructor throw.
            byte[] encoded = asn1Sequence.getObjectAt(1).toASN1Primitive().getEncoded();
            // Asking for provider "BC" needs the Bouncy Castle provider to be registered already,
            // and this class does not register it. ExportCertResp and GMT0029_RelateAppContext do
            // so when their classes load. If the provider is missing, getInstance throws
            // NoSuchProviderException.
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
            // A response that carried only the code has no certificate, and the code is encoded
            // alone. If the certificate cannot be re-encoded, the whole method returns null.
            if (this.certificate != null) {
                vector.add(ASN1Primitive.fromByteArray(this.certificate.getEncoded()));
            }
        } catch (Exception e) {
            return null;
        }
        return new DERSequence(vector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

}
