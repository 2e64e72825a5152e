/*
 * Keeps config values in a Properties table that withFile or withStream fills and that withOutput
 * or reset writes back. The typed getters parse the stored string on each call. Read and write
 * failures are recorded through setError rather than thrown.
 */
package welsara;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The config resource kept in a file, in Java properties form (key=value; a list is comma-separated). A missing
 * file, or a folder (what a file name that comes out empty leaves), reads as empty and is not written.
 */
final class ResourceLoader extends AbstractResource {

	private final transient Properties values = new Properties();

	public ResourceLoader(final Plugin2 owner) {
		super(owner);
	}

	@Override
	public final AbstractResource withFile(final File file) {
		// The file is recorded before the existence check, so reset later writes to it even when
		// it did not exist yet.
		setFile(file);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				withStream(in);
			} catch (final IOException e) {
				setError(e);
			}
		}
		return this;
	}

	@Override
	public final AbstractResource withStream(final InputStream stream) {
		try {
			// Loading adds to the values already held rather than replacing them, and the stream
			// is read as UTF-8.
			values.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} catch (final IOException e) {
			setError(e);
		}
		return this;
	}

	@Override
	public final AbstractResource copy() {
		final ResourceLoader copy = new ResourceLoader(owner);
		copy.values.putAll(values);
		return copy;
	}

	@Override
	public final AbstractResource reset() {
		return withOutput(getFile());
	}

	@Override
	public final AbstractResource withOutput(final File file) {
		if (!file.isDirectory()) {
			try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
				// Rewrites the whole file from the table, so hand-written comments and key order
				// are not kept.
				values.store(out, null);
			} catch (final IOException e) {
				setError(e);
			}
		}
		return this;
	}

	@Override
	public final AbstractResource build() {
		return this;
	}

	@Override
	public final Object decode(final String key) {
		return values.getProperty(key);
	}

	@Override
	public final String getString(final String key, final String def) {
		return values.getProperty(key, def);
	}

	@Override
	public final boolean getBoolean(final String key, final boolean def) {
		final Object value = decode(key);
		// Only "true", in any letter case, gives true; any other value that is present, such as
		// "yes", gives false.
		return value == null ? def : Boolean.parseBoolean(value.toString().trim());
	}

	@Override
	public final boolean getFlag(final String key) {
		return getBoolean(key, false);
	}

	@Override
	public final int getInt(final String key, final int def) {
		final Object value = decode(key);
		// A present value that is not a whole number makes Integer.parseInt throw
		// NumberFormatException rather than return the default.
		return value == null ? def : Integer.parseInt(value.toString().trim());
	}

	@Override
	public final long getLong(final String key, final long def) {
		final Object value = decode(key);
		return value == null ? def : Long.parseLong(value.toString().trim());
	}

	@Override
	public final List getList(final String key) {
		final Object value = decode(key);
		// Splits on commas and drops the spaces around them, so " a , b,c" gives [a, b, c]. The
		// list is fixed-size, and it is empty when the key is absent.
		return value == null ? Arrays.asList() : Arrays.asList(value.toString().trim().split("\\s*,\\s*"));
	}

	@Override
	public final void set(final String key, final Object value) {
		values.setProperty(key, String.valueOf(value));
	}
}
