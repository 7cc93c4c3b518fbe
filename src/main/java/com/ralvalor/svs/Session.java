/*
 * Holds the state of one application connection: the ConfigItem given at construction, the socket,
 * the chosen sign algorithm and the GMT0029_RelateAppContext returned by the server. Server
 * address, timeout, password, verify level, OCSP flag and XML type are read from configItem on
 * every call. Key index, certificates, issuers and serials are read through appContext, so
 * setAppContext must run before those getters.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.config.ConfigItem;
import com.ralvalor.svs.param.SignAlgEnum;

import java.net.Socket;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x500.X500Name;

import protocol.response.GMT0029_RelateAppContext;

public class Session {

    private ConfigItem configItem;

    private Socket socketFd;


    private GMT0029_RelateAppContext appContext;

    private int privateKeyIndex;

    private int keyValueLen;

    private SignAlgEnum signAlg;

    private long encAlg;

    private String signID;

    private X500Name signIssuer;

    private ASN1Integer signSerial;

    private X500Name encIssuer;

    private ASN1Integer encSerial;

    private X509Certificate signCert;

    private X509Certificate encCert;

    public Session(ConfigItem configItem) {
        this.configItem = configItem;
    }

    public void setSocketFd(Socket socketFd) {
        this.socketFd = socketFd;
    }

    public Socket getSocketFd() {
        return socketFd;
    }

    public String getServerIP() {
        return configItem.getServerIp();
    }

    public int getServerPort() {
        return configItem.getServerPort();
    }

    public int getTimeOut() {
        return configItem.getTimeOut();
    }

    /**
     * Reduces the context's key index to an int with intValue, and throws NullPointerException if
     * setAppContext has not been called.
     */
    public int getPrivateKeyIndex() {
        return appContext.getKeyIndex().getValue().intValue();
    }

    public String getPrivateKeyPwd() {
        return configItem.getPassWd();
    }

    public int getVerifyLevel() {
        return configItem.getVerifyLevel();
    }

    public boolean isOcsp() {
        return configItem.isOcspStatus();
    }

    public int getXMLType() {
        return configItem.getXmlType();
    }

    /**
     * True only when uiReqType is 0; any other value, such as 1, gives false.
     */
    public boolean isCertReq() {
        return configItem.getUiReqType() == 0 ? true : false;
    }

    public String getAppName() {
        return configItem.getAppName();
    }

    public int getPrivateKeyPwdLength() {
        return getPrivateKeyPwd().length();
    }

    public void setSignAlg(SignAlgEnum signAlg) {
        this.signAlg = signAlg;
    }

    /**
     * signAlg starts null, so setSignAlg must be called before this. The result is the enum's
     * numeric value, not the enum itself.
     */
    public long getSignAlg() {
        return signAlg.getValue();
    }

    public long getEncAlg() {
        return encAlg;
    }

    public String getSignID() {
        return signID;
    }

    public X500Name getSignIssuer() {
        return appContext.getSignIssuer();
    }

    public ASN1Integer getSignSerial() {
        return appContext.getSignSerial();
    }

    public X500Name getEncIssuer() {
        return appContext.getEncIssuer();
    }

    public ASN1Integer getEncSerial() {
        return appContext.getEncSerial();
    }

    public X509Certificate getSignCert() {
        return appContext.getSignCert();
    }

    public X509Certificate getEncCert() {
        return appContext.getEncCert();
    }

    /**
     * Replacing the context changes what every appContext-backed getter returns from then on.
     */
    public void setAppContext(GMT0029_RelateAppContext appContext) {
        this.appContext = appContext;
    }


}
