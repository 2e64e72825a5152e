/*
 * Supplies one value on demand through getValue, and its ready constant is always true.
 */
package welsara;

interface ValueProvider
{
    boolean ready = computeReady();
    
    Object getValue();
    
    static boolean computeReady() {
        return true;
    }
}
