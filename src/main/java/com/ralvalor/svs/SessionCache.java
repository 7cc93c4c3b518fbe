/*
 * Process-wide static map from application name to Session. putSession keys by
 * session.getAppName(), so a second session with the same name replaces the first, and
 * getAppSession returns null for unknown names.
 */
package com.ralvalor.svs;

import java.util.HashMap;
import java.util.Map;

public class SessionCache {

    private static final Map<String, Session> SESSION_CACHE = new HashMap<>();

    public static Session getAppSession(String appName) {
        if (SESSION_CACHE.get(appName) != null) {
            return SESSION_CACHE.get(appName);
        }
        return null;
    }

    public static void putSession(Session session) {
        SESSION_CACHE.put(session.getAppName(), session);
        System.out.println("---cache  add element--------");
    }
}
