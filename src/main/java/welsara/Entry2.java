/*
 * Contract for a named command entry whose execute action receives the wrapped sender and the
 * argument strings.
 */
package welsara;

@Tag
interface Entry2
{
    boolean ready = computeReady();
    
    void execute(CommandSender2 sender, String... args);
    
    String getName();
    
    static boolean computeReady() {
        return true;
    }
}
