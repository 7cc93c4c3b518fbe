/*
 * Holds the local status codes as public static int fields and turns a server error code into one
 * of them for encrypt and decrypt results. A server code of 0 yields SOR_OK; any other code goes
 * through convertServerErrToLocal, which returns 0 when it has no specific match, and the caller
 * then substitutes its own generic failure code. The only specific match is the server's
 * invalid-argument code, read from serverErrCode at call time.
 */
package execption;

import java.io.Serializable;

public class errorCode implements Serializable {
    /**
     * Zero means success; both single*Err methods return it, widened to long, when the server
     * reports 0.
     */
    public static int SOR_OK = 0x00000000;
    public static int SOR_UnknownErr = 0x0B000001;
    public static int SOR_NotSupportYetErr = 0x0B000002;
    public static int SOR_FileErr = 0x0B000003;
    public static int SOR_ProviderTypeErr =0x0B000004;
    public static int SOR_LoadProviderErr =0x0B000005;
    public static int SOR_LoadDevMngApiErr =0x0B000006;
    public static int SOR_AlgoTypeErr =0x0B000007;
    public static int SOR_NameLenErr =0x0B000008;
    public static int SOR_KeyUsageErr =0x0B000009;
    public static int SOR_ModulusLenErr =0x0B000010;
    public static int SOR_NotInitializeErr =0x0B000011;
    public static int SOR_ObjErr =0x0B000012;
    public static int SOR_MemoryErr =0x0B000100;
    public static int SOR_TimeoutErr =0x0B000101;
    public static int SOR_IndataLenErr =0x0B000200;
    public static int SOR_IndataErr =0x0B000201;
    public static int SOR_GenRandErr =0x0B000300;
    public static int SOR_HashObjErr =0x0B000301;
    public static int SOR_HashErr =0x0B000302;
    public static int SOR_GenRsaKeyErr =0x0B000303;
    public static int SOR_RsaModulusLenErr =0x0B000304;
    public static int SOR_CsplmprtPubKeyErr =0x0B000305;
    public static int SOR_RsaEncErr =0x0B000306;
    public static int SOR_RSGDecErr =0x0B000307;
    public static int SOR_HashNotEqualErr =0x0B000308;
    public static int SOR_KeyNotFountErr =0x0B000309;
    public static int SOR_CertNotFountErr =0x0B000310;
    public static int SOR_NotExportErr =0x0B000311;
    public static int SOR_VeryPolicyErr =0x0B000312;
    public static int SOR_DecryptPadErr =0x0B000400;
    public static int SOR_MacLenErr =0x0B000401;
    public static int SOR_KeyinfoTypeErr =0x0B000402;
    public static int SOR_NULLPointerErr =0x0B000403;
    public static int SOR_APPNotFoundErr =0x0B000404;
    public static int SOR_CERTENCODEErr =0x0B000405;
    public static int SOR_CERTINVALIDErr =0x0B000406;
    public static int SOR_CERTHASEXPIREDErr =0x0B000407;
    public static int SOR_CERTREVOKEDErr =0x0B000408;
    public static int SOR_SIGNDATAErr =0x0B000409;
    public static int SOR_VERIFYSIGNDATAErr =0x0B000410;
    public static int SOR_READFILEErr =0x0B000411;
    public static int SOR_WRITEFILEErr =0x0B000412;
    public static int SOR_SECRETSEG_MENTErr =0x0B000413;
    public static int SOR_SECERTRECOVERYErr =0x0B000414;
    public static int SOR_ENCRYPTDATAErr =0x0B000415;
    public static int SOR_DECRYPTDATAErr =0x0B000416;
    public static int SOR_PKCS7ENCODEErr =0x0B000417;
    public static int SOR_XMLENCODEErr =0x0B000418;
    public static int SOR_PARAMETERNOTSUPPORTErr =0x0B000419;
    public static int SOR_CTLNOTFOUND =0x0B000420;
    public static int SOR_APPNOTFOUND =0x0B000421;

    /**
     * Each instance creates its own serverErrCode, used only to call getGmInvalidArgument, which
     * is static, so every instance gives the same answer.
     */
    serverErrCode servererr =new serverErrCode();


    /**
     * Here 0 is a "no specific mapping" marker, not success; callers replace it with their own
     * failure code. The comparison reads the current GM_INVALID_ARGUMENT, so setGmInvalidArgument
     * changes which input matches.
     */
    private long convertServerErrToLocal(long serverErr){
        if(serverErr==servererr.getGmInvalidArgument()){
            return  SOR_PARAMETERNOTSUPPORTErr;
        }else{
            return 0;
        }
    }

    /**
     * Example: 0 gives SOR_OK; 0x0400000F gives SOR_PARAMETERNOTSUPPORTErr (0x0B000419);
     * 0x04000003 has no mapping, so it gives SOR_ENCRYPTDATAErr (0x0B000415).
     */
    public long singleEncryptErr(long serverErr) {
        if(serverErr==0){
            return  SOR_OK;
        }else{
            long error  = convertServerErrToLocal(serverErr);
            // Because the helper's 0 is replaced here, a nonzero server code never comes back as
            // 0.
            if(error==0){
                return  SOR_ENCRYPTDATAErr;
            }else{
                return error;
            }
        }
    }

    /**
     * Works like singleEncryptErr, except unmapped nonzero codes become SOR_DECRYPTDATAErr.
     */
    public long singleDecryptErr(long serverErr) {
        if(serverErr==0){
            return  SOR_OK;
        }else{
            long error  = convertServerErrToLocal(serverErr);
            // Example: 0x0400000C is unmapped, so the result is 0x0B000416; 0x0400000F still
            // becomes 0x0B000419.
            if(error==0){
                return  SOR_DECRYPTDATAErr;
            }else{
                return error;
            }
        }
    }
}
