package welsara;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DelimitedValues extends DelimitedBase {
    private transient boolean trailingSeparator;

    public DelimitedValues() {
    }

    public DelimitedValues(final boolean trailingSeparator) {
        this();
        this.trailingSeparator = trailingSeparator;
    }

    @Override
    public final String[] getValues(final int index) {
        if (index < 0 || index >= this.getCount()) {
            throw new IllegalArgumentException();
        }
        final int columns = this.columnsFor(index);
        final List rows = new ArrayList(columns);
        for (int i = 0; i < columns; ++i) {
            final StringBuilder sb = new StringBuilder();
            if (this.trailingSeparator) {
                sb.append('|');
            }
            rows.add(sb);
        }
        if (rows.size() != columns) {
            throw new IllegalStateException();
        }
        final int rowCount = this.rowCount();
        for (int i = 0; i < rowCount; ++i) {
            final String[] values = this.valuesAt(index, i);
            if (values.length != columns) {
                throw new IllegalStateException();
            }
            for (int j = 0; j < columns; ++j) {
                final StringBuilder sb = (StringBuilder) rows.get(j);
                if (i > 0 && this.trailingSeparator) {
                    sb.append('|');
                }
                sb.append(values[j]);
            }
        }
        if (this.trailingSeparator) {
            for (int j = 0; j < columns; ++j) {
                ((StringBuilder) rows.get(j)).append('|');
            }
        }
        if (rows.size() != columns) {
            throw new IllegalStateException();
        }
        final List data = new ArrayList(columns);
        for (int i = 0; i < columns; ++i) {
            data.add(((StringBuilder) rows.get(i)).toString());
        }
        if (data.size() != columns) {
            throw new IllegalStateException();
        }
        return (String[]) data.toArray(new String[data.size()]);
    }

    @Override
    public final String[] getAllValues() {
        final List lines = new ArrayList();
        String lead = null;
        if (this.trailingSeparator) {
            lead = this.buildPrefix();
            lines.add(lead);
        }
        final int count = this.getCount();
        for (int i = 0; i < count; ++i) {
            if (i > 0 && this.trailingSeparator) {
                lines.add(lead);
            }
            Collections.addAll(lines, this.getValues(i));
        }
        if (this.trailingSeparator) {
            lines.add(lead);
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    // border line such as "+---+--+", one dash per unit of width
    private String buildPrefix() {
        final StringBuilder prefix = new StringBuilder();
        prefix.append('+');
        final int rowCount = this.rowCount();
        for (int i = 0; i < rowCount; ++i) {
            if (i > 0) {
                prefix.append('+');
            }
            for (int j = 0; j < this.widthOf(i); ++j) {
                prefix.append('-');
            }
        }
        prefix.append('+');
        return prefix.toString();
    }
}
