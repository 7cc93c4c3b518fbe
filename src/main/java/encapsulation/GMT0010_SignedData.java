package encapsulation;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;

/**
 * GM/T 0010 SignedData ::= SEQUENCE { version, digestAlgorithms SET, contentInfo,
 * certificates [0] IMPLICIT SET OPTIONAL, crls [1] IMPLICIT SET OPTIONAL, signerInfos SET }
 */
public class GMT0010_SignedData extends ASN1Object {

    private ASN1Integer version;
    private ASN1Set digestAlgorithms;
    private ContentInfo gmt0010ContentInfo;
    private ASN1Set certificates;
    private ASN1Set crls;
    private ASN1Set signedInfos;

    public static GMT0010_SignedData getInstance(Object obj) {
        if (obj instanceof GMT0010_SignedData) {
            return (GMT0010_SignedData) obj;
        }
        return obj == null ? null : new GMT0010_SignedData(ASN1Sequence.getInstance(obj));
    }

    private GMT0010_SignedData(ASN1Sequence seq) {
        Enumeration<?> e = seq.getObjects();
        version = ASN1Integer.getInstance(e.nextElement());
        digestAlgorithms = ASN1Set.getInstance(e.nextElement());
        gmt0010ContentInfo = ContentInfo.getInstance(e.nextElement());
        while (e.hasMoreElements()) {
            ASN1Primitive o = ((ASN1Object) e.nextElement()).toASN1Primitive();
            if (o instanceof ASN1TaggedObject) {
                ASN1TaggedObject tagged = (ASN1TaggedObject) o;
                if (tagged.getTagNo() == 0) {
                    certificates = ASN1Set.getInstance(tagged, false);
                } else {
                    crls = ASN1Set.getInstance(tagged, false);
                }
            } else {
                signedInfos = ASN1Set.getInstance(o);
            }
        }
    }

    public ContentInfo getGmt0010ContentInfo() {
        return gmt0010ContentInfo;
    }

    public ASN1Set getCertificates() {
        return certificates;
    }

    public ASN1Set getSignedInfos() {
        return signedInfos;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(digestAlgorithms);
        v.add(gmt0010ContentInfo);
        if (certificates != null) {
            v.add(new DERTaggedObject(false, 0, certificates));
        }
        if (crls != null) {
            v.add(new DERTaggedObject(false, 1, crls));
        }
        v.add(signedInfos);
        return new DERSequence(v);
    }
}
