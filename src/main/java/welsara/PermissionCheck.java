package welsara;

interface PermissionCheck
{
    boolean canExecute(final Sender sender, final Message message, final String input);
}
