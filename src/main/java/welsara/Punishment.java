package welsara;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One row of the punishment table. A null server is a punishment for every server; an until of 0 or less never expires.
 * Sorted newest first.
 */
final class Punishment implements Comparable<Punishment> {
    private final transient Flags type;
    private final transient String uuid;
    private final transient String reason;
    private final transient String origin;
    private final transient long date;
    private final transient long until;
    private final transient boolean active;

    /**
     * kind must name a Flags constant, or valueOf throws IllegalArgumentException.
     */
    Punishment(ResultSet row, long now) throws SQLException {
        this.type = Flags.valueOf(row.getString("kind"));
        this.uuid = row.getString("uuid");
        this.reason = row.getString("reason");
        this.origin = row.getString("operator");
        this.date = row.getLong("date");
        // getLong gives 0 for an SQL NULL, so a row with no until counts as permanent.
        this.until = row.getLong("until");
        // Active needs the stored flag and an until that is 0 or less or still after now. Example:
        // until 1000 with now 1500 is inactive even when the row says active.
        this.active = row.getBoolean("active") && (this.until <= 0L || this.until > now);
    }

    static String guard() {
        return null;
    }

    public final Flags getType() {
        return type;
    }

    public final String getUuid() {
        return uuid;
    }

    public final String getReason() {
        return reason;
    }

    /** Who gave it: a player's uuid, or a name. */
    public final String getOrigin() {
        return origin;
    }

    public final long getDate() {
        return date;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isPermanent() {
        return until <= 0L;
    }

    /** Kicks have no state; the other kinds are active or not. */
    public final boolean showsState() {
        return type != Flags.KICK;
    }

    @Override
    public final int compareTo(Punishment other) {
        // Arguments are swapped so larger dates sort first. Long.compare avoids the overflow of
        // subtracting two longs.
        return Long.compare(other.date, date);
    }
}
