/*
 * Answers the message-signing calls by building and reading SignedData through BouncyCastle. The
 * single calls sign or verify at once; SIGN_MESSAGE attaches the data, while SIGN_MESSAGE_FINAL
 * leaves it detached. For the multi-step calls, INIT puts an empty buffer in the connection's
 * state under a key kept apart for signing and for verifying, each UPDATE appends its inData, and
 * FINAL signs or verifies what was gathered. Verification takes the signature from the first
 * signer info and checks it over the request's data or the gathered bytes, never over content held
 * inside the message.
 */
package svsstub;

import common.ApiMethodId;
import common.GMTObjectIdentifiers;
import common.SvsOidEnum;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import static svsstub.SvsStubServer.data;
import static svsstub.SvsStubServer.integer;
import static svsstub.SvsStubServer.octets;

/**
 * SIGN_MESSAGE, VERIFY_SIGNED_MESSAGE and their INIT/UPDATE/FINAL. A signed message is a
 * ContentInfo holding a SignedData with the data (left out when detached), the signer's certificate
 * and one signer info over the raw data: the GM/T 0010 form for an SM2 app, PKCS#7 for an RSA app.
 */
public class MessageHandlers {

    private static final String SIGN = "signMessage";
    private static final String VERIFY = "verifyMessage";

    static void register(SvsStubServer server) {
        server.register(ApiMethodId.SIGN_MESSAGE.value(), (conn, body) -> {
            StubKeys.App app = server.appByKey(integer(body, 1), new String(octets(body, 2), "UTF-8"));
            byte[] message = signedMessage(app, integer(body, 0), data(body, 3), true);
            return new ASN1Encodable[]{new DEROctetString(message)};
        });
        // The request carries no verify level: the signer certificate is checked as at level 1.
        server.register(ApiMethodId.VERIFY_SIGNED_MESSAGE.value(), (conn, body) -> {
            SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(octets(body, 2)).getContent());
            X509Certificate cert = StubCrypto.certificate(signedData.getCertificates().getObjectAt(0));
            SignerInfo signer = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
            long signMethod = !"RSA".equals(cert.getPublicKey().getAlgorithm()) ? SvsOidEnum.SM3_SM2
                    : StubCrypto.rsaSignMethod(signer.getDigestAlgorithm().getAlgorithm());
            StubCrypto.verifySigned(server, cert, 1, signMethod, data(body, 0), signer.getEncryptedDigest().getOctets());
            return new ASN1Encodable[0];
        });
        server.register(ApiMethodId.SIGN_MESSAGE_INIT.value(), (conn, body) -> start(conn, SIGN));
        server.register(ApiMethodId.VERIFY_SIGNED_MESSAGE_INIT.value(), (conn, body) -> start(conn, VERIFY));
        server.register(ApiMethodId.SIGN_MESSAGE_UPDATE.value(), (conn, body) -> update(conn, SIGN, body));
        server.register(ApiMethodId.VERIFY_SIGNED_MESSAGE_UPDATE.value(), (conn, body) -> update(conn, VERIFY, body));
        server.register(ApiMethodId.SIGN_MESSAGE_FINAL.value(), (conn, body) -> {
            StubKeys.App app = server.appByKey(integer(body, 1), new String(octets(body, 2), "UTF-8"));
            byte[] message = signedMessage(app, integer(body, 0), collected(conn, SIGN), false);
            return new ASN1Encodable[]{new DEROctetString(message)};
        });
        // signMethod, [0] type, [1] IMPLICIT certificate, certSN, inDataLen, inData, signed message, verifyLevel
        server.register(ApiMethodId.VERIFY_SIGNED_MESSAGE_FINAL.value(), (conn, body) -> {
            X509Certificate cert = StubCrypto.certificate(ASN1Sequence.getInstance((ASN1TaggedObject) body.getObjectAt(2), false));
            SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(octets(body, 6)).getContent());
            byte[] sig = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets();
            StubCrypto.verifySigned(server, cert, integer(body, 7), integer(body, 0), collected(conn, VERIFY), sig);
            return new ASN1Encodable[0];
        });
    }

    /**
     * The DER ContentInfo of a SignedData signed with the app's key; detached without the data.
     */
    private static byte[] signedMessage(StubKeys.App app, long signMethod, byte[] data, boolean attach) throws Exception {
        byte[] sig = StubCrypto.sign(app.signKey.getPrivate(), signMethod, data);
        AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(StubCrypto.digestOid(signMethod));
        AlgorithmIdentifier sigAlg = app.sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign)
                : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        Certificate cert = Certificate.getInstance(app.signCert.getEncoded());
        SignerInfo signer = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(cert)), digestAlg,
                (ASN1Set) null, sigAlg, new DEROctetString(sig), null);
        ContentInfo content = new ContentInfo(app.sm2 ? GMTObjectIdentifiers.Gmt0010_data_id : PKCSObjectIdentifiers.data,
                attach ? new DEROctetString(data) : null);
        DERSequence signedData = new DERSequence(new ASN1Encodable[]{new ASN1Integer(1), new DERSet(digestAlg), content,
                new DERTaggedObject(false, 0, new DERSet(cert)), new DERSet(signer)});
        return new ContentInfo(app.sm2 ? SvsOidEnum.signedData : PKCSObjectIdentifiers.signedData, signedData)
                .getEncoded(ASN1Encoding.DER);
    }

    private static ASN1Encodable[] start(SvsStubServer.Connection conn, String key) {
        conn.state.put(key, new ByteArrayOutputStream());
        return new ASN1Encodable[0];
    }

    /**
     * Update: signMethod, hashValueLen, hashValue, inDataLen, inData.
     */
    private static ASN1Encodable[] update(SvsStubServer.Connection conn, String key, ASN1Sequence body) throws Exception {
        ((ByteArrayOutputStream) conn.get(key, false)).write(data(body, 3));
        return new ASN1Encodable[0];
    }

    private static byte[] collected(SvsStubServer.Connection conn, String key) throws Exception {
        return ((ByteArrayOutputStream) conn.get(key, true)).toByteArray();
    }
}
