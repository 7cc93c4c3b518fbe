/*
 * Lazily created singleton in front of the per-application sessions held in SessionCache.
 * SOF_getInstance sends an AppInstanceApi request for the app name through RealRequest, then
 * returns whatever SessionCache holds under that name, or null if nothing is there. The
 * sign-method accessors act on that cached session and throw NullPointerException when none
 * exists.
 */
package com.ralvalor.svs;

import com.ralvalor.svs.api.AppInstanceApi;
import com.ralvalor.svs.api.RealRequest;
import com.ralvalor.svs.param.SignAlgEnum;

import execption.SOR_ParameterNotSupportException;

public class ExternalApi {

    private ExternalApi() {

    }

    public static ExternalApi getInstance() {
        return ExternalApiHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, and class initialization runs
     * only once, so every caller shares one instance.
     */
    static class ExternalApiHolder {
        static final ExternalApi INSTANCE = new ExternalApi();
    }

    public Session SOF_getInstance(String appName) throws Exception {
        new RealRequest<>().request(new AppInstanceApi(appName));
        return SessionCache.getAppSession(appName);
    }

    @Deprecated
    public void SOF_setSignMethod(String appName, SignAlgEnum signAlgEnum) throws SOR_ParameterNotSupportException {
        if (SessionCache.getAppSession(appName) != null) {
            SessionCache.getAppSession(appName).setSignAlg(signAlgEnum);
        } else {
            throw new NullPointerException("app session not found");
        }
    }

    public long SOF_getSignMethod(String appName) {
        if (SessionCache.getAppSession(appName) != null) {
            return SessionCache.getAppSession(appName).getSignAlg();
        } else {
            throw new NullPointerException("app session not found");
        }
    }
}
