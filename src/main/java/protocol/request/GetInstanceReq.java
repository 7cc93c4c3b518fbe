/*
 * Wraps an application name as the only element of a DER SEQUENCE: the constructor stores the
 * name's UTF-8 bytes and toASN1Primitive emits them.
 */
package protocol.request;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 获取实例
 * */
public class GetInstanceReq extends ASN1Object {

    private ASN1OctetString appName;

    public GetInstanceReq(String appName) {
        // 字符串按UTF-8编码为八位组串
        this.appName = new DEROctetString(appName.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        // A name such as "app" becomes a three-byte OCTET STRING. Multi-byte characters make the
        // byte count larger than the character count.
        vector.add(appName);

        return new DERSequence(vector);
    }

    public ASN1OctetString getAppName() {
        return appName;
    }

    public void setAppName(ASN1OctetString appName) {
        this.appName = appName;
    }
}
