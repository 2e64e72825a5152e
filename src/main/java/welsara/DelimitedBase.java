package welsara;

import java.util.ArrayList;
import java.util.List;

/**
 * A text table filled row by row. A cell's text may hold several lines; each column is as wide as its widest line.
 */
abstract class DelimitedBase {

	/**
	 * Each row is a List of cells; a cell can be any object and is shown through String.valueOf.
	 */
	private final transient List rows = new ArrayList();

	/** Starts a new row; its cells are added to currentRow(). */
	public final void startRow() {
		rows.add(new ArrayList());
	}

	public final List currentRow() {
		// Throws IndexOutOfBoundsException if startRow has not been called yet.
		return (List) rows.get(rows.size() - 1);
	}

	/** The number of rows. */
	public final int getCount() {
		return rows.size();
	}

	/** The number of columns: the most cells a row has. */
	public final int columnCount() {
		// Zero when there are no rows; rows may differ in length.
		int columns = 0;
		for (Object row : rows) {
			columns = Math.max(columns, ((List) row).size());
		}
		return columns;
	}

	/** The number of text lines a row takes. */
	public final int linesFor(int row) {
		// Starts at one, so a row with no cells still takes a line.
		int lines = 1;
		for (Object cell : (List) rows.get(row)) {
			lines = Math.max(lines, linesOf(cell).length);
		}
		return lines;
	}

	/** The width of a column: its widest line. */
	public final int widthOf(int column) {
		int width = 0;
		for (Object row : rows) {
			// Rows shorter than the column add nothing to its width.
			if (column < ((List) row).size()) {
				for (String line : linesOf(((List) row).get(column))) {
					width = Math.max(width, line.length());
				}
			}
		}
		return width;
	}

	/** A cell's lines, each padded to its column's width, as many as its row takes. */
	public final String[] valuesAt(int row, int column) {
		final List cells = (List) rows.get(row);
		// A missing cell counts as having no lines and comes out as blank padding.
		final String[] lines = column < cells.size() ? linesOf(cells.get(column)) : new String[0];
		final String[] values = new String[linesFor(row)];
		final int width = widthOf(column);
		for (int i = 0; i < values.length; i++) {
			// Lines past the cell's own, up to the row's height, are blank. For example, "ab\ncde"
			// in a column of width 3 gives "ab " and "cde".
			final StringBuilder sb = new StringBuilder(i < lines.length ? lines[i] : "");
			while (sb.length() < width) {
				sb.append(' ');
			}
			values[i] = sb.toString();
		}
		return values;
	}

	/** The lines of one row. */
	public abstract String[] getValues(int index);

	/** Every line of the table. */
	public abstract String[] getAllValues();

	private static String[] linesOf(Object cell) {
		// The -1 keeps trailing empty lines, so "a\n" is two lines. A null cell shows as "null".
		return String.valueOf(cell).split("\n", -1);
	}
}
