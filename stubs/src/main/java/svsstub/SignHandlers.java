package svsstub;

import common.ApiMethodId;
import common.SvsOidEnum;

import execption.serverErrCode;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.util.PublicKeyFactory;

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
            byte[] data = ASN1OctetString.getInstance(body.getObjectAt(4)).getOctets();
            return new ASN1Encodable[]{new DEROctetString(StubCrypto.sign(app.signKey.getPrivate(), longAt(body, 0), data))};
        });
        // VerifySignedDataReq: type, [1] cert, [1] certSN, inDataLen, inData, signature, verifyLevel
        server.register(ApiMethodId.VERIFY_SIGNED_DATA.value(), (conn, body) -> {
            X509Certificate cert = StubCrypto.certificate(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(1), false));
            byte[] data = ASN1OctetString.getInstance(body.getObjectAt(4)).getOctets();
            byte[] sig = ASN1OctetString.getInstance(body.getObjectAt(5)).getOctets();
            StubCrypto.verifySigned(server, cert, (int) longAt(body, 6), signMethodOf(cert, sig), data, sig);
            return new ASN1Encodable[0];
        });
        // SignDataInitReq: signMethod, [0] public key, [1] ID length, [2] ID, inDataLen, inData
        server.register(ApiMethodId.SIGN_DATA_INIT.value(), (conn, body) -> init(conn, SIGN_STATE, body));
        // SignDataUpdateReq: signMethod, hashLen, hash, inDataLen, inData
        server.register(ApiMethodId.SIGN_DATA_UPDATE.value(), (conn, body) -> update(conn, SIGN_STATE, body));
        // SignDataFinalReq: signMethod, keyIndex, keyValue, hashLen, hash -> SignDataFinalResp: signature
        server.register(ApiMethodId.SIGN_DATA_FINAL.value(), (conn, body) -> {
            ByteArrayOutputStream data = pending(conn, SIGN_STATE);
            StubKeys.App app = app(server, body);
            conn.state.remove(SIGN_STATE);
            return new ASN1Encodable[]{new DEROctetString(
                    StubCrypto.sign(app.signKey.getPrivate(), longAt(body, 0), data.toByteArray()))};
        });
        server.register(ApiMethodId.VERIFY_SIGNED_DATA_INIT.value(), (conn, body) -> init(conn, VERIFY_STATE, body));
        server.register(ApiMethodId.VERIFY_SIGNED_DATA_UPDATE.value(), (conn, body) -> update(conn, VERIFY_STATE, body));
        // VerifySignDataFinalReq: signMethod, [0] type, [1] cert, certSN, inDataLen, inData, signature,
        // verifyLevel; the data verified is what Init and the Updates sent.
        server.register(ApiMethodId.VERIFY_SIGNED_DATA_FINAL.value(), (conn, body) -> {
            ByteArrayOutputStream data = pending(conn, VERIFY_STATE);
            conn.state.remove(VERIFY_STATE);
            X509Certificate cert = StubCrypto.certificate(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(2), false));
            byte[] sig = ASN1OctetString.getInstance(body.getObjectAt(6)).getOctets();
            StubCrypto.verifySigned(server, cert, (int) longAt(body, 7), longAt(body, 0), data.toByteArray(), sig);
            return new ASN1Encodable[0];
        });
    }

    private static long longAt(ASN1Sequence body, int index) {
        return ASN1Integer.getInstance(body.getObjectAt(index)).getValue().longValue();
    }

    /**
     * The signing app of a request that starts with signMethod, keyIndex, keyValue: SM3_SM2 for an
     * SM2 app, an RSA method for an RSA app.
     */
    private static StubKeys.App app(SvsStubServer server, ASN1Sequence body) throws Exception {
        String password = new String(ASN1OctetString.getInstance(body.getObjectAt(2)).getOctets(), "UTF-8");
        StubKeys.App app = server.appByKey((int) longAt(body, 1), password);
        if (app.sm2 != (longAt(body, 0) == SvsOidEnum.SM3_SM2)) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorSignMethod());
        }
        return app;
    }

    private static ASN1Encodable[] init(SvsStubServer.Connection conn, String key, ASN1Sequence body) throws Exception {
        StubCrypto.digest(longAt(body, 0));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        conn.state.put(key, data);
        append(data, body, 4);
        return new ASN1Encodable[0];
    }

    private static ASN1Encodable[] update(SvsStubServer.Connection conn, String key, ASN1Sequence body) throws Exception {
        append(pending(conn, key), body, 3);
        return new ASN1Encodable[0];
    }

    /**
     * Adds the data at index + 1, counting min(inDataLen at index, data length) bytes.
     */
    private static void append(ByteArrayOutputStream data, ASN1Sequence body, int index) {
        byte[] in = ASN1OctetString.getInstance(body.getObjectAt(index + 1)).getOctets();
        data.write(in, 0, (int) Math.max(0, Math.min(longAt(body, index), in.length)));
    }

    private static ByteArrayOutputStream pending(SvsStubServer.Connection conn, String key) throws Exception {
        ByteArrayOutputStream data = (ByteArrayOutputStream) conn.state.get(key);
        if (data == null) {
            throw new SvsStubServer.StubException(serverErrCode.getGmErrorCallSequence());
        }
        return data;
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
            ASN1ObjectIdentifier oid = DigestInfo.getInstance(rsa.processBlock(sig, 0, sig.length)).getAlgorithmId().getAlgorithm();
            if (OIWObjectIdentifiers.idSHA1.equals(oid)) {
                return SvsOidEnum.SHA1_RSA;
            }
            if (GMObjectIdentifiers.sm3.equals(oid)) {
                return SvsOidEnum.SM3_RSA;
            }
        } catch (Exception e) {
            // not a signature of this key
        }
        return SvsOidEnum.SHA256_RSA;
    }
}
