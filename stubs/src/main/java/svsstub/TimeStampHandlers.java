package svsstub;

/**
 * CREATE_TIMESTAMP_RESP_REQ, VERIFY_TIMESTAMP_REQ and HASH_INIT_REQ, HASH_UPDATE_REQ, HASH_FINAL_REQ.
 */
public class TimeStampHandlers {

    static void register(SvsStubServer server) {
    }
}
