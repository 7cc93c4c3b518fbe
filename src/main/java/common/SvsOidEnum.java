/*
 * Collects algorithm codes as long constants, grouped into public-key, digest, combined-signature
 * and block-cipher-mode codes. It also holds identifier objects for the SM1 and SM4 modes, plus a
 * few content-type OIDs and XML signature URIs. getSymmOid links the two by mapping a block-cipher
 * code to its identifier. The fields are public static but not final, so reassigning one changes
 * what getSymmOid compares against and returns.
 */
package common;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SvsOidEnum {

	public static long SGD_SM2 = 0x00000000;
	/**
	 * Codes are unique only within a group, e.g. SGD_RSA and SGD_SM3 are both 1, so a value must
	 * be read together with the field it came from.
	 */
	public static long SGD_RSA = 0x00000001;  // 指算法，公钥
	// 指算法，摘要
	public static long SGD_SM3 = 0x00000001, SGD_SHA1 = 0x00000002, SGD_SHA256 = 0x00000004, SGD_SHA224 = 0x00000008,
					SGD_SHA384 = 0x0000000B , SGD_SHA512 = 0X0000000C, SGD_MD5 = 0x0000000E;
	// 结合算法（签名）=公钥+摘要
	public static long SM3_RSA = 0x00010001, SHA1_RSA = 0x00010002,
			SHA256_RSA = 0x00010004, SM3_SM2 = 0x00020201;
	// 指算法，分组
	public static long SGD_SM1_ECB = 0x00000101, 
					SGD_SM1_CBC = 0x00000102,
					SGD_SM1_CFB = 0x00000104,
					SGD_SM1_OFB = 0x00000108,
					SGD_SM4_ECB = 0x00000401,
					SGD_SM4_CBC = 0x00000402,
					SGD_SM4_CFB = 0x00000404,
					SGD_SM4_OFB = 0x00000408,
					SGD_AES_ECB = 0x00001101;

	
	/*
	 *  ------  SM1
	 */
	public static AlgorithmIdentifier SM1_ECB_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.102.1"), null);
	/**
	 * Like the other identifiers here, the null parameter leaves the parameters out of the
	 * AlgorithmIdentifier, so only the OID is encoded.
	 */
	public static AlgorithmIdentifier SM1_CBC_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.102.2"), null);
	public static AlgorithmIdentifier SM1_CFB_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.102.4"), null);
	public static AlgorithmIdentifier SM1_OFB_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.102.3"), null);
	/*
	 * -------  SM4
	 */
	public static AlgorithmIdentifier SM4_ECB_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.104.1"), null);
	public static AlgorithmIdentifier SM4_CBC_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.104.2"), null);
	public static AlgorithmIdentifier SM4_CFB_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.104.4"), null);
	public static AlgorithmIdentifier SM4_OFB_OID = new AlgorithmIdentifier(
			new ASN1ObjectIdentifier("1.2.156.10197.1.104.3"), null);
	
	
	
	/**
	 * Compares the code against the eight SM1 and SM4 mode codes in turn, e.g. 0x402 (SGD_SM4_CBC)
	 * returns SM4_CBC_OID. Any other code, SGD_AES_ECB included, returns null, which callers must
	 * handle.
	 */
	public static AlgorithmIdentifier getSymmOid(long encMethod) {
		if (encMethod == SGD_SM1_ECB) {
			return SM1_ECB_OID;
		} else if (encMethod == SGD_SM1_CBC) {
			return SM1_CBC_OID;
		} else if (encMethod == SGD_SM1_CFB) {
			return SM1_CFB_OID;
		} else if (encMethod == SGD_SM1_OFB) {
			return SM1_OFB_OID;
		} else if (encMethod == SGD_SM4_ECB) {
			return SM4_ECB_OID;
		} else if (encMethod == SGD_SM4_CBC) {
			return SM4_CBC_OID;
		} else if (encMethod == SGD_SM4_CFB) {
			return SM4_CFB_OID;
		} else if (encMethod == SGD_SM4_OFB) {
			return SM4_OFB_OID;
		}
		return null;
	}
	
	
	public static ASN1ObjectIdentifier OID_SM2 = new ASN1ObjectIdentifier(
			"1.2.156.10197.6.1.4.2.2");
	public static ASN1ObjectIdentifier signedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
	public static ASN1ObjectIdentifier envelopedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
	public static ASN1ObjectIdentifier encryptedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.5");
	
	/**
	 * Plain string constants; nothing here resolves the URIs.
	 */
	public static final String SM2_SM3_XML = "http://127.0.0.1/2001/04/xmldsig-more#sm2-sm3";
	public static final String RSA_SM3_XML = "http://127.0.0.1/2001/04/xmldsig-more#rsa-sm3";
	public static final String RSA_SHA256_XML = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
	public static final String SM3_XML = "http://127.0.0.1/2001/04/xmldsig-more#sm3";

}
