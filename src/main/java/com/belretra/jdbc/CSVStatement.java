package com.belretra.jdbc;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * JDBC Statement implementation for CSV: runs "SELECT columns FROM table" on the file
 * table + file extension in the connection's file path. The columns are "*" or a comma separated
 * list of column names (any case). The rows are read at once into a result set of text columns.
 */
public class CSVStatement implements Statement {

	private static final Pattern selectPattern =
		Pattern.compile("\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\S+?)\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * The connection whose files are read.
	 */
	public CSVConnection connection;

	/**
	 * The result of the last query, or null.
	 */
	public ResultSet resultSet;

	public CSVStatement(CSVConnection connection) {
		this.connection = connection;
	}

	/**
	 * Reads the selected columns of every record of the table's file.
	 * @throws SQLException if the query is no simple select, the file is missing, a column is
	 *         not found or a line does not have as many fields as the file has columns
	 */
	@Override
	public final ResultSet executeQuery(String sql) throws SQLException {
		Matcher matcher = selectPattern.matcher(sql);
		if (!matcher.matches())
			throw new SQLException("Syntax error in query: " + sql);

		String table = matcher.group(2);
		File file = new File(connection.filePath, table + connection.fileExtension);
		if (!file.isFile())
			throw new SQLException("Cannot open data file '" + file + "'");

		ArrayList rows = new ArrayList();
		String[] names;
		CSVReader reader = null;
		try {
			reader = new CSVReader(file.getPath(), connection.separator, connection.quote,
				connection.suppressHeaders, connection.trimResults);
			String select = matcher.group(1).trim();
			names = select.equals("*") ? reader.columnNames : select.split("\\s*,\\s*");
			int[] indexes = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				indexes[i] = select.equals("*") ? i : -1;
				for (int c = 0; !select.equals("*") && c < reader.columnNames.length; c++) {
					if (reader.columnNames[c].equalsIgnoreCase(names[i]))
						indexes[i] = c;
				}
				if (indexes[i] < 0)
					throw new SQLException("Column '" + names[i] + "' not found in table " + table);
				// the result's column keeps the file's spelling
				names[i] = reader.columnNames[indexes[i]];
			}
			while (reader.nextRecord()) {
				String[] row = new String[indexes.length];
				for (int i = 0; i < indexes.length; i++)
					row[i] = reader.getField(indexes[i]);
				rows.add(row);
			}
		}
		catch (IOException e) {
			throw new SQLException("Cannot read data file '" + file + "': " + e.getMessage(), e);
		}
		finally {
			if (reader != null)
				reader.close();
		}

		RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
		metaData.setColumnCount(names.length);
		for (int i = 0; i < names.length; i++) {
			metaData.setColumnName(i + 1, names[i]);
			metaData.setColumnLabel(i + 1, names[i]);
			metaData.setColumnType(i + 1, Types.VARCHAR);
			metaData.setNullable(i + 1, ResultSetMetaData.columnNullable);
		}
		CachedRowSet result = RowSetProvider.newFactory().createCachedRowSet();
		result.setMetaData(metaData);
		// each row is inserted before the one inserted last, so they are added from the end
		for (int r = rows.size() - 1; r >= 0; r--) {
			String[] row = (String[]) rows.get(r);
			result.moveToInsertRow();
			for (int i = 0; i < row.length; i++)
				result.updateString(i + 1, row[i]);
			result.insertRow();
			result.moveToCurrentRow();
		}
		result.beforeFirst();
		resultSet = result;
		return result;
	}

	/**
	 * Runs a query; its result is then {@link #getResultSet()}.
	 * @return true, since the result is a result set
	 */
	@Override
	public final boolean execute(String sql) throws SQLException {
		executeQuery(sql);
		return true;
	}

	@Override
	public final int executeUpdate(String sql) throws SQLException {
		// The files are read only.
		throw new SQLException("executeUpdate() not implemented yet");
	}

	@Override
	public final boolean getMoreResults() throws SQLException {
		// A query has only one result.
		resultSet = null;
		return false;
	}

	@Override
	public final int getUpdateCount() throws SQLException {
		return -1;
	}

	@Override
	public final void close() throws SQLException {
		resultSet = null;
	}

@Override
	public final void addBatch(String arg0) throws SQLException {
	}


	@Override
	public final void cancel() throws SQLException {
	}


	@Override
	public final void clearBatch() throws SQLException {
	}


	@Override
	public final void clearWarnings() throws SQLException {
	}


	@Override
	public final void closeOnCompletion() throws SQLException {
	}


	@Override
	public final boolean execute(String arg0, String[] arg1) throws SQLException {
		throw new SQLException("execute() not implemented yet");
	}


	@Override
	public final boolean execute(String arg0, int arg1) throws SQLException {
		throw new SQLException("execute() not implemented yet");
	}


	@Override
	public final boolean execute(String arg0, int[] arg1) throws SQLException {
		throw new SQLException("execute() not implemented yet");
	}


	@Override
	public final int[] executeBatch() throws SQLException {
		throw new SQLException("executeBatch() not implemented yet");
	}


	@Override
	public final int executeUpdate(String arg0, String[] arg1) throws SQLException {
		throw new SQLException("executeUpdate() not implemented yet");
	}


	@Override
	public final int executeUpdate(String arg0, int arg1) throws SQLException {
		throw new SQLException("executeUpdate() not implemented yet");
	}


	@Override
	public final int executeUpdate(String arg0, int[] arg1) throws SQLException {
		throw new SQLException("executeUpdate() not implemented yet");
	}


	@Override
	public final Connection getConnection() throws SQLException {
		return connection;
	}


	@Override
	public final int getFetchDirection() throws SQLException {
		return 0;
	}


	@Override
	public final int getFetchSize() throws SQLException {
		return 0;
	}


	@Override
	public final ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLException("getGeneratedKeys() not implemented yet");
	}


	@Override
	public final int getMaxFieldSize() throws SQLException {
		return 0;
	}


	@Override
	public final int getMaxRows() throws SQLException {
		return 0;
	}


	@Override
	public final boolean getMoreResults(int arg0) throws SQLException {
		return false;
	}


	@Override
	public final int getQueryTimeout() throws SQLException {
		return 0;
	}


	@Override
	public final ResultSet getResultSet() throws SQLException {
		return resultSet;
	}


	@Override
	public final int getResultSetConcurrency() throws SQLException {
		return 0;
	}


	@Override
	public final int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}


	@Override
	public final int getResultSetType() throws SQLException {
		return 0;
	}


	@Override
	public final SQLWarning getWarnings() throws SQLException {
		return null;
	}


	@Override
	public final boolean isCloseOnCompletion() throws SQLException {
		return false;
	}


	@Override
	public final boolean isClosed() throws SQLException {
		return false;
	}


	@Override
	public final boolean isPoolable() throws SQLException {
		return false;
	}


	@Override
	public final boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return false;
	}


	@Override
	public final void setCursorName(String arg0) throws SQLException {
	}


	@Override
	public final void setEscapeProcessing(boolean arg0) throws SQLException {
	}


	@Override
	public final void setFetchDirection(int arg0) throws SQLException {
	}


	@Override
	public final void setFetchSize(int arg0) throws SQLException {
	}


	@Override
	public final void setMaxFieldSize(int arg0) throws SQLException {
	}


	@Override
	public final void setMaxRows(int arg0) throws SQLException {
	}


	@Override
	public final void setPoolable(boolean arg0) throws SQLException {
	}


	@Override
	public final void setQueryTimeout(int arg0) throws SQLException {
	}


	@Override
	public final <T> T unwrap(Class<T> arg0) throws SQLException {
		throw new SQLException("unwrap() not implemented yet");
	}
}
