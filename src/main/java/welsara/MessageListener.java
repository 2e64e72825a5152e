package welsara;

interface MessageListener
{
    boolean onMessage(final Sender sender, final Message message, final String input);
}
