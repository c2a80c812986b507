/*
 * A read-only JDBC connection over CSV files, holding the file settings (path, extension,
 * separator, quote, header suppression, trimming) that the constructor reads from the driver
 * properties. createStatement and getMetaData hand this connection itself to a new CSVStatement or
 * CSVDatabaseMetaData, so those objects can reach its public settings. Transactions, savepoints,
 * catalogs, schemas, client info and timeouts are not kept: their setters do nothing and their
 * getters return fixed values. Unsupported variants either throw SQLException or return null,
 * depending on the method.
 */
package com.belretra.jdbc;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * JDBC Connection implementation for CSV
 *
 */
public class CSVConnection implements java.sql.Connection {

	/**
	 * Stays null when the no-argument constructor is used; only the two-argument constructor sets
	 * it.
	 */
	public String filePath = null;
	public String fileExtension = ".csv";
	public char separator = ',';
	public char quote = '"';
	/**
	 * When false, the first line of a file is treated as column headers.
	 */
	public boolean suppressHeaders = false;
	public boolean trimResults = true;
	
	public CSVConnection(){
        super();
	}

	/**
	 * A null info keeps every default; otherwise each absent property keeps its default value.
	 */
	public CSVConnection(String filePath, Properties info) {
		
		// DriverManager.println writes only if a log writer has been set on DriverManager.
		DriverManager.println("CSV Jdbc: CSVConnection(filePath="+filePath+")");
		
        this.filePath = filePath;
        
        if(info != null){
        
	        fileExtension = info.getProperty("fileExtension", fileExtension);
	        // Only the first character of the property is used, so ";;" gives ';'; an empty value
	        // makes charAt(0) throw StringIndexOutOfBoundsException.
	        separator = info.getProperty("separator", new Character(separator).toString()).charAt(0);
	        quote = info.getProperty("quote", new Character(quote).toString()).charAt(0);
	        // Boolean.valueOf(String) is true only for "true" ignoring case; any other text, such
	        // as "1", gives false.
	        suppressHeaders = Boolean.valueOf(info.getProperty("suppressHeaders", String.valueOf(suppressHeaders)));
	        trimResults = Boolean.valueOf(info.getProperty("trimResults", String.valueOf(trimResults)));
        }

		DriverManager.println("CSV Jdbc: CSVConnection(filePath="+filePath+", file extension="+fileExtension+", separator="+separator+", suppress headers="+suppressHeaders+")");
		
    }

	@Override
	public final void setAutoCommit(boolean autoCommit) throws SQLException {		
	}

	@Override
	public final void setReadOnly(boolean readOnly) throws SQLException {		
	}

	@Override
	public final void setCatalog(String catalog) throws SQLException {
	}

	@Override
	public final void setTransactionIsolation(int level) throws SQLException {
	}

	@Override
	public final void setTypeMap(Map<String, Class<?>> map) throws SQLException {		
	}

	@Override
	public final boolean getAutoCommit() throws SQLException {
		// Fixed regardless of setAutoCommit, which stores nothing.
		return false;
	}

	@Override
	public final boolean isClosed() throws SQLException {
		// Stays false even after close(), which releases nothing.
		return false;
	}

	@Override
	public final DatabaseMetaData getMetaData() throws SQLException {
		// A new metadata object on every call, built around this connection.
		return new CSVDatabaseMetaData(this);
	}

	@Override
	public final boolean isReadOnly() throws SQLException {
		// Reported read-only whatever is passed to setReadOnly.
		return true;
	}

	@Override
	public final String getCatalog() throws SQLException {
		return null;
	}

	@Override
	public final int getTransactionIsolation() throws SQLException {
		// 0 equals Connection.TRANSACTION_NONE.
		return 0;
	}

	@Override
	public final SQLWarning getWarnings() throws SQLException {
		return null;
	}

	@Override
	public final Map<String, Class<?>> getTypeMap() throws SQLException {
		// A new empty map each call, since setTypeMap discards its argument.
		return new Hashtable<String, Class<?>>();
	}

	@Override
	public final Statement createStatement() throws SQLException {
		// Each call creates a fresh statement bound to this connection's settings.
		return new CSVStatement(this);
	}

	@Override
	public final PreparedStatement prepareStatement(String sql) throws SQLException {
		throw new SQLException("prepareStatement() not implemented yet");
	}

	@Override
	public final CallableStatement prepareCall(String sql) throws SQLException {
		throw new SQLException("prepareCall() not implemented yet");
	}

	@Override
	public final String nativeSQL(String sql) throws SQLException {
		throw new SQLException("nativeSQL() not implemented yet");
	}

	@Override
	public final void commit() throws SQLException {		
	}

	@Override
	public final void rollback() throws SQLException {
	}

	@Override
	public final void close() throws SQLException {
	}

	@Override
	public final void clearWarnings() throws SQLException {
	}

	@Override
	public final java.sql.Statement createStatement(int resultSetType,
			int resultSetConcurrency) throws SQLException {
		// Unlike the three-argument variant below, which returns null, this two-argument form
		// throws.
		throw new SQLException("createStatement() not implemented yet");
	}

	@Override
	public final PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		throw new SQLException("prepareStatement() not implemented yet");
	}

	@Override
	public final CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		throw new SQLException("prepareCall() not implemented yet");
	}

	@Override
	public final Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return null;
	}

	@Override
	public final int getHoldability() throws SQLException {
		// Fixed value; setHoldability ignores its argument.
		return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public final CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// Returns null instead of throwing, unlike the shorter prepareCall variants.
		return null;
	}

	@Override
	public final PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return null;
	}

	@Override
	public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		return null;
	}

	@Override
	public final PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		return null;
	}

	@Override
	public final PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		return null;
	}

	@Override
	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {		
	}

	@Override
	public final void rollback(Savepoint savepoint) throws SQLException {
	}


	@Override
	public final void setHoldability(int holdability) throws SQLException {
	}

	@Override
	public final Savepoint setSavepoint() throws SQLException {
		// No savepoint is ever created, so rollback(Savepoint) and releaseSavepoint have nothing
		// to act on.
		return null;
	}

	@Override
	public final Savepoint setSavepoint(String name) throws SQLException {
		return null;
	}

	// The methods java.sql.Connection gained since: this connection has no large objects, typed
	// arrays, client info, schemas or timeouts.

	@Override
	public final java.sql.Clob createClob() throws SQLException {
		throw new SQLException("createClob() not implemented yet");
	}

	@Override
	public final java.sql.Blob createBlob() throws SQLException {
		throw new SQLException("createBlob() not implemented yet");
	}

	@Override
	public final java.sql.NClob createNClob() throws SQLException {
		throw new SQLException("createNClob() not implemented yet");
	}

	@Override
	public final java.sql.SQLXML createSQLXML() throws SQLException {
		throw new SQLException("createSQLXML() not implemented yet");
	}

	@Override
	public final boolean isValid(int timeout) throws SQLException {
		// Reports valid for any timeout without checking the file path.
		return true;
	}

	@Override
	public final void setClientInfo(String name, String value) {
	}

	@Override
	public final void setClientInfo(Properties properties) {
	}

	@Override
	public final String getClientInfo(String name) throws SQLException {
		return null;
	}

	@Override
	public final Properties getClientInfo() throws SQLException {
		// A new empty Properties each call, as setClientInfo stores nothing.
		return new Properties();
	}

	@Override
	public final java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new SQLException("createArrayOf() not implemented yet");
	}

	@Override
	public final java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new SQLException("createStruct() not implemented yet");
	}

	@Override
	public final void setSchema(String schema) throws SQLException {
	}

	@Override
	public final String getSchema() throws SQLException {
		return null;
	}

	@Override
	public final void abort(java.util.concurrent.Executor executor) throws SQLException {
	}

	@Override
	public final void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
	}

	@Override
	public final int getNetworkTimeout() throws SQLException {
		// 0 is the JDBC value for no timeout; setNetworkTimeout ignores its arguments.
		return 0;
	}

	@Override
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("unwrap() not implemented yet");
	}

	@Override
	public final boolean isWrapperFor(Class<?> iface) throws SQLException {
		// False for every interface, matching unwrap, which always throws.
		return false;
	}
}
