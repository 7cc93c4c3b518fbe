package svsstub;

/**
 * SIGN_MESSAGE, VERIFY_SIGNED_MESSAGE and their INIT/UPDATE/FINAL.
 */
public class MessageHandlers {

    static void register(SvsStubServer server) {
    }
}
