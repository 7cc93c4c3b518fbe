/*
 * Gives typed, position-based access to an encrypted-content sequence without copying it: element
 * 1 is read as the algorithm identifier, and the encrypted bytes are the first element from index
 * 2 onward that is tagged [0]. getInstance returns an existing wrapper as is, null for null, and
 * otherwise lets ASN1Sequence.getInstance convert or reject the object.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * GM/T 0010 EncryptedContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER,
 * contentEncryptionAlgorithm, encryptedContent [0] IMPLICIT OCTET STRING OPTIONAL, ... }
 */
public class GMT0010_EncryptedContentInfo extends ASN1Object {

    private ASN1Sequence seq;

    public static GMT0010_EncryptedContentInfo getInstance(Object obj) {
        if (obj instanceof GMT0010_EncryptedContentInfo) {
            return (GMT0010_EncryptedContentInfo) obj;
        }
        return obj == null ? null : new GMT0010_EncryptedContentInfo(ASN1Sequence.getInstance(obj));
    }

    private GMT0010_EncryptedContentInfo(ASN1Sequence seq) {
        this.seq = seq;
    }

    /**
     * The content encryption algorithm, whose parameters carry the IV.
     */
    public AlgorithmIdentifier getContentEncryptionAlgorithm() {
        // Index 1 follows contentType at index 0.
        return AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
    }

    public ASN1OctetString getEncryptedContent() {
        for (int i = 2; i < seq.size(); i++) {
            ASN1Encodable o = seq.getObjectAt(i);
            if (o instanceof ASN1TaggedObject && ((ASN1TaggedObject) o).getTagNo() == 0) {
                // false reads the tag as IMPLICIT, taking its contents directly as the OCTET
                // STRING rather than as a nested element.
                return ASN1OctetString.getInstance((ASN1TaggedObject) o, false);
            }
        }
        // Null when no [0] element follows, which is the case when the OPTIONAL content is left
        // out.
        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return seq;
    }
}
