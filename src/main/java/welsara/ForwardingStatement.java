/*
 * Wraps a PreparedStatement and passes each JDBC call it overrides to that statement, so a
 * subclass can replace only the calls it needs to change. Each forwarding method gets the delegate
 * through getStatement, makes the same call with the same arguments, and returns the delegate's
 * result untouched. Any Throwable the delegate raises is caught and handed to rethrow. rethrow
 * throws that same object again without wrapping it, so checked SQLExceptions still reach callers
 * even though the overriding signatures drop the throws clause. The only instance state is the
 * final delegate reference, set once in the constructor.
 */
package welsara;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Package-private and abstract, so it serves only as a base inside this package. The overrides
 * leave out throws SQLException, which Java allows because an override may declare fewer checked
 * exceptions. Code holding a ForwardingStatement reference therefore compiles without catching
 * SQLException, while code typed as PreparedStatement still has to handle it.
 */
abstract class ForwardingStatement
implements PreparedStatement {
    /**
     * The statement that every forwarded call goes to. It is final, so one wrapper forwards to one
     * statement for its whole life. The forwarding methods always read it through getStatement,
     * never directly.
     */
    private final transient PreparedStatement statement;
    protected static transient String marker = "194537";
    protected static transient String secondaryMarker = "85868";

    
    /**
     * There is no null check, so a null delegate is accepted here. It fails only at the first
     * forwarded call: the NullPointerException is raised inside that method's try block and passes
     * through rethrow unchanged.
     */
    public ForwardingStatement(PreparedStatement statement) {
        this.statement = statement;
    }

    
    /**
     * Every forwarding method calls this getter instead of reading the field. A subclass that
     * overrides it therefore redirects all calls at once, for example to pick a different
     * statement for each call.
     */
    public PreparedStatement getStatement() {
        return this.statement;
    }

    @Override
    public ResultSet executeQuery() {
        try {
            return this.getStatement().executeQuery();
        }
        catch (Throwable thrown) {
            // rethrow never returns normally. Its RuntimeException return type only lets this line
            // be written as a throw, which tells the compiler the method cannot finish without a
            // value.
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int executeUpdate() {
        try {
            return this.getStatement().executeUpdate();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNull(int paramIndex, int sqlType) {
        try {
            this.getStatement().setNull(paramIndex, sqlType);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBoolean(int index, boolean value) {
        try {
            this.getStatement().setBoolean(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setByte(int index, byte value) {
        try {
            this.getStatement().setByte(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setShort(int index, short value) {
        try {
            this.getStatement().setShort(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setInt(int index, int value) {
        try {
            this.getStatement().setInt(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setLong(int index, long value) {
        try {
            this.getStatement().setLong(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setFloat(int index, float value) {
        try {
            this.getStatement().setFloat(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setDouble(int index, double value) {
        try {
            this.getStatement().setDouble(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBigDecimal(int index, BigDecimal value) {
        try {
            this.getStatement().setBigDecimal(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setString(int index, String value) {
        try {
            this.getStatement().setString(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBytes(int index, byte ... bytes) {
        try {
            this.getStatement().setBytes(index, bytes);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setDate(int index, Date value) {
        try {
            this.getStatement().setDate(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setTime(int index, Time value) {
        try {
            this.getStatement().setTime(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setTimestamp(int index, Timestamp value) {
        try {
            this.getStatement().setTimestamp(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setAsciiStream(int index, InputStream value, int size) {
        try {
            this.getStatement().setAsciiStream(index, value, size);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    @Deprecated
    public void setUnicodeStream(int index, InputStream value, int size) {
        try {
            this.getStatement().setUnicodeStream(index, value, size);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBinaryStream(int index, InputStream value, int size) {
        try {
            this.getStatement().setBinaryStream(index, value, size);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void clearParameters() {
        try {
            this.getStatement().clearParameters();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setObject(int index, Object value, int sqlType) {
        try {
            this.getStatement().setObject(index, value, sqlType);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setObject(int index, Object value) {
        try {
            this.getStatement().setObject(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean execute() {
        try {
            return this.getStatement().execute();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void addBatch() {
        try {
            this.getStatement().addBatch();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setCharacterStream(int index, Reader value, int size) {
        try {
            this.getStatement().setCharacterStream(index, value, size);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setRef(int index, Ref value) {
        try {
            this.getStatement().setRef(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBlob(int index, Blob value) {
        try {
            this.getStatement().setBlob(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setClob(int index, Clob value) {
        try {
            this.getStatement().setClob(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setArray(int index, Array value) {
        try {
            this.getStatement().setArray(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public ResultSetMetaData getMetaData() {
        try {
            return this.getStatement().getMetaData();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setDate(int index, Date value, Calendar cal) {
        try {
            this.getStatement().setDate(index, value, cal);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setTime(int index, Time value, Calendar cal) {
        try {
            this.getStatement().setTime(index, value, cal);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setTimestamp(int index, Timestamp value, Calendar cal) {
        try {
            this.getStatement().setTimestamp(index, value, cal);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNull(int index, int sqlType, String typeName) {
        try {
            this.getStatement().setNull(index, sqlType, typeName);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setURL(int index, URL value) {
        try {
            this.getStatement().setURL(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public ParameterMetaData getParameterMetaData() {
        try {
            return this.getStatement().getParameterMetaData();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setRowId(int index, RowId x) {
        try {
            this.getStatement().setRowId(index, x);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNString(int index, String value) {
        try {
            this.getStatement().setNString(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNCharacterStream(int index, Reader value, long length) {
        try {
            this.getStatement().setNCharacterStream(index, value, length);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNClob(int index, NClob value) {
        try {
            this.getStatement().setNClob(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setClob(int index, Reader reader, long length) {
        try {
            this.getStatement().setClob(index, reader, length);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBlob(int index, InputStream inputStream, long length) {
        try {
            this.getStatement().setBlob(index, inputStream, length);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNClob(int index, Reader reader, long length) {
        try {
            this.getStatement().setNClob(index, reader, length);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setSQLXML(int index, SQLXML xmlObject) {
        try {
            this.getStatement().setSQLXML(index, xmlObject);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setObject(int index, Object x, int targetSqlType, int scaleOrLength) {
        try {
            this.getStatement().setObject(index, x, targetSqlType, scaleOrLength);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setAsciiStream(int index, InputStream x, long length) {
        try {
            this.getStatement().setAsciiStream(index, x, length);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBinaryStream(int index, InputStream x, long length) {
        try {
            this.getStatement().setBinaryStream(index, x, length);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setCharacterStream(int index, Reader reader, long length) {
        try {
            this.getStatement().setCharacterStream(index, reader, length);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setAsciiStream(int index, InputStream x) {
        try {
            this.getStatement().setAsciiStream(index, x);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBinaryStream(int index, InputStream x) {
        try {
            this.getStatement().setBinaryStream(index, x);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setCharacterStream(int index, Reader reader) {
        try {
            this.getStatement().setCharacterStream(index, reader);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNCharacterStream(int index, Reader value) {
        try {
            this.getStatement().setNCharacterStream(index, value);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setClob(int index, Reader reader) {
        try {
            this.getStatement().setClob(index, reader);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setBlob(int index, InputStream inputStream) {
        try {
            this.getStatement().setBlob(index, inputStream);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setNClob(int index, Reader reader) {
        try {
            this.getStatement().setNClob(index, reader);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setObject(int index, Object x, SQLType targetSqlType, int scaleOrLength) {
        try {
            this.getStatement().setObject(index, x, targetSqlType, scaleOrLength);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setObject(int index, Object x, SQLType targetSqlType) {
        try {
            this.getStatement().setObject(index, x, targetSqlType);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long executeLargeUpdate() {
        try {
            return this.getStatement().executeLargeUpdate();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public ResultSet executeQuery(String sql) {
        try {
            return this.getStatement().executeQuery(sql);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int executeUpdate(String sql) {
        try {
            return this.getStatement().executeUpdate(sql);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void close() {
        try {
            this.getStatement().close();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getMaxFieldSize() {
        try {
            return this.getStatement().getMaxFieldSize();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setMaxFieldSize(int max) {
        try {
            this.getStatement().setMaxFieldSize(max);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getMaxRows() {
        try {
            return this.getStatement().getMaxRows();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setMaxRows(int max) {
        try {
            this.getStatement().setMaxRows(max);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setEscapeProcessing(boolean enable) {
        try {
            this.getStatement().setEscapeProcessing(enable);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getQueryTimeout() {
        try {
            return this.getStatement().getQueryTimeout();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setQueryTimeout(int seconds) {
        try {
            this.getStatement().setQueryTimeout(seconds);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void cancel() {
        try {
            this.getStatement().cancel();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public SQLWarning getWarnings() {
        try {
            return this.getStatement().getWarnings();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void clearWarnings() {
        try {
            this.getStatement().clearWarnings();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setCursorName(String name) {
        try {
            this.getStatement().setCursorName(name);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean execute(String sql) {
        try {
            return this.getStatement().execute(sql);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public ResultSet getResultSet() {
        try {
            return this.getStatement().getResultSet();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getUpdateCount() {
        try {
            return this.getStatement().getUpdateCount();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean getMoreResults() {
        try {
            return this.getStatement().getMoreResults();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setFetchDirection(int direction) {
        try {
            this.getStatement().setFetchDirection(direction);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getFetchDirection() {
        try {
            return this.getStatement().getFetchDirection();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setFetchSize(int rows) {
        try {
            this.getStatement().setFetchSize(rows);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getFetchSize() {
        try {
            return this.getStatement().getFetchSize();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getResultSetConcurrency() {
        try {
            return this.getStatement().getResultSetConcurrency();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getResultSetType() {
        try {
            return this.getStatement().getResultSetType();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void addBatch(String sql) {
        try {
            this.getStatement().addBatch(sql);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void clearBatch() {
        try {
            this.getStatement().clearBatch();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int[] executeBatch() {
        try {
            return this.getStatement().executeBatch();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public Connection getConnection() {
        try {
            return this.getStatement().getConnection();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean getMoreResults(int current) {
        try {
            return this.getStatement().getMoreResults(current);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public ResultSet getGeneratedKeys() {
        try {
            return this.getStatement().getGeneratedKeys();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) {
        try {
            return this.getStatement().executeUpdate(sql, autoGeneratedKeys);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int executeUpdate(String sql, int ... columnIndexes) {
        try {
            return this.getStatement().executeUpdate(sql, columnIndexes);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int executeUpdate(String sql, String ... columnNames) {
        try {
            return this.getStatement().executeUpdate(sql, columnNames);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) {
        try {
            return this.getStatement().execute(sql, autoGeneratedKeys);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean execute(String sql, int ... columnIndexes) {
        try {
            return this.getStatement().execute(sql, columnIndexes);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean execute(String sql, String ... columnNames) {
        try {
            return this.getStatement().execute(sql, columnNames);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public int getResultSetHoldability() {
        try {
            return this.getStatement().getResultSetHoldability();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean isClosed() {
        try {
            return this.getStatement().isClosed();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setPoolable(boolean poolable) {
        try {
            this.getStatement().setPoolable(poolable);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean isPoolable() {
        try {
            return this.getStatement().isPoolable();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void closeOnCompletion() {
        try {
            this.getStatement().closeOnCompletion();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public boolean isCloseOnCompletion() {
        try {
            return this.getStatement().isCloseOnCompletion();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long getLargeUpdateCount() {
        try {
            return this.getStatement().getLargeUpdateCount();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public void setLargeMaxRows(long max) {
        try {
            this.getStatement().setLargeMaxRows(max);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long getLargeMaxRows() {
        try {
            return this.getStatement().getLargeMaxRows();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long[] executeLargeBatch() {
        try {
            return this.getStatement().executeLargeBatch();
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long executeLargeUpdate(String sql) {
        try {
            return this.getStatement().executeLargeUpdate(sql);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long executeLargeUpdate(String sql, int autoGeneratedKeys) {
        try {
            return this.getStatement().executeLargeUpdate(sql, autoGeneratedKeys);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long executeLargeUpdate(String sql, int ... columnIndexes) {
        try {
            return this.getStatement().executeLargeUpdate(sql, columnIndexes);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    @Override
    public long executeLargeUpdate(String sql, String ... columnNames) {
        try {
            return this.getStatement().executeLargeUpdate(sql, columnNames);
        }
        catch (Throwable thrown) {
            throw ForwardingStatement.rethrow(thrown);
        }
    }

    // Rethrows any throwable unchecked, so checked SQLExceptions pass through unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time. Each call site
        // infers T as RuntimeException because none declares a checked exception, and the compiler
        // then accepts the throw. The object thrown is the caught one, with its class, message,
        // cause and stack trace intact, so an SQLException reaches the caller as an SQLException.
        throw (T) throwable;
    }
}
