/*
 * Encodes a one-shot signing request as a DER SEQUENCE of method, key index, key value, input
 * length and input bytes. Unlike the other request types in this package, it computes the length
 * from the data itself.
 */
package protocol.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 单包数字签名
 * */
public class SignDataReq extends ASN1Object {

    private ASN1Integer signMethod;

    private ASN1Integer keyIndex;

    private ASN1OctetString keyValue;

    private ASN1Integer inDataLen;

    private ASN1OctetString inData;

    public SignDataReq(long signMethod, int keyIndex, String keyValue, byte[] indata) {
        this.signMethod = new ASN1Integer(signMethod);

        this.keyIndex = new ASN1Integer(keyIndex);
        // The key value is sent as UTF-8 text bytes, while the input is sent byte for byte.
        this.keyValue = new DEROctetString(keyValue.getBytes(StandardCharsets.UTF_8));

        // Deriving the length from indata.length keeps it equal to the bytes sent: a 100-byte
        // array yields 100, and an empty array yields 0 with an empty OCTET STRING.
        this.inDataLen = new ASN1Integer(indata.length);
        this.inData = new DEROctetString(indata);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(this.signMethod);

        vector.add(this.keyIndex);
        vector.add(this.keyValue);

        vector.add(this.inDataLen);
        vector.add(this.inData);

        return new DERSequence(vector);
    }
}
