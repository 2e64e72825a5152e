/*
 * Ends a listening window: it first detaches the callback from the poller so no more answers are
 * collected, then sends the task's recipient one prefixed line for each non-null sender in the
 * shared list.
 */
package welsara;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ends a server ping: stops listening and lists the servers that answered.
 */
final class ScheduledTask implements Runnable {

	private final transient DecodingSyncTask task;
	private final transient EventPoller poller;
	private final transient SubscriberCallback callback;
	private final transient CopyOnWriteArrayList senders;

	ScheduledTask(DecodingSyncTask task, EventPoller poller, SubscriberCallback callback, CopyOnWriteArrayList senders) {
		this.task = task;
		this.poller = poller;
		this.callback = callback;
		this.senders = senders;
	}

	@Override
	public final void run() {
		// Detaching first stops the list growing while it is read.
		poller.removeListener(callback);
		for (Object sender : senders) {
			if (sender != null) {
				BaseCommand.sendMessage(task.recipient, Constants.PREFIX + sender);
			}
		}
	}
}
