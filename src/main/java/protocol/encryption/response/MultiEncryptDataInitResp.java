/*
 * Reads the reply to starting a multi-part encryption and can encode it again as a DER sequence.
 * The tagged content is either a bare result code or a sequence of code, tagged key, tagged key ID
 * and optional IV. On code 0 the constructor fills symKey and symKeyID, plus iv for a four-element
 * sequence; otherwise only respValue is set and a notice is printed. toASN1Primitive writes the
 * set fields back untagged, in parse order.
 */
package protocol.encryption.response;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Hex;

public class MultiEncryptDataInitResp extends ASN1Object{
    private ASN1Integer respValue;

    private ASN1OctetString symKey;
    private ASN1Integer symKeyID;
    private ASN1OctetString iv;



    public MultiEncryptDataInitResp(int encryptMode, ASN1Encodable encodable) throws IOException {
        DERTaggedObject respTagObject = (DERTaggedObject)encodable.toASN1Primitive();
        if(respTagObject.getObject() instanceof ASN1Integer){
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0,true));
        }else {
            ASN1Sequence respSequence = (ASN1Sequence) respTagObject.getObject();
            ASN1Encodable[] array = respSequence.toArray();
            respValue = ASN1Integer.getInstance(array[0]);


            if(isSuccess()) {

                // Key and key ID are both required on success: a sequence shorter than three
                // elements throws ArrayIndexOutOfBoundsException. Each tag number read from an
                // element is passed back as the expected tag, so any tag value is accepted.
                ASN1TaggedObject taggedSym = DERTaggedObject.getInstance(array[1]);
                symKey = ASN1OctetString.getInstance(taggedSym.getObjectParser(taggedSym.getTagNo(), true));
                System.out.println(symKey.getOctets());

                //解析 symKeyID

                ASN1TaggedObject taggedSymKeyID = DERTaggedObject.getInstance(array[2]);
                ASN1Encodable parserEncodable = taggedSymKeyID.getObjectParser(taggedSymKeyID.getTagNo(), true);

               // Bytes 00 00 01 00 become "00000100" and then 256, read as an unsigned number of
               // any length.
               String symKeyIdHex = Hex.toHexString(ASN1OctetString.getInstance(parserEncodable).getOctets());
               BigInteger symKeyIdValue = new BigInteger(symKeyIdHex, 16);  //十六进制转换成整数


                // Stored as an INTEGER, so toASN1Primitive writes the ID as an integer rather than
                // as the octets received.
                this.symKeyID = new ASN1Integer(symKeyIdValue);



                // The fourth element is read as a plain octet string, not unwrapped from a tag
                // like the key and ID.
                if(array.length==4){
                   //可选的 IV 字段
               iv = DEROctetString.getInstance(array[3]);
                }


            }else{
                System.out.println("----MultiEncryptDataInit---- code is not  zero--------");
            }
        }
    }

    /**
     * Null fields are omitted, so a failure response, where only respValue is set, encodes as its
     * code alone.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // The code always comes first; key, key ID and IV follow in that order when set.
        v.add(respValue);
        if (symKey != null) {
            v.add(symKey);
        }
        if (symKeyID != null) {
            v.add(symKeyID);
        }
        if (iv != null) {
            v.add(iv);
        }

        System.out.println("-------toASN1Primitive--------------");
        return new DERSequence(v);
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1OctetString getSymKey() {
        return symKey;
    }

    public ASN1OctetString getIv() { return iv; }

    public ASN1Integer getSymKeyID() {
        return symKeyID;
    }

    public boolean isSuccess(){
        return this.respValue.getValue().intValue()==0;
    }
}
