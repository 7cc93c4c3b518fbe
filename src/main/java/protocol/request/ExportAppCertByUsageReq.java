/*
 * Builds a request carrying an application name and a key-usage number, and encodes them as a DER
 * SEQUENCE of an OCTET STRING followed by an INTEGER. The two-argument constructor converts the
 * name to UTF-8 bytes and remaps the usage code before storing both. The no-argument constructor
 * leaves both fields null, so the setters must fill them before toASN1Primitive is called.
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
 * 依据密钥用途导出证书
 */
public class ExportAppCertByUsageReq extends ASN1Object {

    /**
     * 应用名称
     */
    private ASN1OctetString appName;

    /**
     * 密钥用途（1:签名，2:加密，->(0))
     */
    private ASN1Integer certUsage;

    public ExportAppCertByUsageReq() {
    }

    public ExportAppCertByUsageReq(String appName, short certUsage) {
        this.appName = new DEROctetString(appName.getBytes(StandardCharsets.UTF_8));
        // 加密用0，签名用1
        if (certUsage == 2) {
            this.certUsage = new ASN1Integer(0);
        } else {
            this.certUsage = new ASN1Integer(certUsage);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The element order, name first and usage second, is the order the encoded sequence
        // carries.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(appName);
        vector.add(certUsage);

        return new DERSequence(vector);
    }

    public ASN1OctetString getAppName() {
        return appName;
    }

    public void setAppName(ASN1OctetString appName) {
        this.appName = appName;
    }

    public ASN1Integer getCertUsage() {
        return certUsage;
    }

    public void setCertUsage(ASN1Integer certUsage) {
        this.certUsage = certUsage;
    }
}
