/*
 * Wraps one JDBC connection and runs the plug-in's SQL on it: punishment lookups and deletions in
 * history, login and switch records, and an events table used as a message queue between servers.
 * Stored dates and expiry checks take their time from getTime, the database clock, not the
 * server's own. Methods marked SneakyThrows let SQLExceptions escape unchecked; count alone
 * declares them. close releases the wrapped connection, so a caller takes one, runs its queries
 * and closes it in a finally block, as BanManager does.
 */
package welsara;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import lombok.SneakyThrows;
import welsara.api.Entry;
import welsara.api.Events;

/**
 * One connection of the ConnectionSource pool and the queries the plug-in runs on it. Closing it hands it back to the pool.
 * Tables: history (punishments), logins, switches, events; see ConnectionSource.
 */
final class DatabaseConnection {
    private final transient Connection connection;
    /**
     * Supplies the plug-in for async notifications and this server's name for published events.
     */
    private final transient ConnectionSource source;

    DatabaseConnection(Connection connection, ConnectionSource source) {
        this.connection = connection;
        this.source = source;
    }

    @SneakyThrows
    public final boolean isClosed() {
        return connection.isClosed();
    }

    @SneakyThrows
    public final void close() {
        connection.close();
    }

    /** The database clock, in milliseconds. */
    @SneakyThrows
    public final long getTime() {
        // Reads the single row; getTimestamp converts it to epoch milliseconds.
        try (Statement statement = connection.createStatement(); ResultSet row = statement.executeQuery("SELECT CURRENT_TIMESTAMP")) {
            row.next();
            return row.getTimestamp(1).getTime();
        }
    }

    @SneakyThrows
    public final QueryStatement prepareStatement(String sql) {
        return new QueryStatement(connection.prepareStatement(sql));
    }

    /** The newest active punishment of a kind for the uuid or the address; a null server takes every scope. */
    @SneakyThrows
    public final Punishment findActive(String uuid, String ip, Flags type, String server) {
        // Read once and used both in the expiry filter and for each Punishment, so the two agree.
        long now = getTime();
        // until <= 0 marks a permanent punishment, otherwise it must still lie ahead. With uuid OR
        // ip, a null uuid still matches by address and a null ip by uuid, since SQL equality with
        // NULL is never true.
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM history WHERE kind = ? AND active AND (until <= 0 OR until > ?) AND (uuid = ? OR ip = ?)"
                + (server == null ? "" : " AND (server IS NULL OR server = ?)") + " ORDER BY date DESC, id DESC LIMIT 1")) {
            statement.setString(1, type.name());
            statement.setLong(2, now);
            statement.setString(3, uuid);
            statement.setString(4, ip);
            // The fifth placeholder exists only when the server clause was appended, so it is
            // bound only then.
            if (server != null) {
                statement.setString(5, server);
            }
            // LIMIT 1 leaves at most one row; an empty list means no active punishment.
            List<Punishment> found = read(statement, now);
            return found.isEmpty() ? null : found.get(0);
        }
    }

    /** One player's punishments of a kind, newest first; a null server takes every scope. */
    @SneakyThrows
    public final List<Punishment> getPunishments(String uuid, Flags type, String server) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM history WHERE kind = ? AND uuid = ?"
                + (server == null ? "" : " AND (server IS NULL OR server = ?)") + " ORDER BY date DESC, id DESC")) {
            statement.setString(1, type.name());
            statement.setString(2, uuid);
            if (server != null) {
                statement.setString(3, server);
            }
            return read(statement, getTime());
        }
    }

    /** A page (from 0) of the punishments of a kind across all players, oldest first. */
    @SneakyThrows
    public final List<Punishment> getPunishments(Flags type, int page, int perPage) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM history WHERE kind = ? ORDER BY date, id LIMIT ? OFFSET ?")) {
            statement.setString(1, type.name());
            statement.setInt(2, perPage);
            // Page 2 with perPage 10 skips 20 rows and returns rows 21 to 30; a page past the end
            // gives an empty list.
            statement.setInt(3, page * perPage);
            return read(statement, getTime());
        }
    }

    /** The number of rows of a kind in a table. */
    public final long count(QueryType table, Flags type) throws SQLException {
        // The table goes into the SQL text through its toString, since a placeholder cannot name a
        // table; only the kind is bound.
        try (PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE kind = ?")) {
            statement.setString(1, type.name());
            try (ResultSet row = statement.executeQuery()) {
                row.next();
                return row.getLong(1);
            }
        }
    }

    /** Deletes the punishments the player gave since the time (-1: all of them) and tells the API listeners of each. */
    @SneakyThrows
    public final void setExpiry(String uuid, long since) {
        // The rows are read before the DELETE so each removed uuid and kind can be reported; read
        // afterwards they would be gone. A since of -1 matches any non-negative date, so every row
        // of that operator.
        List<Entry> removed = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement("SELECT uuid, kind FROM history WHERE operator = ? AND date >= ?")) {
            statement.setString(1, uuid);
            statement.setLong(2, since);
            try (ResultSet row = statement.executeQuery()) {
                while (row.next()) {
                    removed.add(new Entry(row.getString(1), row.getString(2)));
                }
            }
        }
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM history WHERE operator = ? AND date >= ?")) {
            statement.setString(1, uuid);
            statement.setLong(2, since);
            statement.executeUpdate();
        }
        // Notices go out only after the DELETE has run; if it throws, no listener hears of rows
        // that remain.
        for (Entry entry : removed) {
            source.plugin.runAsync(new EntryRemovalNotifier(Events.getListeners(), entry, source.plugin));
        }
    }

    /** The player's latest login, by uuid or name. */
    @SneakyThrows
    public final PlayerData getPlayerData(String nameOrUuid) {
        // One parameter serves both the uuid match and the case-insensitive name match; the newest
        // login wins, id breaking same-date ties.
        try (PreparedStatement statement = connection.prepareStatement("SELECT name, uuid, ip FROM logins WHERE uuid = ? OR LOWER(name) = LOWER(?) ORDER BY date DESC, id DESC LIMIT 1")) {
            statement.setString(1, nameOrUuid);
            statement.setString(2, nameOrUuid);
            try (ResultSet row = statement.executeQuery()) {
                return row.next() ? new PlayerData(row.getString(1), row.getString(2), row.getString(3)) : null;
            }
        }
    }

    /** Every account (name, uuid, address) that logged in with the name or from the address, latest first. */
    @SneakyThrows
    public final List<PlayerData> findAll(String nameOrIp) {
        // Grouping collapses repeat logins into one entry per distinct name, uuid and address,
        // ordered by its latest login; a uuid that used three addresses appears three times.
        try (PreparedStatement statement = connection.prepareStatement("SELECT name, uuid, ip, MAX(date) FROM logins WHERE LOWER(name) = LOWER(?) OR ip = ? GROUP BY name, uuid, ip ORDER BY MAX(date) DESC")) {
            statement.setString(1, nameOrIp);
            statement.setString(2, nameOrIp);
            List<PlayerData> found = new ArrayList<>();
            try (ResultSet row = statement.executeQuery()) {
                while (row.next()) {
                    found.add(new PlayerData(row.getString(1), row.getString(2), row.getString(3)));
                }
            }
            return found;
        }
    }

    @SneakyThrows
    public final void recordLogin(String name, String ip, String uuid, boolean denied) {
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO logins (name, uuid, ip, denied, date) VALUES (?, ?, ?, ?, ?)")) {
            statement.setString(1, name);
            statement.setString(2, uuid);
            statement.setString(3, ip);
            statement.setBoolean(4, denied);
            // Stamped with the database clock, like every row written here.
            statement.setLong(5, getTime());
            statement.executeUpdate();
        }
    }

    @SneakyThrows
    public final void recordSwitch(String name, String uuid, String ip) {
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO switches (name, uuid, ip, date) VALUES (?, ?, ?, ?)")) {
            statement.setString(1, name);
            statement.setString(2, uuid);
            statement.setString(3, ip);
            statement.setLong(4, getTime());
            statement.executeUpdate();
        }
    }

    /** Publishes an event from this server. */
    public final void execute(Message kind, String payload) {
        // The server name comes from the source's sender, so every event carries its origin
        // server.
        write(kind.name(), source.getSender().getValue(), payload);
    }

    /** Stores one event of the named kind from the server. */
    @SneakyThrows
    public final void write(String kind, String server, String payload) {
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO events (kind, server, payload, date) VALUES (?, ?, ?, ?)")) {
            statement.setString(1, kind);
            statement.setString(2, server);
            statement.setString(3, payload);
            statement.setLong(4, getTime());
            statement.executeUpdate();
        }
    }

    /**
     * Hands every event stored after the offset to each listener (PermissionCheck) and returns the new offset.
     * At offset 0 (a poller's first run) the events already stored are skipped.
     */
    @SneakyThrows
    public final long poll(Collection listeners, long offset) {
        // Offset 0 means not started: the call only returns the highest stored id and delivers
        // nothing.
        if (offset == 0L) {
            try (Statement statement = connection.createStatement(); ResultSet row = statement.executeQuery("SELECT MAX(id) FROM events")) {
                row.next();
                long last = row.getLong(1);
                // An empty table yields NULL, so -1 is returned; the next call then takes the id >
                // -1 branch and delivers everything stored meanwhile, starting with id 1.
                return row.wasNull() ? -1L : last;
            }
        }
        try (PreparedStatement statement = connection.prepareStatement("SELECT id, kind, server, payload FROM events WHERE id > ? ORDER BY id")) {
            statement.setLong(1, offset);
            try (ResultSet row = statement.executeQuery()) {
                while (row.next()) {
                    // Rows come in id order, so the returned offset is the last id delivered; with
                    // no new rows it comes back unchanged.
                    offset = row.getLong(1);
                    // Enum valueOf throws IllegalArgumentException on a kind name this build does
                    // not know.
                    Message kind = Message.valueOf(row.getString(2));
                    Sender sender = new Sender(0, row.getString(3), row.getString(3));
                    // Every listener gets every row; an element that is not a PermissionCheck
                    // fails the cast with ClassCastException.
                    for (Object listener : listeners) {
                        ((PermissionCheck) listener).onMessage(sender, kind, row.getString(4));
                    }
                }
            }
        }
        return offset;
    }

    /**
     * Each row becomes a Punishment built with the same now, and the result set closes even if a
     * constructor throws.
     */
    private static List<Punishment> read(PreparedStatement statement, long now) throws SQLException {
        List<Punishment> found = new ArrayList<>();
        try (ResultSet row = statement.executeQuery()) {
            while (row.next()) {
                found.add(new Punishment(row, now));
            }
        }
        return found;
    }
}
