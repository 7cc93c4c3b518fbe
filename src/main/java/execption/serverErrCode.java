/*
 * Catalogs the server's error codes with English descriptions and looks a description up by code.
 * The codes live in static long fields; a static block copies each current value into a
 * serverErrCode entry in the shared list, and getErrorCodeMessage scans that list. Static getters
 * and setters expose each code, the list itself and replacement of the list; errorCode reads the
 * invalid-argument code through them. Because entries hold copies, changing a code field after
 * class loading does not change what the lookup matches.
 */
package execption;

import java.util.ArrayList;
import java.util.List;

public class serverErrCode {
    /**
     * Code value that getErrorCodeMessage compares against; set only by the private constructor,
     * so a no-arg instance holds 0.
     */
    long servererrcode;
    /**
     * Mirrors the entry's position in list, 0 through 22 as built in the static block.
     */
    int index;
    /**
     * Yields an entry with code 0, index 0 and null description; errorCode creates one to reach
     * the static getters.
     */
    public serverErrCode() {
    }

    /**
     * Called only by the static block to build catalog entries from the code fields.
     */
    private serverErrCode(int index,long errcode,String errdesc) {
        this.index=index;
        this.servererrcode=errcode;
        this.errdesc=errdesc;
    }


    /**
     * Description returned by getErrorCodeMessage when this entry's code matches.
     */
    String errdesc;

    /**
     * Codes run consecutively from 0x04000001 to 0x04000017; they are static but not final, so the
     * setters below can reassign them.
     */
    private static long GM_ERROR_CERT_ID=0x04000001;
    private static long GM_ERROR_CERT_INFO_TYPE=0x04000002;
    private static long GM_ERROR_SERVER_CONNECT=0x04000003;
    private static long GM_ERROR_SIGN_METHOD=0x04000004;
    private static long GM_ERROR_KEY_INDEX=0x04000005;
    private static long GM_ERROR_KEY_VALUE=0x04000006;
    private static long GM_ERROR_CERT=0x04000007;
    private static long GM_ERROR_CERT_DECODE=0x04000008;
    private static long GM_ERROR_CERT_INVALID_AF=0x04000009;
    private static long GM_ERROR_CERT_INVALID_BF=0x0400000A;
    private static long GM_ERROR_CERT_REMOVED=0x0400000B;
    private static long GM_INVALID_SIGNATURE=0x0400000C;
    private static long GM_INVALID_DATA_FORMAT=0x0400000D;
    private static long GM_SYSTEM_FAILURE=0x0400000E;
    private static long GM_INVALID_ARGUMENT=0x0400000F;
    private static long GM_INVALID_KEY_INDEX=0x04000010;
    private static long GM_ERROR_CALL_SEQUENCE=0x04000011;
    private static long GM_ERROR_VERIFY_CALL=0x04000012;
    private static long GM_ERROR_COMPARE_HASH=0x04000013;
    private static long GM_ERROR_APP_NOT_EXIST=0x04000014;
    private static long GM_ERROR_CERT_NOT_EXIST=0x04000015;
    private static long GM_ERROR_CERT_INFO_NOT_EXIST=0x04000016;
    private static long GM_ERROR_HOST_IP=0x04000017;

    /**
     * Shared mutable catalog; order matters because the lookup returns the first matching entry.
     */
    static List<serverErrCode> list=new ArrayList<>();

    static {
        // Runs once at class load, after the field initializers above because it follows them in
        // the source, so each entry captures the code value current at that moment.
        list.add(new serverErrCode(0,GM_ERROR_CERT_ID,"Bad certificate ID"));
        list.add(new serverErrCode(1,GM_ERROR_CERT_INFO_TYPE,"Wrong certificate information type"));
        list.add(new serverErrCode(2,GM_ERROR_SERVER_CONNECT,"CRL or OCSP server cannot connect"));
        list.add(new serverErrCode(3,GM_ERROR_SIGN_METHOD,"Signature algorithm type error"));
        list.add(new serverErrCode(4,GM_ERROR_KEY_INDEX,"Signer private key index value error"));
        list.add(new serverErrCode(5,GM_ERROR_KEY_VALUE,"Signer's private key permission ID is wrong"));
        list.add(new serverErrCode(6,GM_ERROR_CERT,"Illegal certificate or internal server"));
        list.add(new serverErrCode(7,GM_ERROR_CERT_DECODE,"Certificate decoding error"));
        list.add(new serverErrCode(8,GM_ERROR_CERT_INVALID_AF,"Certificate expired"));
        list.add(new serverErrCode(9,GM_ERROR_CERT_INVALID_BF,"Certificate is not yet valid"));
        list.add(new serverErrCode(10,GM_ERROR_CERT_REMOVED,"Certificate has been revoked"));
        list.add(new serverErrCode(11,GM_INVALID_SIGNATURE,"Signature invalid"));
        list.add(new serverErrCode(12,GM_INVALID_DATA_FORMAT,"data in wrong format"));
        list.add(new serverErrCode(13,GM_SYSTEM_FAILURE,"System internal error"));
        list.add(new serverErrCode(14,GM_INVALID_ARGUMENT,"Request parameter error"));
        list.add(new serverErrCode(15,GM_INVALID_KEY_INDEX,"Invalid signer private key index value"));
        list.add(new serverErrCode(16,GM_ERROR_CALL_SEQUENCE,"Wrong interface call sequence"));
        list.add(new serverErrCode(17,GM_ERROR_VERIFY_CALL,"Verification of signature interface call failed"));
        list.add(new serverErrCode(18,GM_ERROR_COMPARE_HASH,"Failed to verify signature (hash value mismatch)"));
        list.add(new serverErrCode(19,GM_ERROR_APP_NOT_EXIST,"The specified app does not exist"));
        list.add(new serverErrCode(20,GM_ERROR_CERT_NOT_EXIST,"The specified certificate does not exist"));
        list.add(new serverErrCode(21,GM_ERROR_CERT_INFO_NOT_EXIST,"The specified certificate information does not exist"));
        list.add(new serverErrCode(22,GM_ERROR_HOST_IP,"Illegal remote address"));
    }

    /**
     * Linear scan that stops at the first entry whose code equals the argument, returning null
     * when none does. Example: 0x0400000F gives "Request parameter error"; 0 gives null with the
     * list as built.
     */
    public static String getErrorCodeMessage(long errorCode){
        String name  = null;
        for(serverErrCode x:list ){
            if(x.servererrcode==errorCode){
                   name=x.errdesc;
                   break;
            }
        }
        return  name;
    }



    /**
     * Each getter returns the field's current value, which may differ from the copy held in list.
     */
    public static long getGmErrorCertId() {
        return GM_ERROR_CERT_ID;
    }

    /**
     * Each setter changes only the static field; the list entry keeps the old value, so looking up
     * the new code returns null while the old code still finds its description.
     */
    public static void setGmErrorCertId(long gmErrorCertId) {
        GM_ERROR_CERT_ID = gmErrorCertId;
    }

    public static long getGmErrorCertInfoType() {
        return GM_ERROR_CERT_INFO_TYPE;
    }

    public static void setGmErrorCertInfoType(long gmErrorCertInfoType) {
        GM_ERROR_CERT_INFO_TYPE = gmErrorCertInfoType;
    }

    public static long getGmErrorServerConnect() {
        return GM_ERROR_SERVER_CONNECT;
    }

    public static void setGmErrorServerConnect(long gmErrorServerConnect) {
        GM_ERROR_SERVER_CONNECT = gmErrorServerConnect;
    }

    public static long getGmErrorSignMethod() {
        return GM_ERROR_SIGN_METHOD;
    }

    public static void setGmErrorSignMethod(long gmErrorSignMethod) {
        GM_ERROR_SIGN_METHOD = gmErrorSignMethod;
    }

    public static long getGmErrorKeyIndex() {
        return GM_ERROR_KEY_INDEX;
    }

    public static void setGmErrorKeyIndex(long gmErrorKeyIndex) {
        GM_ERROR_KEY_INDEX = gmErrorKeyIndex;
    }

    public static long getGmErrorKeyValue() {
        return GM_ERROR_KEY_VALUE;
    }

    public static void setGmErrorKeyValue(long gmErrorKeyValue) {
        GM_ERROR_KEY_VALUE = gmErrorKeyValue;
    }

    public static long getGmErrorCert() {
        return GM_ERROR_CERT;
    }

    public static void setGmErrorCert(long gmErrorCert) {
        GM_ERROR_CERT = gmErrorCert;
    }

    public static long getGmErrorCertDecode() {
        return GM_ERROR_CERT_DECODE;
    }

    public static void setGmErrorCertDecode(long gmErrorCertDecode) {
        GM_ERROR_CERT_DECODE = gmErrorCertDecode;
    }

    public static long getGmErrorCertInvalidAf() {
        return GM_ERROR_CERT_INVALID_AF;
    }

    public static void setGmErrorCertInvalidAf(long gmErrorCertInvalidAf) {
        GM_ERROR_CERT_INVALID_AF = gmErrorCertInvalidAf;
    }

    public static long getGmErrorCertInvalidBf() {
        return GM_ERROR_CERT_INVALID_BF;
    }

    public static void setGmErrorCertInvalidBf(long gmErrorCertInvalidBf) {
        GM_ERROR_CERT_INVALID_BF = gmErrorCertInvalidBf;
    }

    public static long getGmErrorCertRemoved() {
        return GM_ERROR_CERT_REMOVED;
    }

    public static void setGmErrorCertRemoved(long gmErrorCertRemoved) {
        GM_ERROR_CERT_REMOVED = gmErrorCertRemoved;
    }

    public static long getGmInvalidSignature() {
        return GM_INVALID_SIGNATURE;
    }

    public static void setGmInvalidSignature(long gmInvalidSignature) {
        GM_INVALID_SIGNATURE = gmInvalidSignature;
    }

    public static long getGmInvalidDataFormat() {
        return GM_INVALID_DATA_FORMAT;
    }

    public static void setGmInvalidDataFormat(long gmInvalidDataFormat) {
        GM_INVALID_DATA_FORMAT = gmInvalidDataFormat;
    }

    public static long getGmSystemFailure() {
        return GM_SYSTEM_FAILURE;
    }

    public static void setGmSystemFailure(long gmSystemFailure) {
        GM_SYSTEM_FAILURE = gmSystemFailure;
    }

    /**
     * errorCode reads this getter to decide which server code maps to SOR_PARAMETERNOTSUPPORTErr.
     */
    public static long getGmInvalidArgument() {
        return GM_INVALID_ARGUMENT;
    }

    /**
     * Changing this alters errorCode's mapping at once, but getErrorCodeMessage still finds
     * "Request parameter error" only under the value captured at class load.
     */
    public static void setGmInvalidArgument(long gmInvalidArgument) {
        GM_INVALID_ARGUMENT = gmInvalidArgument;
    }

    public static long getGmInvalidKeyIndex() {
        return GM_INVALID_KEY_INDEX;
    }

    public static void setGmInvalidKeyIndex(long gmInvalidKeyIndex) {
        GM_INVALID_KEY_INDEX = gmInvalidKeyIndex;
    }

    public static long getGmErrorCallSequence() {
        return GM_ERROR_CALL_SEQUENCE;
    }

    public static void setGmErrorCallSequence(long gmErrorCallSequence) {
        GM_ERROR_CALL_SEQUENCE = gmErrorCallSequence;
    }

    public static long getGmErrorVerifyCall() {
        return GM_ERROR_VERIFY_CALL;
    }

    public static void setGmErrorVerifyCall(long gmErrorVerifyCall) {
        GM_ERROR_VERIFY_CALL = gmErrorVerifyCall;
    }

    public static long getGmErrorCompareHash() {
        return GM_ERROR_COMPARE_HASH;
    }

    public static void setGmErrorCompareHash(long gmErrorCompareHash) {
        GM_ERROR_COMPARE_HASH = gmErrorCompareHash;
    }

    public static long getGmErrorAppNotExist() {
        return GM_ERROR_APP_NOT_EXIST;
    }

    public static void setGmErrorAppNotExist(long gmErrorAppNotExist) {
        GM_ERROR_APP_NOT_EXIST = gmErrorAppNotExist;
    }

    public static long getGmErrorCertNotExist() {
        return GM_ERROR_CERT_NOT_EXIST;
    }

    public static void setGmErrorCertNotExist(long gmErrorCertNotExist) {
        GM_ERROR_CERT_NOT_EXIST = gmErrorCertNotExist;
    }

    public static long getGmErrorCertInfoNotExist() {
        return GM_ERROR_CERT_INFO_NOT_EXIST;
    }

    public static void setGmErrorCertInfoNotExist(long gmErrorCertInfoNotExist) {
        GM_ERROR_CERT_INFO_NOT_EXIST = gmErrorCertInfoNotExist;
    }

    /**
     * Returns the list object itself, not a copy, so a caller's additions or removals change later
     * lookups.
     */
    public static List<serverErrCode> getList() {
        return list;
    }

    /**
     * Replaces the catalog reference; later lookups scan the new list, and a null list makes
     * getErrorCodeMessage throw NullPointerException when it iterates.
     */
    public static void setList(List<serverErrCode> list) {
        serverErrCode.list = list;
    }

    /**
     * Last code in the catalog; its setter has the same list-copy behaviour as the others.
     */
    public static long getGmErrorHostIp() {
        return GM_ERROR_HOST_IP;
    }

    public static void setGmErrorHostIp(long gmErrorHostIp) {
        GM_ERROR_HOST_IP = gmErrorHostIp;
    }
}
