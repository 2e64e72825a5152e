/*
 * Pauses the calling thread; an interrupt cuts the pause short and is re-flagged, not thrown.
 */
package welsara;

/**
 * Sleeps without reporting interruption.
 */
final class Delay {

    private Delay() {
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
