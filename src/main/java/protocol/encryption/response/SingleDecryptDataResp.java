/*
 * Reads the reply to a single-shot decryption and can encode it again as a DER sequence. The
 * tagged content is either a bare result code or a sequence of code and tagged plaintext, with the
 * plaintext read only on code 0. Setters let callers replace both fields after parsing, which
 * changes what toASN1Primitive writes and what isSuccess reports.
 */
package protocol.encryption.response;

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

public class SingleDecryptDataResp  extends ASN1Object{

    private ASN1Integer respValue;
    private ASN1OctetString plainData;
    private ASN1OctetString iv;//解密响应中未解析

    public SingleDecryptDataResp(ASN1Encodable encodable) throws Exception {
        DERTaggedObject respTagObject = (DERTaggedObject)encodable.toASN1Primitive();
        if(respTagObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0,true));
        }else {

            ASN1Sequence respSequence = (ASN1Sequence)respTagObject.getObject();
            respValue = ASN1Integer.getInstance(respSequence.getObjectAt(0));

            if(this.isSuccess()){
                // A success sequence must have a second element, and it must decode as a
                // DERTaggedObject; getObject takes its content whatever the tag number.
                DERTaggedObject plainDataObject = (DERTaggedObject) (respSequence.getObjectAt(1));
                plainData = DEROctetString.getInstance(plainDataObject.getObject());
            }

        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Only code and plaintext are encoded; plainData is null, and omitted, when the result code
        // is nonzero.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(respValue);
        if (plainData != null) {
            v.add(plainData);
        }
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }


    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    /**
     * The bytes are decoded with the platform default charset. plainData must be non-null, which a
     * failure reply does not give.
     */
    public String getPlainData() {
        return new String(plainData.getOctets());
    }

    public void setPlainData(ASN1OctetString plainData) {
        this.plainData = plainData;
    }

    public boolean isSuccess(){
            return this.respValue.getValue().intValue()==0;
    }
}
