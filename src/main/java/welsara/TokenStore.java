package welsara;

/**
 * Flag holder read by d8: a token is set.
 */
final class TokenStore {

    private static final Object TOKEN = new Object();

    private TokenStore() {
    }

    static Object get() {
        return TOKEN;
    }
}
