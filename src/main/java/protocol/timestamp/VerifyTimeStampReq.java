/*
 * Packs a time-stamp response to verify, the signature algorithm, a level value and an optional
 * X.509 certificate into one DER SEQUENCE. The certificate stays a Java object until the sequence
 * is built.
 */
package protocol.timestamp;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class VerifyTimeStampReq extends ASN1Object{
    private ASN1OctetString tsResp;
    private ASN1Integer signAlgo;
    private ASN1Integer level;
    /**
     * Unlike the other fields this one is not an ASN.1 type and may be null.
     */
    private X509Certificate cert;

    public VerifyTimeStampReq(byte [] tsResp,long signAlgo,int level,X509Certificate cert){
        this.tsResp=new DEROctetString(tsResp);
        this.signAlgo=new ASN1Integer(signAlgo);
        this.level=new ASN1Integer(level);
        this.cert=cert;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(tsResp);
        vector.add(signAlgo);
        vector.add(level);
        try {
            // With no certificate the sequence has three elements.
            if (cert!= null) {
                // The certificate's DER bytes are reparsed so it is nested as its own ASN.1
                // structure rather than an OCTET STRING. If encoding or parsing throws, the
                // certificate is silently left out.
                vector.add(ASN1Primitive.fromByteArray(cert.getEncoded()));
            }
        } catch (Exception e) {
        }
        return new DERSequence(vector);
    }

    public ASN1OctetString getTsResp() {
        return tsResp;
    }

    public void setTsResp(ASN1OctetString tsResp) {
        this.tsResp = tsResp;
    }

    public ASN1Integer getSignAlgo() {
        return signAlgo;
    }

    public void setSignAlgo(ASN1Integer signAlgo) {
        this.signAlgo = signAlgo;
    }

    public ASN1Integer getLevel() {
        return level;
    }

    public void setLevel(ASN1Integer level) {
        this.level = level;
    }

    public X509Certificate getCert() {
        return cert;
    }

    public void setCert(X509Certificate cert) {
        this.cert = cert;
    }

}
