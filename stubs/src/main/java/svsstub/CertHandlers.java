package svsstub;

import common.ApiMethodId;

import execption.serverErrCode;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * RELATE_APP_REQ, GEN_RANDOM_REQ, PARSE_CERT and VALIDATE_CERT.
 */
public class CertHandlers {

    static void register(SvsStubServer server) {
        server.register(ApiMethodId.RELATE_APP_REQ.value(), (conn, body) -> {
            String name = new String(ASN1OctetString.getInstance(body.getObjectAt(0)).getOctets(), "UTF-8");
            StubKeys.App app = server.app(name);
            if (app == null) {
                throw new SvsStubServer.StubException(serverErrCode.getGmErrorAppNotExist());
            }
            Certificate sign = Certificate.getInstance(app.signCert.getEncoded());
            Certificate enc = Certificate.getInstance(app.encCert.getEncoded());
            return new ASN1Encodable[]{new DERSequence(new ASN1Encodable[]{new ASN1Integer(app.keyIndex),
                    sign, sign.getIssuer(), sign.getSerialNumber(), enc, enc.getIssuer(), enc.getSerialNumber()})};
        });
        server.register(ApiMethodId.GEN_RANDOM_REQ.value(), (conn, body) -> {
            byte[] random = new byte[ASN1Integer.getInstance(body.getObjectAt(0)).getValue().intValue()];
            new SecureRandom().nextBytes(random);
            return new ASN1Encodable[]{new DEROctetString(random)};
        });
        server.register(ApiMethodId.PARSE_CERT.value(), (conn, body) -> {
            int type = ASN1Integer.getInstance(body.getObjectAt(0)).getValue().intValue();
            Certificate cert = Certificate.getInstance(body.getObjectAt(1));
            ASN1Primitive info;
            switch (type) {
                case 1:
                    info = cert.getVersion();
                    break;
                case 2:
                    info = cert.getSerialNumber();
                    break;
                case 5:
                    info = cert.getIssuer().toASN1Primitive();
                    break;
                case 6:
                    info = new DERSequence(new ASN1Encodable[]{new DERUTCTime(cert.getStartDate().getDate()),
                            new DERUTCTime(cert.getEndDate().getDate())});
                    break;
                case 7:
                    info = cert.getSubject().toASN1Primitive();
                    break;
                case 8:
                    info = cert.getSubjectPublicKeyInfo().toASN1Primitive();
                    break;
                case 9:
                    if (cert.getTBSCertificate().getExtensions() == null) {
                        throw new SvsStubServer.StubException(serverErrCode.getGmErrorCertInfoNotExist());
                    }
                    info = cert.getTBSCertificate().getExtensions().toASN1Primitive();
                    break;
                default:
                    throw new SvsStubServer.StubException(serverErrCode.getGmErrorCertInfoType());
            }
            return new ASN1Encodable[]{new DEROctetString(info.getEncoded())};
        });
        server.register(ApiMethodId.VALIDATE_CERT.value(), (conn, body) -> {
            X509Certificate cert = StubCrypto.certificate(body.getObjectAt(0));
            server.getKeys().checkCert(cert);
            return new ASN1Encodable[]{new ASN1Integer(0)};
        });
    }
}
