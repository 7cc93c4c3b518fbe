package svsstub;

import common.ApiMethodId;
import common.SvsOidEnum;

import execption.serverErrCode;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import static svsstub.SvsStubServer.integer;
import static svsstub.SvsStubServer.octets;

/**
 * SINGLE_ENCRYPT_DATA_REQ, DECRYPT_DATA_REQ, SINGLE_DECRYPT_DATA_REQ, ENCRYPT_DATA_REQ_INIT/UPDATE/FINAL and DECRYPT_DATA_REQ_INIT/UPDATE/FINAL.
 * SM4 and AES in ECB with a fresh session key per encryption, sent back encrypted to the request's
 * public key (SM2 or RSA PKCS#1 v1.5) and unwrapped with the app's encryption private key. The
 * single-package calls pad with PKCS#7; the multi-package calls take whole 16-byte blocks (a
 * partial block fails in BouncyCastle and answers GM_INVALID_DATA_FORMAT).
 */
public class EncryptHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger KEY_IDS = new AtomicInteger();

    static void register(SvsStubServer server) {
        // SEQUENCE{pubkey, pubkeyType, symAlgo, data, iv} -> [0] cipher, [1] encrypted session key
        server.register(ApiMethodId.SINGLE_ENCRYPT_DATA_REQ.value(), (conn, body) -> {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            byte[] cipher = run(cipher(true, integer(body, 2), key, true), octets(body, 3));
            return new ASN1Encodable[]{tagged(0, cipher), tagged(1, wrap(body.getObjectAt(0), key))};
        });
        // SEQUENCE{keyIndex, password, symAlgo, symKey, cipher, iv OPTIONAL} -> [0] plain
        SvsStubServer.Handler singleDecrypt = (conn, body) -> {
            byte[] key = unwrap(server, body, 3);
            return new ASN1Encodable[]{tagged(0, run(cipher(false, integer(body, 2), key, true), octets(body, 4)))};
        };
        server.register(ApiMethodId.DECRYPT_DATA_REQ.value(), singleDecrypt);
        server.register(ApiMethodId.SINGLE_DECRYPT_DATA_REQ.value(), singleDecrypt);

        // SEQUENCE{pubkey, pubkeyType, symAlgo} -> [0] encrypted session key, [1] key ID
        server.register(ApiMethodId.ENCRYPT_DATA_REQ_INIT.value(), (conn, body) -> {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            BufferedBlockCipher cipher = cipher(true, integer(body, 2), key, false);
            int id = KEY_IDS.incrementAndGet();
            conn.state.put("enc" + id, cipher);
            return new ASN1Encodable[]{tagged(0, wrap(body.getObjectAt(0), key)), tagged(1, keyId(id))};
        });
        // SEQUENCE{keyID, plaintext, iv OPTIONAL} -> [0] cipher
        server.register(ApiMethodId.ENCRYPT_DATA_REQ_UPDATE.value(), (conn, body) ->
                new ASN1Encodable[]{tagged(0, run(session(conn, "enc", body, false), octets(body, 1)))});
        // SEQUENCE{keyID, [0] IMPLICIT plaintext, [1] IMPLICIT iv OPTIONAL} -> [0] cipher
        server.register(ApiMethodId.ENCRYPT_DATA_REQ_FINAL.value(), (conn, body) -> {
            BufferedBlockCipher cipher = session(conn, "enc", body, true);
            byte[] plain = ASN1OctetString.getInstance((ASN1TaggedObject) body.getObjectAt(1), false).getOctets();
            return new ASN1Encodable[]{tagged(0, run(cipher, plain))};
        });

        // SEQUENCE{keyIndex, keyValue, encKey, symAlg, iv OPTIONAL} -> [0] key ID
        server.register(ApiMethodId.DECRYPT_DATA_REQ_INIT.value(), (conn, body) -> {
            BufferedBlockCipher cipher = cipher(false, integer(body, 3), unwrap(server, body, 2), false);
            int id = KEY_IDS.incrementAndGet();
            conn.state.put("dec" + id, cipher);
            return new ASN1Encodable[]{tagged(0, keyId(id))};
        });
        // SEQUENCE{keyID, cipher, [0] IMPLICIT iv OPTIONAL} -> [0] plain
        server.register(ApiMethodId.DECRYPT_DATA_REQ_UPDATE.value(), (conn, body) ->
                new ASN1Encodable[]{tagged(0, run(session(conn, "dec", body, false), octets(body, 1)))});
        // SEQUENCE{keyID}: MultiDecryptDataFinalResp reads only a bare INTEGER, so success answers 0.
        server.register(ApiMethodId.DECRYPT_DATA_REQ_FINAL.value(), (conn, body) -> {
            session(conn, "dec", body, true);
            throw new SvsStubServer.StubException(0);
        });
    }

    private static DERTaggedObject tagged(int tag, byte[] data) {
        return new DERTaggedObject(true, tag, new DEROctetString(data));
    }

    /**
     * The key ID as four big-endian bytes, which the client reads as hex.
     */
    private static byte[] keyId(int id) {
        return ByteBuffer.allocate(4).putInt(id).array();
    }

    /**
     * The connection's multi-package cipher named by the request's key ID; the final step drops it.
     */
    private static BufferedBlockCipher session(SvsStubServer.Connection conn, String kind, ASN1Sequence body,
                                               boolean last) throws SvsStubServer.StubException {
        return (BufferedBlockCipher) conn.get(kind + integer(body, 0), last);
    }

    /**
     * SM4 or AES in ECB, with PKCS#7 padding or on whole blocks; SM1 and other modes can't be had.
     */
    private static BufferedBlockCipher cipher(boolean encrypt, long symAlgo, byte[] key, boolean padded)
            throws SvsStubServer.StubException {
        BlockCipher engine;
        if (symAlgo == SvsOidEnum.SGD_SM4_ECB) {
            engine = new SM4Engine();
        } else if (symAlgo == SvsOidEnum.SGD_AES_ECB) {
            engine = new AESEngine();
        } else {
            throw new SvsStubServer.StubException(serverErrCode.getGmInvalidArgument());
        }
        BufferedBlockCipher cipher = padded ? new PaddedBufferedBlockCipher(engine, new PKCS7Padding())
                : new BufferedBlockCipher(engine);
        cipher.init(encrypt, new KeyParameter(key));
        return cipher;
    }

    private static byte[] run(BufferedBlockCipher cipher, byte[] data) throws Exception {
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        len += cipher.doFinal(out, len);
        return Arrays.copyOf(out, len);
    }

    /**
     * The session key encrypted to the public key: SM2 for an EC key, else RSA PKCS#1 v1.5.
     */
    private static byte[] wrap(ASN1Encodable publicKey, byte[] key) throws Exception {
        AsymmetricKeyParameter pub = PublicKeyFactory.createKey(SubjectPublicKeyInfo.getInstance(publicKey));
        return asymmetric(true, !(pub instanceof RSAKeyParameters), new ParametersWithRandom(pub, RANDOM), key);
    }

    /**
     * The session key at keyAt, decrypted with the encryption private key of the app that the
     * request's keyIndex and password name.
     */
    private static byte[] unwrap(SvsStubServer server, ASN1Sequence body, int keyAt) throws Exception {
        StubKeys.App app = server.appByKey(integer(body, 0), new String(octets(body, 1), StandardCharsets.UTF_8));
        return asymmetric(false, app.sm2, PrivateKeyFactory.createKey(app.encKey.getPrivate().getEncoded()), octets(body, keyAt));
    }

    private static byte[] asymmetric(boolean encrypt, boolean sm2, CipherParameters key, byte[] data) throws Exception {
        if (sm2) {
            SM2Engine engine = new SM2Engine();
            engine.init(encrypt, key);
            return engine.processBlock(data, 0, data.length);
        }
        PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
        engine.init(encrypt, key);
        return engine.processBlock(data, 0, data.length);
    }
}
