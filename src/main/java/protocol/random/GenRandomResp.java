/*
 * Decodes the reply to a random-bytes request and can re-encode it. The tagged-object constructor
 * takes content that is either a bare INTEGER code or a SEQUENCE of code and optional data. The
 * no-argument constructor leaves both fields null for filling through the setters. toASN1Primitive
 * writes the code and, only when present, the data, matching the OPTIONAL field in the class's
 * ASN.1 definition.
 */
package protocol.random;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * GenRandomResp ::= SEQUENCE
 * {
 * respValue    INTEGER,    -- 执行结果 0-成功
 * randomData  OCTET STRING OPTIONAL,    -- 生成的随机数
 * }
 */
public class GenRandomResp extends ASN1Object {
    private ASN1Integer respValue;
    private ASN1OctetString data;

    public GenRandomResp() {
    }

    public GenRandomResp(ASN1Encodable obj) throws Exception {
        // A non-tagged input throws ClassCastException here, and in the bare-INTEGER form data
        // stays null.
        DERTaggedObject taggedObject = (DERTaggedObject) obj.toASN1Primitive();
        if (taggedObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(taggedObject.getObjectParser(0, true));
        } else {
            // In the SEQUENCE form the optional data element is read only when present.
            ASN1Sequence asn1Sequence = (ASN1Sequence) taggedObject.getObject();
            respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            // A SEQUENCE holding only the code has size 1, so data stays null and getData returns
            // null; with size 2 the element at index 1 is read as the random bytes.
            if (asn1Sequence.size() > 1) {
                data = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
            }
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.respValue);
        // When data is null, the optional field is omitted.
        if (this.data != null) {
            encodableVector.add(this.data);
        }
        return new DERSequence(encodableVector);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getData() {
        return data;
    }

    public void setData(ASN1OctetString data) {
        this.data = data;
    }
}
