/*
 * Answers JDBC's metadata questions for a CSV connection almost entirely with fixed constants, so
 * callers learn mainly what the source does not offer. The only state is the connection handed to
 * the constructor, and getConnection is the only method that reads it; no method calls another, so
 * there is no required order of calls. Every method that returns a ResultSet throws SQLException,
 * as does unwrap, so table, column and key discovery can't go through this class. Boolean answers
 * are false except isReadOnly, usesLocalFiles and usesLocalFilePerTable, which are true, and
 * supportsResultSetType, which depends on its argument. The int answers are zero except
 * getResultSetHoldability, and 15 of the 18 string answers are null.
 */
package com.belretra.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * JDBC DatabaseMetaData implementation for CSV: a read-only source of local files, one file per
 * table. Queries for catalogue information are not supported and throw SQLException.
 */
public class CSVDatabaseMetaData implements DatabaseMetaData {

	/**
	 * The connection this metadata describes.
	 */
	public CSVConnection connection;

	/**
	 * Keeps the connection without checking it, and getConnection hands back exactly this
	 * reference, so a null given here comes back as null; since the field is public, assigning it
	 * later changes what getConnection reports.
	 */
	public CSVDatabaseMetaData(CSVConnection connection) {
		this.connection = connection;
	}

	/**
	 * Answers false, in line with getProcedures, which throws rather than list any procedure, so
	 * no set of callable procedures is ever reported.
	 */
	@Override
	public final boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	/**
	 * Answers false, in line with getTables, which throws, so no list of selectable tables is
	 * offered to callers.
	 */
	@Override
	public final boolean allTablesAreSelectable() throws SQLException {
		return false;
	}

	@Override
	public final boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	@Override
	public final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	@Override
	public final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	/**
	 * The argument, a result set type, is ignored and every type gets false; insertsAreDetected,
	 * updatesAreDetected and the own and others visibility checks below ignore their argument in
	 * the same way.
	 */
	@Override
	public final boolean deletesAreDetected(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return false;
	}

	/**
	 * Answers false, matching supportsGetGeneratedKeys, so callers get no promise of generated
	 * keys after an insert.
	 */
	@Override
	public final boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}

	/**
	 * Like every method here that returns a ResultSet, this throws SQLException for any arguments,
	 * nulls included, so generic tools that browse metadata must catch it rather than expect an
	 * empty result set.
	 */
	@Override
	public final ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLException("getAttributes() not implemented yet");
	}

	@Override
	public final ResultSet getBestRowIdentifier(String arg0, String arg1, String arg2, int arg3, boolean arg4) throws SQLException {
		throw new SQLException("getBestRowIdentifier() not implemented yet");
	}

	/**
	 * Null, like the catalogue, schema and procedure terms, so callers building qualified names
	 * must check for null; isCatalogAtStart answers false alongside it.
	 */
	@Override
	public final String getCatalogSeparator() throws SQLException {
		return null;
	}

	@Override
	public final String getCatalogTerm() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getCatalogs() throws SQLException {
		throw new SQLException("getCatalogs() not implemented yet");
	}

	@Override
	public final ResultSet getClientInfoProperties() throws SQLException {
		throw new SQLException("getClientInfoProperties() not implemented yet");
	}

	@Override
	public final ResultSet getColumnPrivileges(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLException("getColumnPrivileges() not implemented yet");
	}

	@Override
	public final ResultSet getColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLException("getColumns() not implemented yet");
	}

	@Override
	public final Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public final ResultSet getCrossReference(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) throws SQLException {
		throw new SQLException("getCrossReference() not implemented yet");
	}

	/**
	 * Database, driver and JDBC version numbers are all fixed at zero and the version strings are
	 * null, so code that compares versions before using a feature sees zero and no version text.
	 */
	@Override
	public final int getDatabaseMajorVersion() throws SQLException {
		return 0;
	}

	@Override
	public final int getDatabaseMinorVersion() throws SQLException {
		return 0;
	}

	/**
	 * Product name and driver name give the same fixed text, so tools that pick behaviour by
	 * product name see this string for both.
	 */
	@Override
	public final String getDatabaseProductName() throws SQLException {
		return "CSV Jdbc";
	}

	@Override
	public final String getDatabaseProductVersion() throws SQLException {
		return null;
	}

	/**
	 * Zero is the value of Connection.TRANSACTION_NONE, alongside supportsTransactions answering
	 * false.
	 */
	@Override
	public final int getDefaultTransactionIsolation() throws SQLException {
		return 0;
	}

	@Override
	public final int getDriverMajorVersion() {
		return 0;
	}

	@Override
	public final int getDriverMinorVersion() {
		return 0;
	}

	@Override
	public final String getDriverName() throws SQLException {
		return "CSV Jdbc";
	}

	@Override
	public final String getDriverVersion() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getExportedKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getExportedKeys() not implemented yet");
	}

	@Override
	public final String getExtraNameCharacters() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLException("getFunctionColumns() not implemented yet");
	}

	@Override
	public final ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getFunctions() not implemented yet");
	}

	/**
	 * In JDBC a single space means identifier quoting isn't supported, so tools generating SQL
	 * should emit table and column names without quotes.
	 */
	@Override
	public final String getIdentifierQuoteString() throws SQLException {
		return " ";
	}

	@Override
	public final ResultSet getImportedKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getImportedKeys() not implemented yet");
	}

	@Override
	public final ResultSet getIndexInfo(String arg0, String arg1, String arg2, boolean arg3, boolean arg4) throws SQLException {
		throw new SQLException("getIndexInfo() not implemented yet");
	}

	@Override
	public final int getJDBCMajorVersion() throws SQLException {
		return 0;
	}

	@Override
	public final int getJDBCMinorVersion() throws SQLException {
		return 0;
	}

	/**
	 * In JDBC a zero for these limits means there is no limit or it isn't known, so every maximum
	 * below declares no known limit rather than forbidding names, columns or statements.
	 */
	@Override
	public final int getMaxBinaryLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxConnections() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxIndexLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxRowSize() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxStatementLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxStatements() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	@Override
	public final int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	/**
	 * Null instead of a comma-separated list; callers that split the text must check for null
	 * first, and the same holds for the string, system and time and date function lists and for
	 * getSQLKeywords.
	 */
	@Override
	public final String getNumericFunctions() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getPrimaryKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getPrimaryKeys() not implemented yet");
	}

	@Override
	public final ResultSet getProcedureColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLException("getProcedureColumns() not implemented yet");
	}

	@Override
	public final String getProcedureTerm() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getProcedures(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getProcedures() not implemented yet");
	}

	@Override
	public final ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLException("getPseudoColumns() not implemented yet");
	}

	/**
	 * Always the ResultSet constant HOLD_CURSORS_OVER_COMMIT, whatever state the connection is in;
	 * it is the only int answer here that isn't zero.
	 */
	@Override
	public final int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	/**
	 * ROWID_UNSUPPORTED tells callers that row ids aren't available from result sets of this
	 * source, so rows can't be addressed through them.
	 */
	@Override
	public final RowIdLifetime getRowIdLifetime() throws SQLException {
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public final String getSQLKeywords() throws SQLException {
		return null;
	}

	@Override
	public final int getSQLStateType() throws SQLException {
		return 0;
	}

	@Override
	public final String getSchemaTerm() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getSchemas(String arg0, String arg1) throws SQLException {
		throw new SQLException("getSchemas() not implemented yet");
	}

	/**
	 * Both getSchemas overloads throw with the same message, so neither form yields schema names.
	 */
	@Override
	public final ResultSet getSchemas() throws SQLException {
		throw new SQLException("getSchemas() not implemented yet");
	}

	@Override
	public final String getSearchStringEscape() throws SQLException {
		return null;
	}

	@Override
	public final String getStringFunctions() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getSuperTables() not implemented yet");
	}

	@Override
	public final ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getSuperTypes() not implemented yet");
	}

	@Override
	public final String getSystemFunctions() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getTablePrivileges(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getTablePrivileges() not implemented yet");
	}

	@Override
	public final ResultSet getTableTypes() throws SQLException {
		throw new SQLException("getTableTypes() not implemented yet");
	}

	@Override
	public final ResultSet getTables(String arg0, String arg1, String arg2, String[] arg3) throws SQLException {
		throw new SQLException("getTables() not implemented yet");
	}

	@Override
	public final String getTimeDateFunctions() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getTypeInfo() throws SQLException {
		throw new SQLException("getTypeInfo() not implemented yet");
	}

	@Override
	public final ResultSet getUDTs(String arg0, String arg1, String arg2, int[] arg3) throws SQLException {
		throw new SQLException("getUDTs() not implemented yet");
	}

	/**
	 * Null, which in JDBC means the URL can't be given; the connection field isn't consulted to
	 * build one.
	 */
	@Override
	public final String getURL() throws SQLException {
		return null;
	}

	/**
	 * Null for any connection, so callers can't learn a user name through this metadata.
	 */
	@Override
	public final String getUserName() throws SQLException {
		return null;
	}

	@Override
	public final ResultSet getVersionColumns(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLException("getVersionColumns() not implemented yet");
	}

	@Override
	public final boolean insertsAreDetected(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean isCatalogAtStart() throws SQLException {
		return false;
	}

	/**
	 * A caller checking this sees the source as read-only, consistent with transactions, batch
	 * updates and positioned updates and deletes all being reported unsupported.
	 */
	@Override
	public final boolean isReadOnly() throws SQLException {
		return true;
	}

	/**
	 * False for every class, null included; since unwrap throws for any class, callers that check
	 * isWrapperFor first never reach that exception.
	 */
	@Override
	public final boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	@Override
	public final boolean nullPlusNonNullIsNull() throws SQLException {
		return false;
	}

	/**
	 * All four null-sorting answers are false, so no sort position for nulls is claimed and tools
	 * have to find it out from the returned data.
	 */
	@Override
	public final boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	@Override
	public final boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	@Override
	public final boolean nullsAreSortedHigh() throws SQLException {
		return false;
	}

	@Override
	public final boolean nullsAreSortedLow() throws SQLException {
		return false;
	}

	@Override
	public final boolean othersDeletesAreVisible(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean othersInsertsAreVisible(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean othersUpdatesAreVisible(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean ownDeletesAreVisible(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean ownInsertsAreVisible(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean ownUpdatesAreVisible(int arg0) throws SQLException {
		return false;
	}

	/**
	 * All six identifier-case answers are false, so tools get no case folding rule for table and
	 * column names and can only use names in the case they are written.
	 */
	@Override
	public final boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public final boolean storesMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public final boolean storesUpperCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	/**
	 * Every SQL grammar level, the minimum and core grammar below included, answers false, so
	 * portable tools get no promise of any SQL form from this metadata.
	 */
	@Override
	public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsAlterTableWithAddColumn() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	/**
	 * Answers false, so callers that follow this metadata send statements one at a time rather
	 * than through addBatch and executeBatch.
	 */
	@Override
	public final boolean supportsBatchUpdates() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsColumnAliasing() throws SQLException {
		return false;
	}

	/**
	 * Both java.sql.Types arguments are ignored; no conversion between any pair of types is
	 * reported, and the overload without arguments answers false as well.
	 */
	@Override
	public final boolean supportsConvert(int arg0, int arg1) throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsConvert() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsCorrelatedSubqueries() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsExpressionsInOrderBy() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsFullOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	/**
	 * Grouping, union, subqueries and joins all answer false below, so callers relying on these
	 * answers should build queries from plain selects on one table.
	 */
	@Override
	public final boolean supportsGroupBy() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsLikeEscapeClause() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsLimitedOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsMinimumSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	/**
	 * Answers false along with supportsMultipleResultSets, so callers should expect one result per
	 * executed statement.
	 */
	@Override
	public final boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsMultipleTransactions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsNonNullableColumns() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsOrderByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsResultSetConcurrency(int arg0, int arg1) throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsResultSetHoldability(int arg0) throws SQLException {
		return false;
	}

	/**
	 * Only two result set types answer true: TYPE_FORWARD_ONLY (1003) and TYPE_SCROLL_INSENSITIVE
	 * (1004) give true, while TYPE_SCROLL_SENSITIVE (1005) or any other number gives false, so
	 * result sets are never offered as seeing changes made after they were opened.
	 */
	@Override
	public final boolean supportsResultSetType(int arg0) throws SQLException {
		return arg0 == ResultSet.TYPE_FORWARD_ONLY || arg0 == ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	@Override
	public final boolean supportsSavepoints() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSchemasInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsStoredProcedures() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSubqueriesInComparisons() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSubqueriesInExists() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSubqueriesInIns() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsTableCorrelationNames() throws SQLException {
		return false;
	}

	/**
	 * The level argument is ignored and every isolation level gets false, like
	 * supportsTransactions below.
	 */
	@Override
	public final boolean supportsTransactionIsolationLevel(int arg0) throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsTransactions() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsUnion() throws SQLException {
		return false;
	}

	@Override
	public final boolean supportsUnionAll() throws SQLException {
		return false;
	}

	/**
	 * Throws for any class, null included; isWrapperFor answering false for every class tells
	 * callers that this object wraps nothing.
	 */
	@Override
	public final <T> T unwrap(Class<T> arg0) throws SQLException {
		throw new SQLException("unwrap() not implemented yet");
	}

	@Override
	public final boolean updatesAreDetected(int arg0) throws SQLException {
		return false;
	}

	/**
	 * Together with usesLocalFiles this is one of the three constant true answers besides
	 * supportsResultSetType, reporting each table as a local file of its own.
	 */
	@Override
	public final boolean usesLocalFilePerTable() throws SQLException {
		return true;
	}

	@Override
	public final boolean usesLocalFiles() throws SQLException {
		return true;
	}
}
