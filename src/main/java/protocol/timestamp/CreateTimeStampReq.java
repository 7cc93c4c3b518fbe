/*
 * Builds a time-stamp request over some data and returns it Base64 encoded, or null on any
 * failure. The input is hashed with the digest that matches the signature method, and
 * BouncyCastle's generator wraps that hash in a request.
 */
package protocol.timestamp;

import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA1DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSHA256DigestUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM3DigestUtils;

import common.SvsOidEnum;

import java.io.IOException;

import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;

import utils.Base64Utils;

public class CreateTimeStampReq {

    /**
     * 生成时间戳请求
     * @param inData 原文
     * @param signMethod 签名算法
     * @param certReq 是否请求证书（始终按 true 处理）
     * @return Base64 编码的时间戳请求，失败时返回 null
     */
    public String createTimeStampReq(byte[] inData, long signMethod, boolean certReq) {

        // 生成结构
        TimeStampRequestGenerator reqgen = new TimeStampRequestGenerator();
        // The request always asks the time-stamp authority to include its certificate in the
        // response.
        reqgen.setCertReq(true);

        TimeStampRequest req = null;
        try {

            // Both SM3 methods use the SM3 digest, since only the hash half of the signature
            // method picks the request's algorithm.
            if ((signMethod == SvsOidEnum.SM3_SM2) || (signMethod == SvsOidEnum.SM3_RSA)) {
                req = reqgen.generate(TSPAlgorithms.SM3, GMSSLSM3DigestUtils.digest(inData));
            } else if (signMethod == SvsOidEnum.SHA1_RSA) {
                req = reqgen.generate(TSPAlgorithms.SHA1, GMSSLSHA1DigestUtils.digest(inData));
            } else if (signMethod == SvsOidEnum.SHA256_RSA) {
                req = reqgen.generate(TSPAlgorithms.SHA256, GMSSLSHA256DigestUtils.digest(inData));
            }
            // A signMethod matching no branch leaves req null, so this call throws and the general
            // catch returns null.
            return (Base64Utils.encode(req.getEncoded()));

        } catch (IOException e) {
            return null;

        } catch (Exception e) {
            return null;
        }
    }
    
    
}
