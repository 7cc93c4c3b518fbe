/*
 * Wraps a signed-data sequence, finding the optional certificate set once in the constructor and
 * reading content info and signer infos by position on each call. Because the [0] and [1] fields
 * may be absent, signer infos are taken as the last element rather than from a fixed index.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;

/**
 * GM/T 0010 SignedData ::= SEQUENCE { version, digestAlgorithms SET, contentInfo,
 * certificates [0] IMPLICIT SET OPTIONAL, crls [1] IMPLICIT SET OPTIONAL, signerInfos SET }
 */
public class GMT0010_SignedData extends ASN1Object {

    private ASN1Sequence seq;
    private ASN1Set certificates;

    public static GMT0010_SignedData getInstance(Object obj) {
        if (obj instanceof GMT0010_SignedData) {
            return (GMT0010_SignedData) obj;
        }
        return obj == null ? null : new GMT0010_SignedData(ASN1Sequence.getInstance(obj));
    }

    private GMT0010_SignedData(ASN1Sequence seq) {
        this.seq = seq;
        // The scan stops before the last element, which is signerInfos. With no [0] element
        // certificates stays null, and with several the last one wins.
        for (int i = 3; i < seq.size() - 1; i++) {
            ASN1Encodable o = seq.getObjectAt(i);
            if (o instanceof ASN1TaggedObject && ((ASN1TaggedObject) o).getTagNo() == 0) {
                // false reads the tag as IMPLICIT, so its contents are the SET itself.
                certificates = ASN1Set.getInstance((ASN1TaggedObject) o, false);
            }
        }
    }

    public ContentInfo getGmt0010ContentInfo() {
        return ContentInfo.getInstance(seq.getObjectAt(2));
    }

    public ASN1Set getCertificates() {
        return certificates;
    }

    public ASN1Set getSignerInfos() {
        return ASN1Set.getInstance(seq.getObjectAt(seq.size() - 1));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return seq;
    }
}
