/*
 * Builds the request for random bytes. The constructor wraps the requested size as an INTEGER, and
 * toASN1Primitive writes it as a one-element DER SEQUENCE.
 */
package protocol.random;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * GenRandomReq ::= SEQUENCE
 * {
 * size    INTEGER      -- 需要生成的随机数数据大小
 * }
 */
public class GenRandomReq extends ASN1Object {
    private ASN1Integer size;

    /**
     * The parameter is a short, so at most 32767 can be requested; 16 encodes as SEQUENCE {
     * INTEGER 16 }.
     */
    public GenRandomReq(short size) {
        this.size = new ASN1Integer(size);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.size);
        return new DERSequence(encodableVector);
    }
}
