/*
 * Encodes a DER SEQUENCE of a signature method, a hash length and hash bytes, then an input length
 * and input bytes, in that order. Both byte arrays are sent unchanged, and both lengths come from
 * the caller, not from the arrays.
 */
package protocol.request;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 添加待签名数据
 * */
public class SignDataUpdateReq extends ASN1Object {

    private ASN1Integer signMethod;

    private ASN1Integer hashValueLen;

    private ASN1OctetString hashValue;

    private ASN1Integer inDataLen;

    private ASN1OctetString inData;

    public SignDataUpdateReq() {
    }

    public SignDataUpdateReq(long signMethod, Integer hashValueLen, byte[] hashValue, Integer inDataLen, byte[] inData) {
        this.signMethod = new ASN1Integer(signMethod);

        // The lengths are unboxed Integers, so null fails here. For a 32-byte hash with 1024 bytes
        // of input, the caller passes 32 and 1024.
        this.hashValueLen = new ASN1Integer(hashValueLen);

        this.hashValue = new DEROctetString(hashValue);

        this.inDataLen = new ASN1Integer(inDataLen);

        this.inData = new DEROctetString(inData);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The hash pair precedes the input pair, and each length directly precedes its bytes.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);

        vector.add(this.hashValueLen);
        vector.add(this.hashValue);

        vector.add(this.inDataLen);
        vector.add(this.inData);

        return new DERSequence(vector);
    }
}
