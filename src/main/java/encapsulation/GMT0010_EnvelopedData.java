/*
 * Reads an enveloped-data sequence by fixed position, with recipient infos at index 1 and
 * encrypted content info at index 2. A new wrapper is built on each call instead of being cached,
 * and getInstance passes an existing wrapper through and maps null to null.
 */
package encapsulation;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

/**
 * GM/T 0010 EnvelopedData ::= SEQUENCE { version, recipientInfos SET, encryptedContentInfo }
 */
public class GMT0010_EnvelopedData extends ASN1Object {

    private ASN1Sequence seq;

    public static GMT0010_EnvelopedData getInstance(Object obj) {
        if (obj instanceof GMT0010_EnvelopedData) {
            return (GMT0010_EnvelopedData) obj;
        }
        return obj == null ? null : new GMT0010_EnvelopedData(ASN1Sequence.getInstance(obj));
    }

    private GMT0010_EnvelopedData(ASN1Sequence seq) {
        this.seq = seq;
    }

    public ASN1Set getRecipientInfos() {
        // Index 0 is the version, so the SET sits at index 1.
        return ASN1Set.getInstance(seq.getObjectAt(1));
    }

    public GMT0010_EncryptedContentInfo getEncryptedContentInfo() {
        return GMT0010_EncryptedContentInfo.getInstance(seq.getObjectAt(2));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return seq;
    }
}
