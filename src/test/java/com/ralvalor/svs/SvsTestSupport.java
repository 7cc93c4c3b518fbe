package com.ralvalor.svs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import svsstub.SvsStubServer;

/**
 * Starts the stand-in SVS server once per test run, with an SM2 app (policy1, app1) and an RSA app
 * (policy2, app2), and writes the config file that points at it.
 */
public class SvsTestSupport {

    public static final String CTL_DIR = "/home/svsuser/ctl";

    private static SvsStubServer server;

    /**
     * Synchronized, so tests running in parallel start only one server and write the config only
     * once.
     */
    public static synchronized SvsStubServer server() throws Exception {
        if (server == null) {
            // The port actually used is read back with getPort() for the config.
            server = new SvsStubServer(0, Arrays.asList("app1:pass1:SM2", "app2:pass2:RSA"));
            String common = "\"serverIp\": \"127.0.0.1\", \"serverPort\": " + server.getPort()
                    + ", \"timeOut\": 3000, \"verifyLevel\": 1, \"ocspStatus\": false, \"xmlType\": 0";
            String json = "{ \"ctl_path\": \"" + CTL_DIR + "/\", \"certTrustPath\": \"" + CTL_DIR + "\",\n"
                    + "\"policy1\": { \"appName\": \"app1\", \"passWd\": \"pass1\", " + common + " },\n"
                    + "\"policy2\": { \"appName\": \"app2\", \"passWd\": \"pass2\", " + common + " },\n"
                    + "\"policyX\": { \"appName\": \"nobody\", \"passWd\": \"x\", " + common + " },\n"
                    + "\"appsList\": [ { \"appName\": \"app1\", \"passWd\": \"pass1\", \"uiReqType\": 0, " + common + " } ] }";
            new File("/home/svsuser/config").mkdirs();
            new File(CTL_DIR).mkdirs();
            Files.write(new File("/home/svsuser/config/config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        return server;
    }

    /**
     * A fresh instance for the policy, with its sign and encryption methods set.
     */
    public static SvsSofInstance instance(String policy, long signMethod, long encMethod) throws Exception {
        // Must come first, so the config file exists before SOF_getInstance is called.
        server();
        SvsSofInstance instance = SvsApi.SOF_getInstance(policy);
        instance.SOF_setSignMethod(signMethod);
        instance.SOF_setEncryptMethod(encMethod);
        return instance;
    }
}
