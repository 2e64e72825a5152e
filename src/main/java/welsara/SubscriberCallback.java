package welsara;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the servers that answer a ping (DecodingSyncTask) while it listens on the event poller.
 */
final class SubscriberCallback implements PermissionCheck {

	private final transient CopyOnWriteArrayList senders;

	SubscriberCallback(DecodingSyncTask task, CopyOnWriteArrayList senders) {
		this.senders = senders;
	}

	@Override
	public final boolean onMessage(Sender sender, Message message, String input) {
		if (message == Message.SESSION_ID) {
			// addIfAbsent keeps each answering server once, however often it answers.
			senders.addIfAbsent(sender);
		}
		// This returns true for every message, answered or not.
		return true;
	}
}
