package svsstub;

import common.ConvertPublicKeyFrombyte;

import execption.serverErrCode;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * Shared cryptography of the stand-in server's handlers.
 */
public class StubCrypto {

    public static X509Certificate certificate(ASN1Encodable der) throws Exception {
        X509Certificate cert = ConvertPublicKeyFrombyte.readCertificateFromCerByte(der.toASN1Primitive().getEncoded());
        if (cert == null) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorCertDecode());
        }
        return cert;
    }
}
