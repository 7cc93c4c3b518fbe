package svsstub;

import common.ApiMethodId;

import execption.serverErrCode;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * CREATE_TIMESTAMP_RESP_REQ, VERIFY_TIMESTAMP_REQ and HASH_INIT_REQ, HASH_UPDATE_REQ, HASH_FINAL_REQ.
 */
public class TimeStampHandlers {

    /** The policy the stand-in's timestamps carry. */
    private static final ASN1ObjectIdentifier TSA_POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");

    private static final Map<StubKeys.App, X509Certificate> TSA_CERTS = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(SvsStubServer server) {
        server.register(ApiMethodId.CREATE_TIMESTAMP_RESP_REQ.value(), (conn, body) -> {
            TimeStampRequest request = new TimeStampRequest(ASN1OctetString.getInstance(body.getObjectAt(0)).getOctets());
            long signMethod = ASN1Integer.getInstance(body.getObjectAt(1)).getValue().longValue();
            StubKeys.App app = server.appByKey(ASN1Integer.getInstance(body.getObjectAt(2)).getValue().intValue(),
                    new String(ASN1OctetString.getInstance(body.getObjectAt(4)).getOctets(), "UTF-8"));
            String digestName = StubCrypto.digest(signMethod).getAlgorithmName().replace("-", "");
            DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().setProvider("BC").build();
            SignerInfoGenerator signer = new JcaSignerInfoGeneratorBuilder(digests).build(
                    new JcaContentSignerBuilder(app.sm2 ? "SM3withSM2" : digestName + "withRSA").setProvider("BC")
                            .build(app.signKey.getPrivate()), tsaCert(server, app));
            TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(signer,
                    digests.get(signer.getDigestAlgorithm()), TSA_POLICY);
            tokens.addCertificates(new JcaCertStore(Collections.singletonList(tsaCert(server, app))));
            TimeStampResponse response = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED)
                    .generate(request, new BigInteger(64, RANDOM), new Date());
            return new ASN1Encodable[]{new DEROctetString(response.getEncoded())};
        });
        server.register(ApiMethodId.VERIFY_TIMESTAMP_REQ.value(), (conn, body) -> {
            TimeStampToken token = new TimeStampResponse(ASN1OctetString.getInstance(body.getObjectAt(0)).getOctets())
                    .getTimeStampToken();
            int verifyLevel = ASN1Integer.getInstance(body.getObjectAt(2)).getValue().intValue();
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> inToken = token.getCertificates().getMatches(token.getSID());
            X509Certificate cert = inToken.isEmpty() ? StubCrypto.certificate(body.getObjectAt(3))
                    : new JcaX509CertificateConverter().setProvider("BC").getCertificate(inToken.iterator().next());
            if (verifyLevel > 0) {
                server.getKeys().checkCert(cert);
            }
            boolean valid;
            try {
                valid = token.isSignatureValid(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert));
            } catch (TSPException e) {
                valid = false;
            }
            if (!valid) {
                throw new SvsStubServer.StubException(serverErrCode.getGmInvalidSignature());
            }
            return new ASN1Encodable[0];
        });
        server.register(ApiMethodId.HASH_INIT_REQ.value(), (conn, body) -> {
            Digest digest = StubCrypto.digest(ASN1Integer.getInstance(body.getObjectAt(0)).getValue().longValue());
            AsymmetricKeyParameter key = null;
            byte[] id = new byte[0];
            for (int i = 1; i < body.size(); i++) {
                ASN1TaggedObject field = ASN1TaggedObject.getInstance(body.getObjectAt(i));
                if (field.getTagNo() == 0) {
                    key = PublicKeyFactory.createKey(SubjectPublicKeyInfo.getInstance(field, false));
                } else if (field.getTagNo() == 1) {
                    id = ASN1OctetString.getInstance(field, false).getOctets();
                }
            }
            if (digest instanceof SM3Digest && key instanceof ECPublicKeyParameters && id.length > 0) {
                byte[] z = z((ECPublicKeyParameters) key, id);
                digest.update(z, 0, z.length);
            }
            Integer hashId = (Integer) conn.state.getOrDefault("hashIds", 0) + 1;
            conn.state.put("hashIds", hashId);
            conn.state.put("hash" + hashId, digest);
            return new ASN1Encodable[]{new ASN1Integer(hashId)};
        });
        server.register(ApiMethodId.HASH_UPDATE_REQ.value(), (conn, body) -> {
            byte[] data = ASN1OctetString.getInstance(body.getObjectAt(2)).getOctets();
            hashOf(conn, body, false).update(data, 0, data.length);
            return new ASN1Encodable[0];
        });
        server.register(ApiMethodId.HASH_FINAL_REQ.value(), (conn, body) -> {
            Digest digest = hashOf(conn, body, true);
            byte[] hash = new byte[digest.getDigestSize()];
            digest.doFinal(hash, 0);
            return new ASN1Encodable[]{new DEROctetString(hash)};
        });
    }

    /**
     * The certificate of the app's signing key that its timestamps carry. BouncyCastle's TSP
     * classes take only a signer certificate whose sole, critical extended key usage is
     * timeStamping, which the app's signing certificate lacks; so the CA issues one for the same
     * key and subject, once per app.
     */
    private static synchronized X509Certificate tsaCert(SvsStubServer server, StubKeys.App app) throws Exception {
        X509Certificate cert = TSA_CERTS.get(app);
        if (cert == null) {
            cert = server.getKeys().issue(X500Name.getInstance(app.signCert.getSubjectX500Principal().getEncoded()),
                    app.signCert.getNotBefore(), app.signCert.getNotAfter(), app.signKey.getPublic(),
                    KeyPurposeId.id_kp_timeStamping);
            TSA_CERTS.put(app, cert);
        }
        return cert;
    }

    /**
     * The digest of the hash handle an Update or Final names; Final releases it.
     */
    private static Digest hashOf(SvsStubServer.Connection conn, ASN1Sequence body, boolean release)
            throws SvsStubServer.StubException {
        return (Digest) conn.get("hash" + SvsStubServer.integer(body, 0), release);
    }

    /**
     * Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), the signer's value that SM2 signing
     * hashes ahead of the data.
     */
    private static byte[] z(ECPublicKeyParameters key, byte[] id) {
        SM3Digest digest = new SM3Digest();
        int bits = id.length * 8;
        digest.update((byte) (bits >> 8));
        digest.update((byte) bits);
        digest.update(id, 0, id.length);
        ECDomainParameters params = key.getParameters();
        for (ECFieldElement element : new ECFieldElement[]{params.getCurve().getA(), params.getCurve().getB(),
                params.getG().getAffineXCoord(), params.getG().getAffineYCoord(),
                key.getQ().getAffineXCoord(), key.getQ().getAffineYCoord()}) {
            byte[] bytes = element.getEncoded();
            digest.update(bytes, 0, bytes.length);
        }
        byte[] z = new byte[digest.getDigestSize()];
        digest.doFinal(z, 0);
        return z;
    }
}
