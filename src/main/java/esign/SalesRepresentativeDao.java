/*
 * Reads and writes rows of the SALES_REPRESENTATIVE table through HsqlDatabase connections,
 * mapping them to and from ModelRecord. Each method obtains its own connection and closes it in a
 * finally block. SQL errors are logged rather than thrown, so callers learn of failure only
 * through null, empty or boolean results. The write methods expect exactly one affected row and
 * log any other count as an error. findAll and findById both run their SELECT through query.
 */
package esign;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SalesRepresentativeDao {

  /**
   * Logging-Facility.
   */
  private static Logger log = Logger.getLogger("com.belretra.commerce.order.HSqlSalesRepresentativeDAO");

  /**
   * Query for data.
   * 
   * @param query SQL-Query
   * @return ResultSet with the result-data or null, if Error.
   */
  public final ResultSet query(String query) {
    // Stays null when the statement fails, so callers get null both for a missing connection and
    // for an SQL error.
    ResultSet result = null;

    Statement stat;
    Connection connection = HsqlDatabase.getConnection();
    if (connection == null) return null;
    try {
      stat = connection.createStatement();
      result = stat.executeQuery(query);
    }
    catch (SQLException e) {
      log.log(Level.SEVERE, "SQL-Error while getting SalesRepresentative-Array! ", e);
    }
    finally {
      try {
        // Once a connection was obtained, it is closed on every path, success or failure.
        connection.close();
      }
      catch (SQLException e) {
        log.log(Level.SEVERE, "Error while closing connection!", e);
      }
    }
    return result;
  }

  /**
   * Adds a Record to the SalesRepresentative-Table.
   * 
   * @param record Entity with Record to add
   * @return always true
   */
  public final boolean insert(ModelRecord record) {
    Connection connection = HsqlDatabase.getConnection();
    if (connection == null) {
      return true;
    }

    String grundsql = "INSERT INTO SALES_REPRESENTATIVE VALUES (?, ?, ?, ?, ?);";

    try {
      PreparedStatement pstat = connection.prepareStatement(grundsql);
      // The first column is bound as SQL NULL; the other four take label, source, target and note,
      // in that order.
      pstat.setObject(1, null);
      pstat.setString(2, record.label);
      pstat.setString(3, record.source);
      // A null target is stored as an empty string, while a null label or note is passed through
      // unchanged.
      pstat.setString(4, record.target != null ? record.target : "");
      pstat.setString(5, record.note);
      int number = pstat.executeUpdate();
      // Exactly one inserted row is expected; any other count is raised as an SQLException, which
      // the catch below logs, so the method still returns true.
      if (number <= 0 || number >= 2) {
        throw new SQLException("Query affected more or less then 1 row! (Rows:" + number);
      }
      if (log.isLoggable(Level.FINE)) {
        log.info("SalesRepresentative \"" + record.source + "\",\"" + record.target + "\" added");
      }
    }
    catch (SQLException e) {
      log.log(Level.SEVERE, "SQL-Error while adding SalesRepresentative! ", e);
    }
    finally {
      try {
        connection.close();
      }
      catch (SQLException e) {
        log.log(Level.SEVERE, "Error while closing connection!", e);
      }
    }
    return true;
  }

  /**
   * Deletes a Record from the SalesRepresentative-Table.
   * 
   * @param record SalesRepresentative-Entity to delete
   * @return false if no connection could be obtained, otherwise true
   */
  public final boolean delete(ModelRecord record) {
    Connection connection = HsqlDatabase.getConnection();
    if (connection == null) {
      return false;
    }
    PreparedStatement stat;
    String sql = "DELETE FROM SALES_REPRESENTATIVE WHERE (SR_ID=?);";
    try {
      stat = connection.prepareStatement(sql);
      // The kind value is bound as its decimal string, so 42 becomes "42" and is matched against
      // SR_ID.
      stat.setString(1, String.valueOf(record.kind));
      int number = stat.executeUpdate();
      // Deleting zero rows, for example for an unknown id, counts as an error but is only logged;
      // true is still returned.
      if (number <= 0 || number >= 2) {
        throw new SQLException("Query affected more or less then 1 row! (Rows:" + number);
      }
      if (log.isLoggable(Level.FINE)) {
        log.info("SalesRepresentative " + record.kind + ",\"" + record.source + "\",\"" +
            record.target + "\" deleted");
      }
    }
    catch (SQLException e) {
      log.log(Level.SEVERE, "SQL-Error while removing SalesRepresentative! ", e);
    }
    finally {
      try {
        connection.close();
      }
      catch (SQLException e) {
        log.log(Level.SEVERE, "Error while closing connection!", e);
      }
    }
    return true;
  }

  /**
   * Update a Record to the SalesRepresentative-Table.
   * 
   * @param record Entity with Record to update
   * @return false if no connection could be obtained, otherwise true
   */
  public final boolean update(ModelRecord record) {
    Connection connection = HsqlDatabase.getConnection();
    if (connection == null) {
      return false;
    }
    try {
      // Sets TITLE, FIRST_NAME, LAST_NAME and MEMO from label, source, target and note, keyed by
      // an SR_ID taken from kind.
      String sql = "UPDATE SALES_REPRESENTATIVE SET TITLE=?, FIRST_NAME=?, LAST_NAME=?,"
          + " MEMO=? WHERE SR_ID=?;";
      PreparedStatement pstat = connection.prepareStatement(sql);
      pstat.setString(1, record.label);
      pstat.setString(2, record.source);
      pstat.setString(3, record.target != null ? record.target : "");
      pstat.setString(4, record.note);
      pstat.setString(5, String.valueOf(record.kind));

      int anzahl = pstat.executeUpdate();
      // As in delete, a missing row is logged and the method still returns true.
      if (anzahl <= 0 || anzahl >= 2) {
        throw new SQLException("Query affected more or less then 1 row! (Rows:" + anzahl);
      }
      if (log.isLoggable(Level.FINE)) {
        log.info("SalesRepresentative " + record.kind + ",\"" + record.source +
                 "\",\"" + record.target + "\" updated");
      }
    }
    catch (SQLException e) {
      log.log(Level.SEVERE, "SQL-Error while updateing SalesRepresentative! ", e);
    }
    finally {
      try {
        connection.close();
      }
      catch (SQLException e) {
        log.log(Level.SEVERE, "Error while closing connection!", e);
      }
    }
    return true;
  }

  /**
   * Puts all known SalesReps into a List.
   * 
   * @return List with known SalesRepresentatives, empty if no SalesReps in DB.
   */
  public final ArrayList findAll() {
    ArrayList result = new ArrayList();
    ResultSet rs = query("SELECT * FROM SALES_REPRESENTATIVE;");
    // A null result from query, meaning no connection or an SQL error, yields an empty list.
    if (rs == null) return result;
    ModelRecord array = null;
    int counter = 0;
    try {
      while (rs.next()) {
        array = new ModelRecord(rs.getInt("SR_ID"), rs.getString("TITLE"),
            rs.getString("FIRST_NAME"), rs.getString("LAST_NAME"), rs.getString("MEMO"));
        result.add(array);
        counter++;
      }
    }
    catch (SQLException e) {
      // If reading fails partway, the records read so far are kept and returned.
      log.log(Level.SEVERE, "SQL-Error while getting SalesRepresentative-Vector! ", e);
    }

    // With no rows read, a fresh empty list is returned, which holds the same content result
    // would.
    if (counter == 0) {
      return new ArrayList();
    }
    return result;
  }

  /**
   * Finds a SalesRepresentative by ID.
   * 
   * @param key key to search
   * @return SalesRepresentative with the ID or null if don't exist
   */
  public final ModelRecord findById(int key) {
    ModelRecord result = null;
    try {
      // The int key is inlined as a quoted literal, so 7 gives WHERE SR_ID='7'.
      ResultSet rs = query("SELECT * FROM SALES_REPRESENTATIVE WHERE SR_ID='" + key + "';");
      // Only the first matching row is read; any further rows are ignored.
      if (rs == null || !rs.next()) {
        return null;
      }
      result = new ModelRecord(rs.getInt("SR_ID"), rs.getString("TITLE"),
          rs.getString("FIRST_NAME"), rs.getString("LAST_NAME"), rs.getString("MEMO"));
    }
    catch (SQLException e) {
      // An error while reading the row leaves result null, so null covers both an absent row and a
      // failure.
      log.log(Level.SEVERE, "SQL-Error while getting BuildingProject! (SQL-Error:" + 
          e.getSQLState() + ")", e);
    }
    return result;
  }
}
