package esign;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every method opens its own connection from HsqlDatabase and closes it in a finally block.
 */
public final class CustomerDAO
{
    
    /**
     * Returns the result of a database query.
     */
    public final ResultSet query(String query)
    {
        // Stays null if creating or executing the statement throws.
        ResultSet results = null;
        Connection con = HsqlDatabase.getConnection();
        if (con == null) return null;
        try 
        {
            Statement s = con.createStatement();
            results = s.executeQuery(query);
        } 
        catch (SQLException sqle) 
        {
            CustomerDAO.logger.log(Level.SEVERE, "SQL-Error while getting SalesRepresentative-Array! ", sqle);
        }
        finally
        {
            //close the db connection
            try { con.close(); } 
            catch (SQLException sqle) 
            { CustomerDAO.logger.log(Level.SEVERE, "Error while closing connection!", sqle); }
        }
        
        // The connection has already been closed in the finally block when the result set reaches
        // the caller.
        return results;
    }
    
    
    /**
     * Adds the given customer object to the database.
     * @params Customer to add to the database
     */
    public final boolean insert(Customer cust)
    {
        Connection con = HsqlDatabase.getConnection();
        if (con == null) return false;
        
        try
        {
            // There are sixteen placeholders in table column order. The first is bound to null and
            // the fifteen customer fields follow, so the CUSTOMER column layout must match this
            // order exactly.
            PreparedStatement s = con.prepareStatement("INSERT INTO CUSTOMER VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            
            //set the parameters
            s.setObject(1,null);
            s.setString(2,cust.externalId);
            s.setString(3,cust.title);
            s.setString(4,cust.firstName);
            // A missing last name is stored as an empty string. Other null fields are passed to
            // setString unchanged.
            if(cust.lastName != null)
                s.setString(5,cust.lastName);
            else
                s.setString(5,"");
            s.setString(6,cust.company);
            s.setString(7,cust.street);
            s.setString(8,cust.postalCode);
            s.setString(9,cust.city);
            s.setString(10,cust.state);
            s.setString(11,cust.country);
            s.setString(12,cust.phone);
            s.setString(13,cust.fax);
            s.setString(14,cust.mobile);
            s.setString(15,cust.email);
            s.setString(16,cust.memo);
            
            //execute the update statement
            int result = s.executeUpdate();
            
            //check if the row was updated
            if((result > 0) && (result < 2 )) 
            {
                if(logger.isLoggable(Level.FINE)) CustomerDAO.logger.info("Customer "+cust.id+",\""+cust.firstName+"\",\""+cust.lastName+"\" added");
                // Success means exactly one affected row.
                return true;
            } 
            else
            {
                // Any other row count is turned into an SQLException, so it is logged below and
                // the method returns false.
                throw new SQLException("Query affected more or less then 1 row! (Rows:"+result);
            }
        } 
        catch (SQLException sqle) 
        {
            CustomerDAO.logger.log(Level.SEVERE, "SQL-Error while adding Customer! ", sqle);
            return false;
        } 
        finally
        {
            //close the db connection
            try { con.close(); } 
            catch (SQLException sqle) 
            { CustomerDAO.logger.log(Level.SEVERE, "Error while closing connection!", sqle); }
        } 
    }
    
    /**
     * Deletes the given customer from the database.
     * @params Customer to delete
     */
    public final boolean delete(Customer cust)
    {
        Connection con = HsqlDatabase.getConnection();
        if (con == null) return false;
        // Only cust.id selects the row. The id is written into the SQL text in quotes, and the
        // other fields are used only for logging.
        String loginQuery = "DELETE FROM CUSTOMER WHERE (CUST_ID='"+cust.id+"\');";
        
        try
        {
            Statement s = con.createStatement();
            //execute the update statement
            int result = s.executeUpdate(loginQuery);
            
            //check if the row was updated
            if((result > 0) && (result < 2 )) 
            {
                if(logger.isLoggable(Level.FINE)) CustomerDAO.logger.info("Customer "+cust.id+",\""+cust.firstName+"\",\""+cust.lastName+"\" deleted");
                return true;
            } 
            else
            {
                // As in insert, a count other than one ends in logging and false.
                throw new SQLException("Query affected more or less then 1 row! (Rows:"+result);
            }
        } 
        catch (SQLException sqle) 
        {
            CustomerDAO.logger.log(Level.SEVERE, "SQL-Error while removing Customer! ", sqle);
            return false;
        } 
        finally
        {
            //close the db connection
            try { con.close(); } 
            catch (SQLException sqle) 
            { CustomerDAO.logger.log(Level.SEVERE, "Error while closing connection!", sqle); }
        }
    }
    
    
    /**
     * Updates the given Customer Object. The Database ID of the Customer selects
     * the row to update.
     */
    public final boolean update(Customer cust)
    {
        Connection con = HsqlDatabase.getConnection();
        if (con == null) return false;
        try
        {
            // Fifteen values are bound as parameters, while the id is part of the SQL text. The
            // phone column is named MOBIL.
            PreparedStatement s = con.prepareStatement("UPDATE CUSTOMER SET EXTERNAL_ID=?, TITLE=?, FIRST_NAME=?, LAST_NAME=?, COMPANY=?, STREET=?, POSTAL_CODE=?, CITY=?, STATE=?, COUNTRY=?, PHONE=?, FAX=?, MOBIL=?, EMAIL=?, MEMO=? WHERE CUST_ID='"+cust.id+"\';");
            
            //set the parameters
            s.setString(1,cust.externalId);
            s.setString(2,cust.title);
            s.setString(3,cust.firstName);
            // Same empty-string substitution for a missing last name as in insert.
            if(cust.lastName != null)
                s.setString(4,cust.lastName);
            else
                s.setString(4,"");
            s.setString(5,cust.company);
            s.setString(6,cust.street);
            s.setString(7,cust.postalCode);
            s.setString(8,cust.city);
            s.setString(9,cust.state);
            s.setString(10,cust.country);
            s.setString(11,cust.phone);
            s.setString(12,cust.fax);
            s.setString(13,cust.mobile);
            s.setString(14,cust.email);
            s.setString(15,cust.memo);
            
            //execute the update statement
            int result = s.executeUpdate();
            
            //check if the row was updated
            if((result > 0) && (result < 2 )) 
            {
                if(logger.isLoggable(Level.FINE)) CustomerDAO.logger.info("Customer " + cust.id + ",\"" + cust.firstName + "\",\"" + cust.lastName +"\" updated");
                return true;
            } 
            else
            {
                // A count other than one, including no matching id, returns false.
                throw new SQLException("Query affected more or less then 1 row! (Rows:"+result);
            }
        } 
        catch (SQLException sqle) 
        {
            CustomerDAO.logger.log(Level.SEVERE, "SQL-Error while updateing Customer! ", sqle);
            return false;
        } 
        finally
        {
            //close the db connection
            try { con.close(); } 
            catch (SQLException sqle) 
            { CustomerDAO.logger.log(Level.SEVERE, "Error while closing connection!", sqle); }
        }
    }
    
    /**
     * Tries to retrieve all Customer from the database.
     * @return list containing Customer-Objects for every database row returned,
     *         an empty list if no row was read.
     */
    public final ArrayList findAll()
    {
        ArrayList sr = new ArrayList();
        
        String loginQuery = "SELECT * FROM CUSTOMER;";
        // Counts the rows read, used below to tell an empty result apart.
        int s = 0;
        
        ResultSet rs = query(loginQuery);
        if (rs == null) return sr;
        
        try 
        {
            while (rs.next()) 
            {
                sr.add(new Customer(rs.getInt("CUST_ID"),rs.getString("EXTERNAL_ID"), rs.getString("TITLE") , rs.getString("FIRST_NAME"),  rs.getString("LAST_NAME"), rs.getString("COMPANY"), rs.getString("STREET"), rs.getString("POSTAL_CODE"), rs.getString("CITY"), rs.getString("STATE"), rs.getString("COUNTRY"), rs.getString("PHONE"), rs.getString("FAX"), rs.getString("MOBIL"), rs.getString("EMAIL"), rs.getString("MEMO")));
                s++;
            }
        } 
        catch (SQLException sqle) 
        {
            logger.log(Level.SEVERE, "SQL-Error while getting Customer-Array! ", sqle);
        }
        
        // With no rows a fresh empty list is returned. If an exception stops the loop, the
        // customers read so far are returned.
        if(s == 0) return new ArrayList(); //return an empty list if no row was read
        
        return sr;
    } 
    
    /**
     * Tries to find the Customer with the given id. 
     * If the Customer doesn't exist 
     * or a SQL-exception is thrown, null is returned.
     * 
     * @param id - the CUST_ID of a Customer from the database
     * @return Customer with the specifed id or NULL if was not found or a error occured
     */
    public final Customer findById(int id) 
    {
        Customer cr = null;
        
        // The numeric id is compared as a quoted literal.
        String loginQuery = "SELECT * FROM CUSTOMER WHERE CUST_ID=\'"+id+"\';";
        ResultSet rs = query(loginQuery);
        if (rs == null) return null;
        
        try 
        {
            // Only the first matching row is used.
            if (rs.next()) 
            {
                cr = new Customer(rs.getInt("CUST_ID"),
                                         rs.getString("EXTERNAL_ID"), 
                                         rs.getString("TITLE"),
                                         rs.getString("FIRST_NAME"), 
                                         rs.getString("LAST_NAME"),
                                         rs.getString("COMPANY"), 
                                         rs.getString("STREET"), 
                                         rs.getString("POSTAL_CODE"), 
                                         rs.getString("CITY"), 
                                         rs.getString("STATE"), 
                                         rs.getString("COUNTRY"), 
                                         rs.getString("PHONE"), 
                                         rs.getString("FAX"), 
                                         rs.getString("MOBIL"),
                                         rs.getString("EMAIL"),
                                         rs.getString("MEMO"));
                
            }
            else
            {
                return null; //no Customer exists with the specified ID
            }
        } 
        catch (SQLException sqle) 
        {
            // Whenever the row cannot be read, cr stays null and null is returned.
            logger.log(Level.SEVERE, "SQL-Error while getting BuildingProject! (SQL-Error:"+sqle.getSQLState()+")", sqle);
        }
        
        return cr;
    }    
    
    private static Logger logger = Logger.getLogger("com.belretra.commerce.order.HSqlCustomerDAO");
}
