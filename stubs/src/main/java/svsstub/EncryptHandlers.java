package svsstub;

/**
 * SINGLE_ENCRYPT_DATA_REQ, DECRYPT_DATA_REQ, SINGLE_DECRYPT_DATA_REQ, ENCRYPT_DATA_REQ_INIT/UPDATE/FINAL and DECRYPT_DATA_REQ_INIT/UPDATE/FINAL.
 */
public class EncryptHandlers {

    static void register(SvsStubServer server) {
    }
}
