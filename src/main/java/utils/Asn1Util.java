package utils;

import common.SvsOidEnum;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * Packs ASN.1 structures.
 */
public class Asn1Util {

    /**
     * @param cert            the recipient's certificate
     * @param encryptedSymKey the session key, encrypted to the certificate's public key
     * @param cipherText      the content encrypted with the session key
     * @param iv              the IV, or null when the mode has none
     * @param encMethod       the symmetric algorithm
     * @return the Base64 text of the enveloped data, or null when it can't be packed
     */
    public static String packEnvelopedData(X509Certificate cert, byte[] encryptedSymKey, byte[] cipherText, ASN1OctetString iv, long encMethod) {
        try {
            Certificate certificate = Certificate.getInstance(cert.getEncoded());
            // An AES-ECB method with no mapping falls back to the AES-128 ECB identifier.
            AlgorithmIdentifier symmOid = SvsOidEnum.getSymmOid(encMethod);
            if (symmOid == null && encMethod == SvsOidEnum.SGD_AES_ECB) {
                symmOid = new AlgorithmIdentifier(NISTObjectIdentifiers.id_aes128_ECB);
            }
            // Any other unmapped method yields null instead of an envelope without an algorithm.
            if (symmOid == null) {
                return null;
            }
            // The recipient is named by issuer and serial, and the key-encryption algorithm is
            // copied from the certificate's public-key algorithm.
            RecipientInfo recipient = new RecipientInfo(new KeyTransRecipientInfo(
                    new RecipientIdentifier(new IssuerAndSerialNumber(certificate.getIssuer(), certificate.getSerialNumber().getValue())),
                    certificate.getSubjectPublicKeyInfo().getAlgorithm(), new DEROctetString(encryptedSymKey)));
            // The IV travels as the algorithm parameters. With no IV an empty OCTET STRING is
            // written, so parameters are always present.
            EncryptedContentInfo content = new EncryptedContentInfo(PKCSObjectIdentifiers.data,
                    new AlgorithmIdentifier(symmOid.getAlgorithm(), iv == null ? new DEROctetString(new byte[0]) : iv),
                    new DEROctetString(cipherText));
            EnvelopedData envelopedData = new EnvelopedData(null, new DERSet(recipient), content, (ASN1Set) null);
            return Base64Utils.encode(envelopedData.getEncoded());
        } catch (Exception e) {
            return null;
        }
    }
}
