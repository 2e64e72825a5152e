/*
 * Holds the lazily read config and derives the debug checks from it. start creates the
 * ChatSettings only once, and both debug checks return false until it has run, so they can be
 * called before start.
 */
package welsara;

import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import lombok.SneakyThrows;

/**
 * The settings module: the config snapshot (ChatSettings), the debug output and the peak player count.
 */
final class Settings extends BaseTask {

	protected transient ChatSettings config;
	protected transient int peakCount;
	protected transient boolean firstRun = true;
	protected transient UpdateChecker updateChecker;
	protected final transient DateFormatHolder dateFormat = new DateFormatHolder(this);

	public Settings(final Plugin2 plugin) {
		super(plugin);
	}

	/**
	 * Reads the config, once: the modules that need it first call this themselves.
	 */
	@Override
	public final void start() {
		// Later calls keep the existing snapshot rather than rereading the config.
		if (config == null) {
			config = new ChatSettings(plugin);
		}
	}

	public final boolean isDebugEnabled() {
		return config != null && config.debugMode;
	}

	public final boolean isDebugLevel(final int level) {
		// The level is compared against config.pollInterval; for example, pollInterval 2 passes
		// levels 0 to 2 and rejects 3.
		return config != null && config.pollInterval >= level;
	}

	public final void debug(final String message) {
		plugin.getLogger().info(message);
	}

	public final void debug(final int level, final String message) {
		if (isDebugLevel(level)) {
			debug(message);
		}
	}

	@SneakyThrows
	public final void logMetaData(final ResultSetMetaData metaData) {
		// JDBC columns are 1-based, so the loop runs from 1 to getColumnCount inclusive and logs
		// one label-and-type line per column.
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			debug(metaData.getColumnLabel(i) + ' ' + metaData.getColumnTypeName(i));
		}
	}

	public final SimpleDateFormat createFormat(final CharSequence format, final String pattern) {
		// An empty format falls back to the pattern; any other format is used as given and the
		// pattern is ignored.
		return new SimpleDateFormat(format.length() == 0 ? pattern : format.toString());
	}
}
