/*
 * Stores certificate trust lists as files, one per alias, in a directory named by
 * ReadJsonConfig.readctlPath, and opens server instances from named policies. Each trust-list call
 * that takes an alias checks that it is non-empty, at most 64 characters and a bare file name. It
 * then resolves the file as the directory string followed directly by the alias, so the configured
 * path needs a trailing separator for files to land inside it. SOF_getInstance reads policy
 * values, opens a socket through SocketFactory, optionally asks the server to relate an
 * application, and copies the results into a new SvsSofInstance.
 */
package com.ralvalor.svs;

import common.ApiMethodId;
import common.ReadJsonConfig;

import execption.PointerException;
import execption.SOR_AppNotfoundException;
import execption.SOR_InitException;
import execption.SOR_ParameterNotSupportException;
import execption.SOR_ReadFileException;
import execption.SOR_WriteFileException;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.file.Files;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.encoders.Base64;

import protocol.SvsRequest;
import protocol.SvsResponse;
import protocol.request.GetInstanceReq;
import protocol.response.GMT0029_RelateAppContext;
import protocol.response.GetInstanceResp;

import socket.SocketFactory;

public class SvsApi {

    /**
     * Rejects ".", ".." and any alias whose File.getName differs from the alias itself, which
     * happens when it holds a path separator: for a/b getName gives b, so that alias is refused,
     * while plain names pass.
     */
    private static void checkCtlAltName(String method, String ctlAltName) throws SOR_ParameterNotSupportException {
        if (".".equals(ctlAltName) || "..".equals(ctlAltName) || !new File(ctlAltName).getName().equals(ctlAltName)) {
            throw new SOR_ParameterNotSupportException(method + " : the ctlAltName is not a valid file name!");
        }
    }

    /**
     *
     * @Description:配置信任列表
     * @param ctlAltName    待配置的信任列表别名
     * @param ctlContent    待配置的信任列表，Base64编码格式
     * @return true/false
     * @throws  SOR_ParameterNotSupportException
     * @throws  SOR_ReadFileException
     * @throws  SOR_WriteFileException
     * @throws  PointerException
     */
    public boolean SOF_setCertTrustList(String ctlAltName, String ctlContent) throws Exception {
        // The empty and null tests come before length() in the short-circuit chain, so a null
        // alias throws PointerException instead of NullPointerException. An alias of exactly 64
        // characters still passes the next check.
        if(("".equals(ctlAltName) || ctlAltName == null)||(ctlAltName.length() == 0)) {
            throw new PointerException("SOF_setCertTrustList : the ctlAltName input is null");
        }
        if(ctlAltName.length() > 64) {
            throw new SOR_ParameterNotSupportException("SOF_setCertTrustList : the ctlAltName length is too long, only support length less then 64!");
        }
        checkCtlAltName("SOF_setCertTrustList", ctlAltName);
        if(("".equals(ctlContent) || ctlContent == null)||(ctlContent.length() == 0)) {
            throw new PointerException("SOF_setCertTrustList : the ctlContent input is null");
        }

        String ctl_dir = null;
        //解析base64文件时进行异常捕获
        try {
            // Decoded only as a format test: the decoded bytes are discarded, and the original
            // Base64 text is what gets written to the file.
            Base64.decode(ctlContent);
        }catch (Exception e){
            throw new SOR_ParameterNotSupportException("SOF_setCertTrustList : the ctlContent is not Base64 format!");
        }
        //判断ctl_path是否存在异常
        try {
            ctl_dir = ReadJsonConfig.readctlPath();
        }catch (Exception e){
            throw new SOR_ReadFileException("SOF_setCertTrustList : ctl_path is not exist!");
        }
        //判断ctlAltName是否存在异常
        File file = new File(ctl_dir + ctlAltName);
        // Existing aliases are never overwritten. Setting the same alias twice fails on the second
        // call, so a list must be deleted before it can be replaced.
        if(file.exists()){
            throw new SOR_ReadFileException("SOF_setCertTrustList : ctlAltName is exist!");
        }
        //配置信任列表时写入错误进行异常捕获
        try {
            file.createNewFile();
            // The file was just created empty, so opening it in append mode writes only
            // ctlContent. The writer uses the platform default charset and is closed by
            // try-with-resources even when the write fails.
            try (FileWriter fileWriter = new FileWriter(file.getAbsoluteFile(), true)) {
                fileWriter.write(ctlContent);
            }
        }catch (Exception e){
            throw new SOR_WriteFileException("SOF_setCertTrustList : Create Ctl file is error!");
        }
        return true;
    }
    /**
     *
     * @Description:获取信任列表的所有别名
     * @return 返回信任列表的别名列表。列表中的每个名字用”@”分隔。
     *         如果没有配置过信任列表，则返回空值。
     * @throws  SOR_ReadFileException
     */
    public String SOF_getCertTrustListAltNames() throws Exception{
        // Starts null, so a directory with no regular files yields null, not an empty string.
        String fileNames = null;
        String ctl_dir = null;
        //判断ctl_path是否存在异常
        try {
            ctl_dir = ReadJsonConfig.readctlPath();
        }catch (Exception e){
            throw new SOR_ReadFileException("SOF_getCertTrustListAltNames : ctl_path is not exist!");
        }
        File dir = new File(ctl_dir);
        if (!dir.exists() || !dir.isDirectory()) {
            throw new SOR_ReadFileException("SOF_getCertTrustListAltNames : CertTrustListAltName is not exist!");
        }
        String[] files = dir.list();
        // Only regular files are listed and subdirectories are skipped. Names are joined by @ in
        // File.list order, which is not sorted, so files a and b give either a@b or b@a.
        for (int i = 0; i < files.length; i++) {
            File file = new File(dir, files[i]);
            if (file.isFile()) {
                // 文件名处理
                if (fileNames == null) {
                    fileNames = files[i];
                } else {
                    fileNames += "@" + files[i];
                }
            }
        }
        return fileNames;
    }

    /**
     *
     * @Description:获取指定别名的信任列表
     * @param ctlAltName    信任列表别名
     * @return ctlContent   Base64编码格式的信任列表
     * @throws SOR_ParameterNotSupportException
     * @throws SOR_ReadFileException
     * @throws PointerException
     */
    public String SOF_getCertTrustList(String ctlAltName) throws Exception {

        String ctl_dir = null;
        if(("".equals(ctlAltName) || ctlAltName == null)) {
            throw new PointerException("SOF_getCertTrustList : the ctlAltName input is null");
        }
        if(ctlAltName.length() > 64) {
            throw new SOR_ParameterNotSupportException("SOF_getCertTrustList : the ctlAltName length is too long, only support length less then 64!");
        }
        checkCtlAltName("SOF_getCertTrustList", ctlAltName);
        //判断ctl_path是否存在异常
        try {
            ctl_dir = ReadJsonConfig.readctlPath();
        }catch (Exception e){
            throw new SOR_ReadFileException("SOF_getCertTrustList : ctl_path is not exist!");
        }
        //判断ctlAltName是否存在异常
        File file = new File(ctl_dir + ctlAltName);
        if (!file.exists()) {
            throw new SOR_ReadFileException("SOF_getCertTrustList : ctlAltName is not exist!");
        }

        // Read whole, so the result is the stored text unchanged, and the file is closed.
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * 删除指定别名的信任列表
     * @param ctlAltName  信任列表别名
     * @return true/false
     * @throws SOR_ParameterNotSupportException
     * @throws SOR_ReadFileException
     * @throws PointerException
     */
    public boolean SOF_delCertTrustList(String ctlAltName) throws Exception {
        // Same alias rules as SOF_setCertTrustList, checked in this order: non-empty, up to 64
        // characters, bare file name.
        if(("".equals(ctlAltName) || ctlAltName == null)) {
            throw new PointerException("SOF_delCertTrustList : the ctlAltName input is null");
        }
        if(ctlAltName.length() > 64) {
            throw new SOR_ParameterNotSupportException("SOF_delCertTrustList : the ctlAltName length is too long, only support length less then 64!");
        }
        checkCtlAltName("SOF_delCertTrustList", ctlAltName);
        String ctl_dir = null;
        //判断ctl_path是否存在异常
        try {
            ctl_dir = ReadJsonConfig.readctlPath();
        }catch (Exception e){
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctl_path is not exist!");
        }
        //判断ctlAltName是否存在异常
        File file = new File(ctl_dir + ctlAltName);
        // A missing alias is an error rather than a no-op, so deleting twice fails on the second
        // call with SOR_ReadFileException.
        if (!file.exists()) {
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName is not exist!");
        }
        //删除信任列表时写入错误进行捕获
        try {
            // Files.delete throws when the file cannot be removed, so true means it is gone.
            Files.delete(file.toPath());
        }catch (Exception e){
            // Any failure from Files.delete, such as a non-empty directory or a permission error,
            // is reported as SOR_ReadFileException.
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName delet is error!");
        }
        return true;
    }
    /**
     * 按策略名读取配置并建立连接，获得实例句柄，并设置签名ID。
     */
    public static SvsSofInstance SOF_getInstance(String policyName) throws Exception {
        if(("".equals(policyName) || policyName == null)) {
            throw new PointerException("SOF_getInstance : the PolicyName input is null");
        }
        // Accepts policy names of 1 to 60 characters. The empty and null cases already threw
        // PointerException, so this test only rejects names longer than 60.
        if(policyName.length() <= 0 || policyName.length() > 60){
            throw new SOR_ParameterNotSupportException("SOF_getInstance : the PolicyName length is error");
        }
        String serverIp = null;
        int serverPort = 0;
        int timeOut = 0;
        String passWd = null;
        int verifyLevel = 0;
        boolean ocspStatus = false;
        int xmlType = 0;
        String appName = null;
        //获取策略配置中属性值时捕获异常，appName 可不配置
        try {
            // appName is optional: any exception while reading it leaves it null, and a null or
            // empty appName skips the application-relate exchange below.
            appName = ReadJsonConfig.readJsonConfig(policyName).get("appName").toString();
        }catch (Exception e){
            appName = null;
        }
        // The remaining keys are required. The policy is re-read for each key, and any exception,
        // such as a non-numeric port, becomes SOR_InitException. Boolean.parseBoolean never
        // throws: it gives true only for "true" in any letter case, so "yes" turns OCSP off.
        try {
            serverIp = ReadJsonConfig.readJsonConfig(policyName).get("serverIp").toString();
            serverPort = Integer.parseInt(ReadJsonConfig.readJsonConfig(policyName).get("serverPort").toString());
            timeOut = Integer.parseInt(ReadJsonConfig.readJsonConfig(policyName).get("timeOut").toString());
            passWd = ReadJsonConfig.readJsonConfig(policyName).get("passWd").toString();
            verifyLevel = Integer.parseInt(ReadJsonConfig.readJsonConfig(policyName).get("verifyLevel").toString());
            ocspStatus = Boolean.parseBoolean(ReadJsonConfig.readJsonConfig(policyName).get("ocspStatus").toString());
            xmlType = Integer.parseInt(ReadJsonConfig.readJsonConfig(policyName).get("xmlType").toString());
        }catch (Exception e){
            throw new SOR_InitException("SOF_getInstance : Failed to get value from com.ralvalor.svs.config file");
        }
        // A null socket from the factory is treated as a failed connection.
        Socket socket = SocketFactory.getSocketConnection(serverIp, serverPort, timeOut);
        if (socket == null) {
            throw new SOR_InitException("SOF_getInstance : Failed to network connection!");
        }
        SvsSofInstance svsSofInstance = new SvsSofInstance();
        // The socket is attached before the relate request because the exchange below is passed
        // svsSofInstance.sof.
        svsSofInstance.sof.setxSession(socket);
        if((appName != null) && !("").equals(appName)) {
            GetInstanceReq req = new GetInstanceReq(appName);
            SvsRequest request = new SvsRequest(ApiMethodId.RELATE_APP_REQ.value(), req);
            // A null parsed reply means the exchange failed, and it is reported as
            // SOR_InitException.
            ASN1Sequence asn1Response = SocketFactory.sendAndReceiveBody(svsSofInstance.sof, "SOF_getInstance", request.getEncoded());
            if (asn1Response == null) {
                throw new SOR_InitException("SOF_getInstance : Failed to send data!");
            }
            SvsResponse response = new SvsResponse(asn1Response);
            // Only protocol version 0 is accepted.
            if (response.getVersion().getValue().intValue() != 0) {
                throw new SOR_InitException("SOF_getInstance : Response Version is error, only equal 0");
            }
            // Element 2 of the response sequence holds the GetInstanceResp body. Any respValue
            // other than 0 means the server did not relate the app.
            GetInstanceResp resp = new GetInstanceResp(asn1Response.getObjectAt(2));
            if (resp.getRespValue().getValue().intValue() != 0) {
                throw new SOR_AppNotfoundException("SOF_getInstance : App not found!");
            }
            // Copies the key index and the signing and encryption certificate, issuer and serial
            // from the server's context. These are set only when an appName was configured.
            GMT0029_RelateAppContext appContext = resp.getAppContext();
            svsSofInstance.sof.setAppName(appName);
            svsSofInstance.sof.setKeyIndex(appContext.getKeyIndex().getValue().intValue());
            svsSofInstance.sof.setSignCert(appContext.getSignCert());
            svsSofInstance.sof.setSignIssuer(appContext.getSignIssuer());
            svsSofInstance.sof.setSignSerial(appContext.getSignSerial());
            svsSofInstance.sof.setEncCert(appContext.getEncCert());
            svsSofInstance.sof.setEncIssuer(appContext.getEncIssuer());
            svsSofInstance.sof.setEncSerial(appContext.getEncSerial());
        }
        // These settings apply whether or not an application was related. The socket is set again
        // to the same object.
        svsSofInstance.sof.setxSession(socket);
        svsSofInstance.sof.setServerIP(serverIp);
        svsSofInstance.sof.setServerPort(serverPort);
        svsSofInstance.sof.setTimeOut(timeOut);
        svsSofInstance.sof.setKeyValue(passWd);
        svsSofInstance.sof.setVerifylevel(verifyLevel);
        svsSofInstance.sof.setOcsp(ocspStatus);
        svsSofInstance.sof.setXMLType(xmlType);
        // Every instance gets this same fixed 16-character sign ID.
        svsSofInstance.sof.setSignID("1234567812345678");
        return svsSofInstance;
    }
}
