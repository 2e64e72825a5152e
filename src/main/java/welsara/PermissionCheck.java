/*
 * Callback contract taking a sender, a message and input text, and returning a boolean.
 */
package welsara;

interface PermissionCheck
{
    boolean onMessage(final Sender sender, final Message message, final String input);
}
