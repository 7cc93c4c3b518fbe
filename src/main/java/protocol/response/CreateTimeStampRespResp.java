/*
 * Decodes a time-stamp creation response from a tagged ASN.1 object. The tagged content is either
 * a bare integer, meaning only a result code came back, or a sequence of the code followed by the
 * time-stamp response as an octet string. isSuccess then checks the stored code.
 */
package protocol.response;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;

public class CreateTimeStampRespResp {
    private ASN1Integer respValue;
    private ASN1OctetString tsResp;

    public CreateTimeStampRespResp(ASN1Encodable instance) {
        // The primitive must be a DERTaggedObject, or a ClassCastException is thrown. The tag
        // number itself is not checked.
        DERTaggedObject derTaggedObject = (DERTaggedObject) instance.toASN1Primitive();
        if (derTaggedObject.getObject() instanceof ASN1Integer) { //返回整数类型
            try {
                // If reading the integer fails, the constructor returns with respValue still null.
                this.respValue = ASN1Integer.getInstance(derTaggedObject.getObjectParser(0x00, true));
            } catch (IOException e) {
                return;
            }
        } else {
            ASN1Sequence asn1Sequence = (ASN1Sequence) derTaggedObject.getObject();
            // Element 0 is the code and element 1 the octet string. tsResp stays null in the
            // integer-only case.
            this.respValue = ASN1Integer.getInstance(asn1Sequence.getObjectAt(0));
            this.tsResp = DEROctetString.getInstance(asn1Sequence.getObjectAt(1));
        }
    }

    public static CreateTimeStampRespResp getInstance(Object obj) {
        if (obj instanceof CreateTimeStampRespResp) {
            return (CreateTimeStampRespResp) obj;
        }
        // The object is coerced to the tagged object that the constructor reads.
        return obj != null ? new CreateTimeStampRespResp(ASN1TaggedObject.getInstance(obj)) : null;
    }

    public ASN1Integer getRespValue() {
        return respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public ASN1OctetString getTsResp() {
        return tsResp;
    }

    public void setTsResp(ASN1OctetString tsResp) {
        this.tsResp = tsResp;
    }

    public boolean isSuccess() {
        return this.respValue.getValue().intValue() == 0; //返回0成功
    }
}
