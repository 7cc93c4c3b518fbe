package svsstub;

/**
 * SIGN_DATA, VERIFY_SIGNED_DATA, their INIT/UPDATE/FINAL, SIGN_MESSAGE, VERIFY_SIGNED_MESSAGE and their INIT/UPDATE/FINAL.
 */
public class SignHandlers {

    static void register(SvsStubServer server) {
    }
}
