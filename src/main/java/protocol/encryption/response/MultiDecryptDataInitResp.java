/*
 * Reads the reply to starting a multi-part decryption. Its tagged content is either a bare
 * integer, which is the result code alone, or a sequence. In the sequence the first element is the
 * code, and an optional second element holds the symmetric key ID as octets, stored here as an
 * ASN1Integer. symKeyID is filled only for a sequence of exactly two elements, whatever the code.
 */
package protocol.encryption.response;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.util.encoders.Hex;

public class MultiDecryptDataInitResp {

    private ASN1Integer respValue;

    private ASN1Integer symKeyID;



    public MultiDecryptDataInitResp(ASN1Encodable encodable) throws Exception {
        DERTaggedObject respTagObject = (DERTaggedObject) encodable.toASN1Primitive();

        if (respTagObject.getObject() instanceof ASN1Integer) {
            respValue = ASN1Integer.getInstance(respTagObject.getObjectParser(0, true));
        } else {

            // Any content other than an integer is cast to a sequence; another type throws
            // ClassCastException.
            ASN1Sequence respSequence = (ASN1Sequence) respTagObject.getObject();
            ASN1Encodable[] array = respSequence.toArray();

            respValue = ASN1Integer.getInstance(array[0]);

            //解析 symKeyID

           if(array.length==2){


               // The tag number read from the element is passed back as the expected tag, so any
               // tag value is accepted.
               ASN1TaggedObject taggedSymKeyID = DERTaggedObject.getInstance(array[1]);
               ASN1Encodable parserEncodable = taggedSymKeyID.getObjectParser(taggedSymKeyID.getTagNo(), true);

               // The octets go through hex text before parsing, so bytes 01 02 give "0102" and
               // then 258, read as an unsigned number of any length.
               String symKeyIdHex = Hex.toHexString(ASN1OctetString.getInstance(parserEncodable).getOctets());
               BigInteger symKeyIdValue = new BigInteger(symKeyIdHex, 16);  //十六进制转换成整数


               this.symKeyID = new ASN1Integer(symKeyIdValue);

           }




        }
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public ASN1Integer getSymKeyID() {
        return symKeyID;
    }
    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0;
    }
}
