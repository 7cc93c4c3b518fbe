package svsstub;

import common.ApiMethodId;
import common.SvsOidEnum;

import execption.serverErrCode;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import static svsstub.SvsStubServer.data;
import static svsstub.SvsStubServer.integer;
import static svsstub.SvsStubServer.octets;

/**
 * SIGN_DATA, VERIFY_SIGNED_DATA and their INIT/UPDATE/FINAL. The multi-step calls gather the data
 * that Init and the Updates send on the connection; Final signs or verifies it as the single calls
 * do, so either kind of verification accepts either kind of signature.
 */
public class SignHandlers {

    private static final String SIGN_STATE = "signData";
    private static final String VERIFY_STATE = "verifySignedData";

    static void register(SvsStubServer server) {
        // SignDataReq: signMethod, keyIndex, keyValue, inDataLen, inData -> SignDataResp: signature
        server.register(ApiMethodId.SIGN_DATA.value(), (conn, body) -> {
            StubKeys.App app = app(server, body);
            return new ASN1Encodable[]{new DEROctetString(StubCrypto.sign(app.signKey.getPrivate(), integer(body, 0), octets(body, 4)))};
        });
        // VerifySignedDataReq: type, [1] cert, [1] certSN, inDataLen, inData, signature, verifyLevel
        server.register(ApiMethodId.VERIFY_SIGNED_DATA.value(), (conn, body) -> {
            X509Certificate cert = StubCrypto.certificate(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(1), false));
            byte[] sig = octets(body, 5);
            StubCrypto.verifySigned(server, cert, integer(body, 6), signMethodOf(cert, sig), octets(body, 4), sig);
            return new ASN1Encodable[0];
        });
        // SignDataInitReq: signMethod, [0] public key, [1] ID length, [2] ID, inDataLen, inData
        server.register(ApiMethodId.SIGN_DATA_INIT.value(), (conn, body) -> init(conn, SIGN_STATE, body));
        // SignDataUpdateReq: signMethod, hashLen, hash, inDataLen, inData
        server.register(ApiMethodId.SIGN_DATA_UPDATE.value(), (conn, body) -> update(conn, SIGN_STATE, body));
        // SignDataFinalReq: signMethod, keyIndex, keyValue, hashLen, hash -> SignDataFinalResp: signature
        server.register(ApiMethodId.SIGN_DATA_FINAL.value(), (conn, body) -> {
            ByteArrayOutputStream data = (ByteArrayOutputStream) conn.get(SIGN_STATE, false);
            StubKeys.App app = app(server, body);
            conn.state.remove(SIGN_STATE);
            return new ASN1Encodable[]{new DEROctetString(
                    StubCrypto.sign(app.signKey.getPrivate(), integer(body, 0), data.toByteArray()))};
        });
        server.register(ApiMethodId.VERIFY_SIGNED_DATA_INIT.value(), (conn, body) -> init(conn, VERIFY_STATE, body));
        server.register(ApiMethodId.VERIFY_SIGNED_DATA_UPDATE.value(), (conn, body) -> update(conn, VERIFY_STATE, body));
        // VerifySignDataFinalReq: signMethod, [0] type, [1] cert, certSN, inDataLen, inData, signature,
        // verifyLevel; the data verified is what Init and the Updates sent.
        server.register(ApiMethodId.VERIFY_SIGNED_DATA_FINAL.value(), (conn, body) -> {
            ByteArrayOutputStream data = (ByteArrayOutputStream) conn.get(VERIFY_STATE, true);
            X509Certificate cert = StubCrypto.certificate(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(2), false));
            StubCrypto.verifySigned(server, cert, integer(body, 7), integer(body, 0), data.toByteArray(), octets(body, 6));
            return new ASN1Encodable[0];
        });
    }

    /**
     * The signing app of a request that starts with signMethod, keyIndex, keyValue: SM3_SM2 for an
     * SM2 app, an RSA method for an RSA app.
     */
    private static StubKeys.App app(SvsStubServer server, ASN1Sequence body) throws Exception {
        StubKeys.App app = server.appByKey(integer(body, 1), new String(octets(body, 2), "UTF-8"));
        if (app.sm2 != (integer(body, 0) == SvsOidEnum.SM3_SM2)) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorSignMethod());
        }
        return app;
    }

    private static ASN1Encodable[] init(SvsStubServer.Connection conn, String key, ASN1Sequence body) throws Exception {
        StubCrypto.digest(integer(body, 0));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        conn.state.put(key, data);
        data.write(data(body, 4));
        return new ASN1Encodable[0];
    }

    private static ASN1Encodable[] update(SvsStubServer.Connection conn, String key, ASN1Sequence body) throws Exception {
        ((ByteArrayOutputStream) conn.get(key, false)).write(data(body, 3));
        return new ASN1Encodable[0];
    }

    /**
     * VERIFY_SIGNED_DATA names no sign method: SM3_SM2 for an EC key, else the digest that the RSA
     * signature's DigestInfo names. A signature that does not open leaves SHA256_RSA, which then
     * fails to verify.
     */
    private static long signMethodOf(X509Certificate cert, byte[] sig) {
        if (!"RSA".equals(cert.getPublicKey().getAlgorithm())) {
            return SvsOidEnum.SM3_SM2;
        }
        try {
            PKCS1Encoding rsa = new PKCS1Encoding(new RSAEngine());
            rsa.init(false, PublicKeyFactory.createKey(cert.getPublicKey().getEncoded()));
            return StubCrypto.rsaSignMethod(DigestInfo.getInstance(rsa.processBlock(sig, 0, sig.length)).getAlgorithmId().getAlgorithm());
        } catch (Exception e) {
            // not a signature of this key
        }
        return SvsOidEnum.SHA256_RSA;
    }
}
