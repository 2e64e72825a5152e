package welsara;

/**
 * A module that knows the players online on its host (Plugin2.getPlayerList()).
 */
abstract class BaseListProvider extends BaseTask {

	public BaseListProvider(final Plugin2 plugin) {
		super(plugin);
	}

	public abstract int getOnlineCount();

	public abstract CommandSender2[] getOnlineSenders();

	/**
	 * The senders serve as the player objects unless a subclass overrides this.
	 */
	public Object[] playerObjects() {
		return getOnlineSenders();
	}

	@Override
	public void start() {
	}

	static String list() {
		return null;
	}
}
