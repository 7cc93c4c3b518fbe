import com.ralvalor.svs.SvsApi;
import com.ralvalor.svs.SvsSofInstance;

import common.SvsOidEnum;

import java.nio.charset.StandardCharsets;

/**
 * Gets an instance by policy name from the config file and makes a few SOF_ calls against the
 * server it names (the stand-in, started as the README says).
 */
public class Example {

    /**
     * The first argument names the policy, and policy1 is used without one. The sign method is set
     * before SOF_SignData so that the signature uses SM3 with SM2.
     */
    public static void main(String[] args) throws Exception {
        SvsSofInstance instance = SvsApi.SOF_getInstance(args.length > 0 ? args[0] : "policy1");
        instance.SOF_setSignMethod(SvsOidEnum.SM3_SM2);
        String cert = instance.SOF_getServerCertificate();
        // Info type 7 yields the subject name, as the certificate-info test expects.
        System.out.println("subject:   " + instance.SOF_getCertInfo(cert, 7));
        System.out.println("valid:     " + instance.SOF_validateCert(cert));
        System.out.println("random:    " + instance.SOF_genRandom((short) 16));
        byte[] data = "hello".getBytes(StandardCharsets.UTF_8);
        String signature = instance.SOF_SignData(data);
        System.out.println("signature: " + signature);
        System.out.println("verified:  " + instance.SOF_verifySignedData(cert, new String(data, StandardCharsets.UTF_8), signature));
        // This closes the instance's session socket, which the foundation test checks.
        instance.close_socket();
    }
}
