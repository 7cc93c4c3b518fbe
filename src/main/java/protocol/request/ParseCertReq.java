/*
 * Holds an info-type number and an X.509 certificate, and encodes them as a DER SEQUENCE of an
 * INTEGER followed by the certificate's own ASN.1 structure. The constructor parses the raw bytes
 * up front, so malformed input fails with CertificateException when the object is built, not when
 * it is encoded.
 */
package protocol.request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * 从证书中获取信息
 */
public class ParseCertReq extends ASN1Object {

    /**
     * 信息类别
     */
    private ASN1Integer infoType;

    private X509Certificate cert;

    /**
     * The bytes go straight to the certificate factory, so they must be a form that factory
     * parses. Needs the "BC" provider to be registered, or
     * NoSuchProviderException is thrown.
     */
    public ParseCertReq(Integer infoType, byte[] certBytes)
            throws CertificateException, NoSuchProviderException {
        // infoType is unboxed to build the INTEGER, so a null Integer throws NullPointerException
        // before any certificate parsing happens.
        this.infoType = new ASN1Integer(infoType);

        CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
        InputStream inStream = new ByteArrayInputStream(certBytes);
        cert = (X509Certificate) cf.generateCertificate(inStream);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(infoType);
        try {
            // The certificate is re-encoded and parsed back into an ASN.1 object, so it is
            // embedded as a structured element rather than wrapped in an OCTET STRING. If either
            // step throws, the exception is swallowed and the sequence holds only infoType.
            vector.add(ASN1Primitive.fromByteArray(cert.getEncoded()));
        } catch (IOException | CertificateEncodingException ignore) {
        }

        return new DERSequence(vector);

    }
}
