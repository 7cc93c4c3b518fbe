package svsstub;

/**
 * SIGN_DATA, VERIFY_SIGNED_DATA and their INIT/UPDATE/FINAL.
 */
public class SignHandlers {

    static void register(SvsStubServer server) {
    }
}
