/*
 * Bean holding the parsed configuration: the trust list directory and the per-application entries.
 * ConfigManager fills it from JSON through these setters.
 */
package com.ralvalor.svs.config;

import java.io.Serializable;
import java.util.List;

 class Config implements Serializable {
    private String certTrustPath;
    private List<ConfigItem> appsList;

    public String getCertTrustPath() {
        return certTrustPath;
    }

    public void setCertTrustPath(String certTrustPath) {
        this.certTrustPath = certTrustPath;
    }

    public List<ConfigItem> getAppsList() {
        return appsList;
    }

    public void setAppsList(List<ConfigItem> appsList) {
        this.appsList = appsList;
    }
}
