/*
 * Renders rows of column cells as text lines, optionally framed with ASCII borders. A row may span
 * several lines, so getValues stitches each column's strings together line by line into one string
 * per line. getAllValues stacks the lines of every row in order, adding a "+---+" border line
 * before the first row, between rows and after the last when bordered.
 */
package welsara;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DelimitedValues extends DelimitedBase {
    private transient boolean bordered;

    public DelimitedValues() {
    }

    /**
     * Delegates to the no-argument constructor; without this flag, bordered stays false.
     */
    public DelimitedValues(final boolean bordered) {
        this();
        this.bordered = bordered;
    }

    @Override
    public final String[] getValues(final int index) {
        // Valid row indexes run from 0 to getCount() minus 1.
        if (index < 0 || index >= this.getCount()) {
            throw new IllegalArgumentException();
        }
        // One builder per output line of this row, each opened with '|' when bordered.
        final int lineCount = this.linesFor(index);
        final List lines = new ArrayList(lineCount);
        for (int i = 0; i < lineCount; ++i) {
            final StringBuilder sb = new StringBuilder();
            if (this.bordered) {
                sb.append('|');
            }
            lines.add(sb);
        }
        if (lines.size() != lineCount) {
            throw new IllegalStateException();
        }
        final int columnCount = this.columnCount();
        for (int i = 0; i < columnCount; ++i) {
            final String[] values = this.valuesAt(index, i);
            // Every column must supply exactly one string per line of the row, or the lines would
            // become misaligned.
            if (values.length != lineCount) {
                throw new IllegalStateException();
            }
            for (int j = 0; j < lineCount; ++j) {
                final StringBuilder sb = (StringBuilder) lines.get(j);
                // Separators go only between columns; for example, bordered cells "ab" and "c"
                // give "|ab|c|".
                if (i > 0 && this.bordered) {
                    sb.append('|');
                }
                sb.append(values[j]);
            }
        }
        // The closing '|' is appended after all columns so that it ends each line.
        if (this.bordered) {
            for (int j = 0; j < lineCount; ++j) {
                ((StringBuilder) lines.get(j)).append('|');
            }
        }
        if (lines.size() != lineCount) {
            throw new IllegalStateException();
        }
        final List data = new ArrayList(lineCount);
        for (int i = 0; i < lineCount; ++i) {
            data.add(((StringBuilder) lines.get(i)).toString());
        }
        if (data.size() != lineCount) {
            throw new IllegalStateException();
        }
        return (String[]) data.toArray(new String[data.size()]);
    }

    @Override
    public final String[] getAllValues() {
        final List lines = new ArrayList();
        // Built once and reused for the top line, every separator between rows, and the bottom
        // line.
        String border = null;
        if (this.bordered) {
            border = this.buildBorder();
            lines.add(border);
        }
        final int count = this.getCount();
        for (int i = 0; i < count; ++i) {
            if (i > 0 && this.bordered) {
                lines.add(border);
            }
            Collections.addAll(lines, this.getValues(i));
        }
        if (this.bordered) {
            lines.add(border);
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    // border line such as "+---+--+", one dash per unit of width
    private String buildBorder() {
        final StringBuilder prefix = new StringBuilder();
        prefix.append('+');
        final int columnCount = this.columnCount();
        for (int i = 0; i < columnCount; ++i) {
            if (i > 0) {
                prefix.append('+');
            }
            // widthOf is re-evaluated on every pass of the loop test.
            for (int j = 0; j < this.widthOf(i); ++j) {
                prefix.append('-');
            }
        }
        prefix.append('+');
        return prefix.toString();
    }
}
