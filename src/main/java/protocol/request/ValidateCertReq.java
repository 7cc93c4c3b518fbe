/*
 * Encodes a certificate-validation request as a DER SEQUENCE holding the certificate's own ASN.1
 * structure followed by the OCSP BOOLEAN.
 */
package protocol.request;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

//  请求 - 验证证书
public class ValidateCertReq extends ASN1Object {
    private X509Certificate cert;  // 待验证证书
    private ASN1Boolean ocsp;  // 是否使用OCSP

    public ValidateCertReq(X509Certificate _cert, Boolean _ocsp) {
        this.cert = _cert;
        // A null _ocsp leaves the field null rather than picking a default.
        this.ocsp = _ocsp != null ? ASN1Boolean.getInstance(_ocsp.booleanValue()) : null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        try {
            // The certificate's DER bytes are parsed back into a structure so it nests as an
            // element, not as an OCTET STRING. If either step throws, the stack trace is printed
            // and only the OCSP element is added. A null cert throws NullPointerException, which
            // is not caught.
            vector.add(ASN1Primitive.fromByteArray(this.cert.getEncoded()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        vector.add(this.ocsp);
        return new DERSequence(vector);
    }

    public X509Certificate getCert() {
        return cert;
    }

    public void setCert(X509Certificate cert) {
        this.cert = cert;
    }

    public ASN1Boolean getOcsp() {
        return ocsp;
    }

    public void setOcsp(ASN1Boolean ocsp) {
        this.ocsp = ocsp;
    }
}
