/*
 * Stores and reads building projects in the BUILDING_PROJECT table of the HSQL database, getting a
 * connection from HsqlDatabase on each call and closing it in a finally block. insert, update and
 * delete each expect exactly one affected row and report success as a boolean, logging any
 * SQLException instead of throwing it. The two finders go through query and build each
 * BuildingProject from the row's nine columns, read in the same order that insert binds them.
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

public final class BuildingProjectDAO
{
  private static Logger logger = Logger.getLogger("com.belretra.commerce.order.HSqlBuildingProjectDAO");

  
  /**
   * Runs the SQL text as given and returns its result set; on an SQLException the error is logged
   * and null is returned, which findAll and findById both treat as no rows. The connection is
   * closed in the finally block before the result set is handed back.
   */
  public final ResultSet query(String pQuery)
  {
    Statement stmt = null;
    ResultSet rs = null;
    
    Connection conn = HsqlDatabase.getConnection();
    try
    {
      stmt = conn.createStatement();

      //execute the query and keep the result set
      rs = stmt.executeQuery(pQuery);
      
    }
    catch (SQLException e)
    {
      logger.log(Level.SEVERE, "SQL-Error while getting BuildingProject-Array! ",e);
    }
    finally
    {
      try
      {
        conn.close();
      }
      catch (SQLException e)
      {
        logger.log(Level.SEVERE, "Error while closing connection!", e);
      }
    }
    return rs;
  }
  
  /**
   * Returns false without touching the database when HsqlDatabase yields no connection, and false
   * when the insert raises or affects other than one row; true otherwise.
   */
  public final boolean insert(BuildingProject pBuildingProject)
  {
    Connection conn = HsqlDatabase.getConnection();
    if(conn == null)
    {
      return false;
    }

    PreparedStatement stmt = null;
    int rows = 0;
    
    try
    {
      stmt =
        conn.prepareStatement(
          "INSERT INTO BUILDING_PROJECT VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);");
      // The INSERT names no columns, so the nine values must follow the table's column order; the
      // first, BP_ID, is sent as SQL NULL rather than taken from the project's id.
      stmt.setObject(1, null);
      stmt.setString(2, pBuildingProject.externalId);
      //a missing name is stored as empty string
      stmt.setString(3, (pBuildingProject.name != null ? pBuildingProject.name : ""));
      stmt.setString(4, pBuildingProject.street);
      stmt.setString(5, pBuildingProject.postalCode);
      stmt.setString(6, pBuildingProject.city);
      stmt.setString(7, pBuildingProject.state);
      stmt.setString(8, pBuildingProject.country);    
      stmt.setString(9, pBuildingProject.memo);
      
      //execute insert query
      rows = stmt.executeUpdate();
      
      //if not exactly one row was inserted throw new exception
      if (!(rows > 0 && rows < 2))
      {
        // Reached when the row count is not exactly 1, e.g. 0 rows; the exception is caught below,
        // logged, and turns into a false return.
        throw new SQLException("Query affected more or less then 1 row! (Rows:"
            + rows);
      }
      
      // The message is written at INFO level, but only when FINE is enabled for this logger.
      if( logger.isLoggable(Level.FINE))
        logger.info("BuildingProject "+pBuildingProject.id+",\""+pBuildingProject.name+"\",\""+pBuildingProject.street+"\" added");
    }
    catch (SQLException e)
    {
      logger.log(Level.SEVERE, "SQL-Error while adding BuildingProject! ", e);
      return false;
    }
    finally
    {
      try
      {
        // Runs on every path after the null check, including the false return from the catch; a
        // failed close is logged and does not change the result.
        conn.close();
      }
      catch (SQLException e)
      {
        logger.log(Level.SEVERE, "Error while closing connection!", e);
      }      
    }
    
    return true;
  }
  

  /**
   * Deletes by the project's id, placed in the SQL text as a quoted literal; an id with no
   * matching row gives 0 rows and thus false.
   */
  public final boolean delete(BuildingProject pBuildingProject)
  {
    Connection conn = HsqlDatabase.getConnection();
    if(conn == null)
    {
      return false;
    }

    Statement stmt = null;
    int rows = 0;
    
    String query = "DELETE FROM BUILDING_PROJECT WHERE (BP_ID='"+pBuildingProject.id+"');";
    
    try
    {
      stmt = conn.createStatement();
      
      //execute delete query
      rows = stmt.executeUpdate(query);
      
      //if not exactly one row was deleted throw new exception
      if (!(rows > 0 && rows < 2))
      {
        throw new SQLException("Query affected more or less then 1 row! (Rows:"
            + rows);
      }
      
      if( logger.isLoggable(Level.FINE))
        logger.info("BuildingProject "+pBuildingProject.id+",\""+pBuildingProject.name+"\",\""+pBuildingProject.street+"\" deleted");    
    }
    catch (SQLException e)
    {
      logger.log(Level.SEVERE, "SQL-Error while removing BuildingProject! ", e);
      return false;
    }
    finally
    {
      try
      {
        conn.close();
      }
      catch (SQLException e)
      {
        logger.log(Level.SEVERE, "Error while closing connection!", e);
      }      
    }
  
    return true;
    
  }
  
  /**
   * Overwrites every column except BP_ID in the row whose BP_ID equals the project's id, with the
   * eight parameters bound in SET order. Returns false on no connection, an SQL error or a count
   * other than one, e.g. when no row has that id.
   */
  public final boolean update(BuildingProject pBuildingProject)
  {
    Connection conn = HsqlDatabase.getConnection();
    if(conn == null)
    {
      return false;
    }

    PreparedStatement stmt = null;
    int rows = 0;
    
    try
    {
      stmt =
        conn.prepareStatement(
          "UPDATE BUILDING_PROJECT SET EXTERNAL_ID=?, NAME=?, STREET=?, POSTAL_CODE=?, CITY=?, STATE=?, COUNTRY=?, MEMO=? WHERE BP_ID='"+pBuildingProject.id+"';");
      
      stmt.setString(1, pBuildingProject.externalId);
      //a missing name is stored as empty string
      stmt.setString(2, (pBuildingProject.name != null ? pBuildingProject.name : ""));
      stmt.setString(3, pBuildingProject.street);
      stmt.setString(4, pBuildingProject.postalCode);
      stmt.setString(5, pBuildingProject.city);
      stmt.setString(6, pBuildingProject.state);
      stmt.setString(7, pBuildingProject.country);
      stmt.setString(8, pBuildingProject.memo);

      rows = stmt.executeUpdate();
      
      //if not exactly one row is affected by the update,
      //something must have gone wrong
      if (!(rows > 0 && rows < 2))
      {
        throw new SQLException("Query affected more or less then 1 row! (Rows:"
            + rows);
      }
      
      if( logger.isLoggable(Level.FINE))
      logger.info("BuildingProject "+pBuildingProject.id+",\""+pBuildingProject.name+"\",\""+pBuildingProject.street+"\" updated");    
    }
    catch (SQLException e)
    {
      logger.log(Level.SEVERE, "SQL-Error while updateing BuildingProject! ", e);
      return false;
    }
    finally
    {
      try
      {
        conn.close();
      }
      catch (SQLException e)
      {
        logger.log(Level.SEVERE, "Error while closing connection!", e);
      }      
    }
    
    return true;    
  }

  /**
   * Builds a raw list holding one BuildingProject per row that query returns; a null result set
   * from a failed query skips the loop.
   */
  public final ArrayList findAll()
  {
    ArrayList BuildingProjectArray = new ArrayList();

    //get array via sql query 
    ResultSet rs = query("SELECT * FROM BUILDING_PROJECT;");
    // Counts the rows read; if an SQLException stops the loop midway, the rows read so far are
    // still returned.
    int i = 0;
    //iterate over resultset
    try
    {
      while (rs != null && rs.next())
      {
        //add all found BuildingProjects to array for return
        BuildingProjectArray.add(
          new BuildingProject(
            rs.getInt("BP_ID"),
            rs.getString("EXTERNAL_ID"),
            rs.getString("NAME"),
            rs.getString("STREET"),
            rs.getString("POSTAL_CODE"),
            rs.getString("CITY"),
            rs.getString("STATE"),
            rs.getString("COUNTRY"),
            rs.getString("MEMO")));
        ++i;
      }
    }
    catch (SQLException e)
    {
      logger.log(Level.SEVERE, "SQL-Error while getting BuildingProject! ", e);
    }

    // With zero rows a fresh empty list is returned, equal in content to the one built above.
    if (i == 0)
    {
      return new ArrayList();
    }

    return BuildingProjectArray;
  }
  
  /**
   * Returns the project built from the first matching row, or null when query fails, no row
   * matches, or reading the row raises an SQLException.
   */
  public final BuildingProject findById(int pId)
  {
    BuildingProject bp = null;
    try
    {
      //get the project via sql query 
      ResultSet rs = query("SELECT * FROM BUILDING_PROJECT WHERE BP_ID='" + pId + "';");

      //read the first row, if any
      if(rs != null && rs.next())
      {
        bp = new BuildingProject(rs.getInt("BP_ID"),
        rs.getString("EXTERNAL_ID"),
        rs.getString("NAME"),
        rs.getString("STREET"),
        rs.getString("POSTAL_CODE"),
        rs.getString("CITY"),
        rs.getString("STATE"),
        rs.getString("COUNTRY"),
        rs.getString("MEMO"));
      }      
      
    }
    catch (SQLException e)
    {
      logger.log(Level.SEVERE, "SQL-Error while getting BuildingProject! (SQL-Error:"+e.getSQLState()+")", e);
    }
    
    
    return bp;
  }
}
