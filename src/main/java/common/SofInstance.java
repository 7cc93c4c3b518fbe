/*
 * Holds the settings and state of one client session: socket, server address, key data, algorithm
 * codes, the signing and encryption certificates with their issuer and serial, an error code and
 * verification flags. It only stores values through getters and setters, with no checks, no
 * defaults beyond Java's zero values and no synchronization. Any caller holding the object can
 * therefore change what later callers read.
 */
package common;

import java.net.Socket;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x500.X500Name;

public class SofInstance {
	/**
	 * Only stored here; nothing in this class opens, times out or closes the socket.
	 */
	private Socket xSession; // 客户端socket
	private String serverIP; // 服务器IP
	private int serverPort; // 服务器端口号
	private int timeOut; // 超时时间
	private int keyIndex; // 密钥标识
	private String keyValue; // 密钥值
	/**
	 * Kept apart from keyValue and never computed from it, so a caller that changes one must set
	 * the other too.
	 */
	private int keyValueLen; // 密钥值长度
	private String appName; // 应用名
	/**
	 * Algorithm selections are stored as long codes, the same type as the constants in SvsOidEnum;
	 * no check is made that a code is known.
	 */
	private long signMethod; // 签名使用的算法
	private long hashAlgo; //hash算法
	private long encMethod; // 加密使用的算法
	private String signID; // sign函数使用的ID
	/**
	 * Issuer and serial are held separately from signCert and are not taken from it, so callers
	 * must keep them in step with the certificate.
	 */
	private X500Name signIssuer; //签名证书颁发者
	private ASN1Integer signSerial; //签名证书序列号
	private X500Name encIssuer; //加密证书颁发者
	private ASN1Integer encSerial; //加密证书序列号
	private X509Certificate signCert; //签名证书
	private X509Certificate encCert; //加密证书
	/**
	 * Set only by callers; it starts at zero.
	 */
	private long errCode; //错误代码
	private int verifylevel; //验证数字签名级别
	private boolean ocsp; //是否验证证书
	private int xmlType; //xml验证类型
	private boolean certReq; //是否双证或单证
	private boolean hashFlag;

	public boolean isHashFlag() {
		return hashFlag;
	}

	public void setHashFlag(boolean hashFlag) {
		this.hashFlag = hashFlag;
	}

	/**
	 * The lower-case x gives the bean property name xSession.
	 */
	public Socket getxSession() {
		return xSession;
	}

	public void setxSession(Socket xSession) {
		this.xSession = xSession;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public int getKeyValueLen() {
		return keyValueLen;
	}

	public void setKeyValueLen(int keyValueLen) {
		this.keyValueLen = keyValueLen;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getSignMethod() {
		return signMethod;
	}

	public void setSignMethod(long signMethod) {
		this.signMethod = signMethod;
	}

	public long getHashAlgo() {
		return hashAlgo;
	}

	public void setHashAlgo(long hashAlgo) {
		this.hashAlgo = hashAlgo;
	}

	public long getEncMethod() {
		return encMethod;
	}

	public void setEncMethod(long encMethod) {
		this.encMethod = encMethod;
	}

	public String getSignID() {
		return signID;
	}

	public void setSignID(String signID) {
		this.signID = signID;
	}

	public X500Name getSignIssuer() {
		return signIssuer;
	}

	public void setSignIssuer(X500Name signIssuer) {
		this.signIssuer = signIssuer;
	}

	public ASN1Integer getSignSerial() {
		return signSerial;
	}

	public void setSignSerial(ASN1Integer signSerial) {
		this.signSerial = signSerial;
	}

	public X500Name getEncIssuer() {
		return encIssuer;
	}

	public void setEncIssuer(X500Name encIssuer) {
		this.encIssuer = encIssuer;
	}

	public ASN1Integer getEncSerial() {
		return encSerial;
	}

	public void setEncSerial(ASN1Integer encSerial) {
		this.encSerial = encSerial;
	}

	public X509Certificate getSignCert() {
		return signCert;
	}

	public void setSignCert(X509Certificate signCert) {
		this.signCert = signCert;
	}

	public X509Certificate getEncCert() {
		return encCert;
	}

	public void setEncCert(X509Certificate encCert) {
		this.encCert = encCert;
	}

	public long getErrCode() {
		return errCode;
	}

	public void setErrCode(long errCode) {
		this.errCode = errCode;
	}

	public int getVerifylevel() {
		return verifylevel;
	}

	public void setVerifylevel(int verifylevel) {
		this.verifylevel = verifylevel;
	}

	public boolean getOcsp() {
		return ocsp;
	}

	public void setOcsp(boolean ocsp) {
		this.ocsp = ocsp;
	}

	/**
	 * Accessor names use XMLType while the field is xmlType, so property-based tools see XMLType.
	 */
	public int getXMLType() {
		return xmlType;
	}

	public void setXMLType(int xmlType) {
		this.xmlType = xmlType;
	}
	

	public boolean isCertReq() {
		return certReq;
	}

	public void setCertReq(boolean certReq) {
		this.certReq = certReq;
	}
}
