package esign;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/*
 * Builds a configured prepared statement for an insert or update.
 */

public interface StatementBuilder {
	/**
	 * Binds all parameters on the given connection. The caller executes the statement.
	 */
	PreparedStatement build(Connection connection)
			throws SQLException;
}
