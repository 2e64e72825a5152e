/*
 * Treats any string containing a dot or a colon as IP-like, so "example.com" and "a:b" pass while
 * "localhost" fails.
 */
package welsara;

final class Validator {

    protected static transient String label = "";

    protected static transient String label0 = "17064";

    public static final boolean isIpLike(String string) {
        if (string.contains("."))
        {
            return true;
        }
        else
        {
            return string.contains(":");
        }
    }

}
