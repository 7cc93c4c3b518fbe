/*
 * Wraps a recipient-info sequence and exposes only its encrypted key. The version,
 * issuer-and-serial and algorithm stay unparsed in the sequence, and toASN1Primitive hands back
 * that same sequence.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * GM/T 0010 RecipientInfo ::= SEQUENCE { version, issuerAndSerialNumber,
 * keyEncryptionAlgorithm, encryptedKey OCTET STRING }
 */
public class GMT0010_RecipientInfo extends ASN1Object {

    private ASN1Sequence seq;

    public static GMT0010_RecipientInfo getInstance(Object obj) {
        if (obj instanceof GMT0010_RecipientInfo) {
            return (GMT0010_RecipientInfo) obj;
        }
        return obj == null ? null : new GMT0010_RecipientInfo(ASN1Sequence.getInstance(obj));
    }

    private GMT0010_RecipientInfo(ASN1Sequence seq) {
        this.seq = seq;
    }

    public ASN1OctetString getEncryptedKey() {
        // Fixed index 3 assumes all four fields are present and that the fourth is an OCTET
        // STRING.
        return ASN1OctetString.getInstance(seq.getObjectAt(3));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return seq;
    }
}
