/*
 * Holds one application's settings as a mutable bean: every field is private with a matching
 * getter and setter, and nothing is validated, so any value set is returned unchanged. Before a
 * setter runs, the implicit no-argument constructor leaves the int fields at zero, ocspStatus
 * false and the strings null. Implementing Serializable lets an instance go through Java
 * serialization as a whole.
 */
package com.ralvalor.svs.config;

import java.io.Serializable;

/**
 * One entry of appsList in the JSON config; property names must match the JSON keys.
 */
public class ConfigItem implements Serializable {
    private String appName;
    private String serverIp;
    /**
     * serverPort and timeOut are plain ints with no range check, so zero or negative values pass
     * through as given.
     */
    private int serverPort;
    private int timeOut;
    private String passWd;
    private int verifyLevel;
    private boolean ocspStatus;
    private int xmlType;
    private int uiReqType;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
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

    public String getPassWd() {
        return passWd;
    }

    public void setPassWd(String passWd) {
        this.passWd = passWd;
    }

    public int getVerifyLevel() {
        return verifyLevel;
    }

    public void setVerifyLevel(int verifyLevel) {
        this.verifyLevel = verifyLevel;
    }

    /**
     * The boolean getter uses the is prefix, so bean introspection still names the property
     * ocspStatus.
     */
    public boolean isOcspStatus() {
        return ocspStatus;
    }

    public void setOcspStatus(boolean ocspStatus) {
        this.ocspStatus = ocspStatus;
    }

    public int getXmlType() {
        return xmlType;
    }

    public void setXmlType(int xmlType) {
        this.xmlType = xmlType;
    }

    public int getUiReqType() {
        return uiReqType;
    }

    public void setUiReqType(int uiReqType) {
        this.uiReqType = uiReqType;
    }
}
