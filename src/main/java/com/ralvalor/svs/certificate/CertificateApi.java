/*
 * Manages certificate trust lists as files, one file per list name, inside the trust directory
 * read from ConfigManager. Setting writes the Base64 content to the named file, reading returns
 * its bytes as a string, and deleting removes the file. Listing joins the names of the directory's
 * regular files with '@'. Every method that takes a name first runs the same name check, which
 * rejects names with a path separator as well as '.' and '..'. One shared instance is handed out
 * through a lazily loaded holder class.
 */
package com.ralvalor.svs.certificate;

import com.ralvalor.svs.config.ConfigManager;

import execption.PointerException;
import execption.SOR_ParameterNotSupportException;
import execption.SOR_ReadFileException;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.bouncycastle.util.encoders.Base64;

import utils.EmptyUtils;

public class CertificateApi {

    /**
     * Upper bound on list name length; a 64-character name passes and a 65-character name is
     * rejected.
     */
    private static final int MAX_LEN = 64;

    /**
     * 设置证书信任列表
     *
     * @param ctlAltName 信任列表在模块内的唯一标识，64个字符以内,一个数字或字母为1个字符
     * @param ctlContent Base64 编码数据（可参考《GM/T 0015-2012 基于 SM2 密码算法的数字证书格式规范》）
     * @return true表示成功，false表示失败
     */
    public boolean SOF_setCertTrustList(String ctlAltName, String ctlContent) throws Exception {
        // Validation errors are thrown to the caller, while any failure during the write itself is
        // reported as false.
        interceptParam(ctlAltName, ctlContent);
        String rootPath = ConfigManager.getInstance().getCertTrustPath();
        FileWriter fileWriter = null;
        try {
            File file = new File(rootPath + File.separator + ctlAltName);
            // A missing file is created empty and an existing one is deleted. The writer below
            // then creates the file again with append set to false, so it ends up holding exactly
            // ctlContent.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
            }
            // true 表示追加
            fileWriter = new FileWriter(file, false);
            fileWriter.write(ctlContent);
            fileWriter.flush();
        } catch (Exception e) {
            return false;
        } finally {
            if (fileWriter != null) {
                // Close runs in finally even when the write fails, and an exception from close
                // propagates instead of becoming false.
                fileWriter.close();
            }
        }
        return true;
    }

    private void interceptParam(String ctlAltName, String ctlContent) throws Exception {
        interceptAltName(ctlAltName);
        interceptCtlContent(ctlContent);
    }

    private void interceptAltName(String ctlAltName) throws Exception {
        if (EmptyUtils.isEmpty(ctlAltName)) {
            throw new PointerException("SOF_setCertTrustList : the ctlAltName input is null");
        }
        if (ctlAltName.length() > MAX_LEN) {
            throw new SOR_ParameterNotSupportException("SOF_setCertTrustList : the ctlAltName length is too long, only support length less then 64!");
        }
        // File.getName returns only the last path element, so any name containing a separator
        // differs from it. For example, "a/b" yields "b" and is rejected. The names "." and ".."
        // are checked separately because getName returns them unchanged.
        if (!ctlAltName.equals(new File(ctlAltName).getName()) || ".".equals(ctlAltName) || "..".equals(ctlAltName)) {
            throw new SOR_ParameterNotSupportException("SOF_setCertTrustList : the ctlAltName is not a valid file name!");
        }
    }

    private void interceptCtlContent(String ctlContent) throws Exception {
        if (EmptyUtils.isEmpty(ctlContent)) {
            throw new PointerException("SOF_setCertTrustList : the ctlContent input is null");
        }
        try {
            // The decoded bytes are discarded; decoding only proves the content is Base64, and any
            // decoder error becomes a parameter exception.
            Base64.decode(ctlContent);
        } catch (Exception e) {
            throw new SOR_ParameterNotSupportException("SOF_setCertTrustList : the ctlContent is not Base64 format!");
        }
    }

    /**
     * 获取模块内部的证书列表
     *
     * @return 返回信任列表名称，名称之间以@分隔
     */
    public String SOF_getCertTrustListAltNames() throws Exception {
        String rootPath = ConfigManager.getInstance().getCertTrustPath();
        File certFileDir = new File(rootPath);
        // A missing or non-directory trust path is reported as an error rather than as an empty
        // list.
        if (!certFileDir.exists()) {
            throw new SOR_ReadFileException("SOF_getCertTrustListAltNames : CertTrustListAltName is not exist!");
        }
        if (!certFileDir.isDirectory()) {
            throw new SOR_ReadFileException("SOF_getCertTrustListAltNames : CertTrustListAltName is not a directory");
        }
        StringBuffer buffer = new StringBuffer();
        File[] listFiles = certFileDir.listFiles();
        for (File file : listFiles) {
            // Subdirectories are skipped. With files "a" and "b" the buffer becomes "a@b@", and
            // the trailing separator is cut below to give "a@b". An empty directory yields "". The
            // order follows listFiles, which does not promise any sorting.
            if (file.isFile()) {
                buffer.append(file.getName());
                buffer.append("@");
            }
        }
        String result = buffer.toString();
        if (result.endsWith("@")) {
            result = result.substring(0, result.length() - 1);
        }
        System.out.println("证书信任列表:" + result);
        return result;
    }

    /**
     * 获取配置的证书信任列表的内容
     *
     * @param ctlAltName 证书信任列表名称，最大长度为64。
     * @return 返回模块内部的指定的配置好的证书信任列表，本接口输出的内容和SOF_setCertTrustList
     * 设置的ctlContent参数内容一致
     */
    public String SOF_getCertTrustList(String ctlAltName) throws Exception {
        // Applies the same name check used when storing, so a name that could never have been set
        // is rejected before the file system is touched.
        interceptAltName(ctlAltName);
        String rootPath = ConfigManager.getInstance().getCertTrustPath();
        File file = new File(rootPath + File.separator + ctlAltName);
        if (!file.exists()) {
            throw new SOR_ReadFileException("SOF_getCertTrustList : ctlAltName is not exist!");
        }
        // Read whole, so the result is the stored content unchanged, and the file is closed.
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * 该接口用来删除配置的证书信任列表。
     *
     * @param ctlAltName 证书信任列表名称，最大长度为64。
     * @return 返回true表示成功，失败时抛出异常。
     */
    public boolean SOF_delCertTrustList(String ctlAltName) throws Exception {
        interceptAltName(ctlAltName);
        String rootPath = ConfigManager.getInstance().getCertTrustPath();
        File file = new File(rootPath + File.separator + ctlAltName);
        if (!file.exists()) {
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName is not exist!");
        }
        try {
            // Files.delete throws when the file cannot be removed, so failure is not reported as true.
            Files.delete(file.toPath());
        } catch (Exception e) {
            throw new SOR_ReadFileException("SOF_delCertTrustList : ctlAltName delet is error!");
        }
        return true;
    }

    private CertificateApi() {
    }

    /**
     * The holder class is initialized on the first call, and class initialization runs only once
     * even under concurrent first calls.
     */
    public static CertificateApi getInstance() {
        return CertificateApiHolder.INSTANCE;
    }

    private static class CertificateApiHolder {
        static final CertificateApi INSTANCE = new CertificateApi();
    }

}
