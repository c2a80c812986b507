package esign;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hsqldb.Server;

/**
 * Data-Access object controlling HSQL database actions.
 * 
 * 
 */
public final class HsqlDatabase extends DaoFactory
{

	/** required tables */
	public static final String[] requiredTables =
		{ "QUOTE", "CUSTOMER", "SALES_REPRESENTATIVE", "BUILDING_PROJECT", "QUOTE_LINE", "QUOTE_SECTION" };

	/** Logger */
	private static Logger log = Logger.getLogger("com.belretra.commerce.order.HSqlDAOFactory"); //$NON-NLS-1$

	/** properties contain username and password */
	private static Properties connectionProperties;

	/** actual database-mode (1 = server, 2 = standalone) */
	private static int mode;

	/** database running? */
	public static boolean running = false;

	/** Number of connections which are requested */
	public static int connectionCount = 0;

	/** database access object for handling quote database storing actions */
	public QuoteDao dataAccess;

	/** database access object for handling customer database storing actions */
	private CustomerDAO orderStore;

	/** database access object for handling sales-representative database storing actions */
	private SalesRepresentativeDao customerStore;

	/** database access object for handling building-project database storing actions */
	private BuildingProjectDAO salesStore;

	/**
	 * Default constructor.
	 */
	public HsqlDatabase()
	{
		// Each field holds the DAO type it is constructed with here, whatever its name. The
		// getters below return them by type.
		orderStore = new CustomerDAO();
		customerStore = new SalesRepresentativeDao();
		salesStore = new BuildingProjectDAO();

		// QuoteDao receives the stores in this order: sales representative, customer, building
		// project.
		dataAccess = new QuoteDao(customerStore, orderStore, salesStore);

	}

	/**
	 * Startup database.
	 * 
	 * If there are no tables in the database, this method also creates the
	 * database tables.
	 * 
	 * @param dbMode
	 * 
	 *            Information: 1 = Server, 2 = standalone.
	 * 
	 * @return database running?
	 */
	public boolean start(int dbMode)
	{
		// The properties are rebuilt on each start. Every later openConnection uses them.
		connectionProperties = new Properties();
		connectionProperties.setProperty("user", "sa"); //$NON-NLS-1$ //$NON-NLS-2$
		connectionProperties.setProperty("password", ""); //$NON-NLS-1$ //$NON-NLS-2$

		if (dbMode == 1)
		{
			try
			{
				log.log(Level.INFO, "Starting up database (server) ..."); //$NON-NLS-1$
				mode = dbMode;
				// Mode 1 runs an embedded HSQLDB server at the address and port of the system
				// properties HsqlDatabase.address and HsqlDatabase.port (localhost and HSQLDB's
				// default port without them). It serves database/quotedb under the alias quotedb,
				// which is the name openConnection asks for.
				Server server = new Server();
				server.setAddress(System.getProperty("HsqlDatabase.address", "localhost")); //$NON-NLS-1$ //$NON-NLS-2$
				server.setPort(Integer.getInteger("HsqlDatabase.port", 9001).intValue()); //$NON-NLS-1$
				server.setDatabaseName(0, "quotedb"); //$NON-NLS-1$
				server.setDatabasePath(0, "database/quotedb"); //$NON-NLS-1$
				// No logging output from the server.
				server.setSilent(true);
				server.setLogWriter(null);
				server.start();
				// Set only after server.start returns without an exception.
				running = true;
			} catch (Exception ex)
			{
				log.log(Level.SEVERE, "Database-server could not be startet ...", ex);
				return false;
			}
		} else if (dbMode == 2)
		{
			// Mode 2 starts nothing. Connections open the database files directly.
			log.log(Level.INFO, "Starting up database (standalone) ..."); //$NON-NLS-1$
			mode = dbMode;
			running = true;
		} else
		{
			// An invalid mode leaves the static mode unchanged. start then returns false through
			// running.
			log.log(Level.SEVERE, "HSQL-database can't be startet! Invalid database-mode: (" + dbMode + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			running = false;
		}

		// check for needed tables
		if (running && !hasRequiredTables())
		{
			// tables do not exist --- create database from script
			boolean success = runInstallScript(new File("sql/QuoteDB-Install.sql")); //$NON-NLS-1$
			if (success)
			{
				// The version is read from DATABASE_PROPERTIES, which the install script is
				// expected to fill.
				log.log(Level.INFO, "Database tables have been created! Version: " + readProperty("VERSION_NUMBER")); //$NON-NLS-1$ //$NON-NLS-2$
			} else
			{
				log.log(Level.SEVERE, "Database could not be created completely!"); //$NON-NLS-1$
				return false;
			}
		}

		// Also reached when the tables already exist.
		return running;
	}

	/**
	 * Shuts down the HSQL database.
	 */
	public void shutdown()
	{
		// The count is of connection requests made, not of connections currently open.
		log.log(Level.INFO, "Shutting down database ... (" + connectionCount + " connections)"); //$NON-NLS-1$ //$NON-NLS-2$
		ResultSet rs;
		Connection connection = this.getConnection();
		if (connection != null)
		{
			try
			{
				Statement statement = connection.createStatement();
				// SHUTDOWN closes the database. The statement uses a freshly opened connection.
				rs = statement.executeQuery("SHUTDOWN"); //$NON-NLS-1$
				rs = null;
			} catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}
		// Cleared even if SHUTDOWN failed, so later openConnection calls return null.
		running = false;
	}

	/**
	 * Creates and returns a new database-connection.
	 * 
	 * @return connection
	 */
	public final static Connection getConnection()
	{
		// The connection commits every statement automatically.
		Connection connection = openConnection(true);
		return connection;
	}

	/**
	 * Creates and returns a database-connection.
	 * 
	 * Parameter withoutTransactions decides, whether the new connection
	 * commits every statement automatically.
	 * 
	 * @param withoutTransactions
	 * @return connection
	 */
	public final static Connection openConnection(boolean withoutTransactions)
	{
		// Counted before the running check, so refused requests are counted too.
		connectionCount++;
		if (!running)
		{
			log.log(Level.SEVERE, "Connection cannot be established! Database does not seem to be running!"); //$NON-NLS-1$
			return null;
		}

		// load hsqldbjdbc
		Connection connection = null;
		try
		{
			// Loading the driver class registers it with DriverManager. This repeats on every
			// call.
			Class.forName("org.hsqldb.jdbcDriver"); //$NON-NLS-1$
		} catch (Exception ex)
		{
			log.log(Level.SEVERE, "HSQL-Driver could not be loaded! ", ex); //$NON-NLS-1$
			return null;
		}

		try
		{
			// The URL follows the mode stored by start: network access in mode 1, direct file
			// access in mode 2.
			if (mode == 1)
			{
				connection = DriverManager.getConnection("jdbc:hsqldb:hsql://" + System.getProperty("HsqlDatabase.address", "localhost") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ ":" + Integer.getInteger("HsqlDatabase.port", 9001) + "/quotedb", connectionProperties); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (mode == 2)
			{
				try
				{
					connection = DriverManager.getConnection("jdbc:hsqldb:file:database/quotedb", connectionProperties); //$NON-NLS-1$
				} catch (Exception ex)
				{
					// A failure in mode 2 is printed, and null is returned through the check
					// below.
					ex.printStackTrace();
				}
			} else
			{
				// Also reached before any successful start, while mode is still 0.
				return null;
			}
			if (connection != null)
				connection.setAutoCommit(withoutTransactions); //false == use transactions

			return connection;

		} catch (SQLException ex)
		{
			log.log(Level.SEVERE, "HSQL-Connection could not be established! ", ex); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * This method executes all commands from the given sql-script.
	 * 
	 * @param sqlScriptFile
	 * @return false, if an error occured
	 */
	private boolean runInstallScript(File sqlScriptFile)
	{

		if (sqlScriptFile.exists())
		{
			// read sql-script
			String script = readScript(sqlScriptFile);
			Statement statement = null;
			boolean result = false;
			// Auto-commit is off, so all statements of the script are committed together below.
			Connection connection = openConnection(false);
			if (connection != null)
			{
				log.log(Level.INFO, "Creating database ..."); //$NON-NLS-1$

				// run sql-commands from script
				if (script != null && !script.equalsIgnoreCase("")) //$NON-NLS-1$
				{
					try
					{
						statement = connection.createStatement();
						// The whole file is sent as one string in a single executeUpdate call.
						statement.executeUpdate(script);
						connection.commit();
						connection.close();
						connection = null;
						result = true;
					} catch (SQLException ex)
					{
						log.log(Level.SEVERE, "SQL-Error!", ex); //$NON-NLS-1$
						// On failure, rolls back and closes the connection before returning.
						try
						{
							connection.rollback();
						} catch (SQLException e)
						{
						}
						try
						{
							connection.close();
						} catch (SQLException e)
						{
						}
						return false;
					}
				} else
				{
					log.log(Level.SEVERE, "Database tables could not be created, due to an empty sql-statement!"); //$NON-NLS-1$
					return false;
				}
			}
			// Still false if no connection could be opened.
			return result;
		} else
		{
			log.log(Level.SEVERE, "Database installation-script could not be found! (" + sqlScriptFile.getPath() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
	}

	/**
	 * Reads a sql-file into a string.
	 * 
	 * @param sqlScriptfile
	 *            The script-file, which should be read.
	 * @return result
	 * 
	 *         The content of the file as string.
	 */
	private String readScript(File sqlScriptfile)
	{
		String result = ""; //$NON-NLS-1$
		BufferedReader br = null;
		String s = null;

		try
		{
			br = new BufferedReader(new FileReader(sqlScriptfile));

			while ((s = br.readLine()) != null)
			{
				// Lines are joined with line breaks, so words stay apart and a SQL line comment
				// ends at its own line.
				result += s + "\n"; //$NON-NLS-1$
			}
		} catch (FileNotFoundException fe)
		{
			log.log(Level.SEVERE, new StringBuffer().append("SQL-FILE \"").append(sqlScriptfile).append( //$NON-NLS-1$
					"\" could not be found!").toString(), fe); //$NON-NLS-1$
			return null;
		} catch (IOException ioe)
		{
			log.log(Level.SEVERE, "Read-Access-Error (\"" + sqlScriptfile + "\")!", ioe); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		} finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				} catch (IOException e)
				{
				}
			}
		}

		// An empty file yields an empty string, which runInstallScript rejects.
		return result;
	}

	/**
	 * Returns the names of the available database-tables.
	 * 
	 * @return list of table names
	 */
	public ArrayList listTables()
	{
		Connection con = getConnection();
		ArrayList tableList = new ArrayList();
		try
		{
			String types[] =
				{ "TABLE" }; //$NON-NLS-1$
			DatabaseMetaData md = con.getMetaData();
			ResultSet rs2 = md.getTables(null, null, null, types);
			while (rs2.next())
			{
				// Column 3 of the metadata result is TABLE_NAME. Only objects of type TABLE are
				// listed.
				tableList.add(rs2.getString(3));
			}
			rs2.close();

		} catch (SQLException e)
		{
			e.printStackTrace();
		} finally
		{
			if (con != null)
			{
				try
				{
					con.close();
				} catch (SQLException e)
				{
				}
			}
		}
		return tableList;
	}

	/**
	 * This checks, whether each of the required tables is present.
	 * 
	 * @return hasTables
	 */
	private boolean hasRequiredTables()
	{
		boolean result = true;
		ArrayList tableList = listTables();
		for (int i = 0; i < requiredTables.length; i++)
		{
			// contains compares case-sensitively, so the required names must match the stored
			// names exactly.
			if (!tableList.contains(requiredTables[i]))
			{
				log.warning("table \"" + requiredTables[i] + "\" not found!");
				result = false;
				// Stops at the first missing table, so only that one is logged.
				break;
			}
		}
		return result;
	}

	/**
	 * Allows to read the DATABASE_PROPERTIES entries from the database
	 * with a given propertyname.
	 * 
	 * @param propertyname : name of the column to read
	 * 
	 * @return propertyvalue : value of the property in the last row
	 */
	private String readProperty(String propertyname)
	{
		String propertyvalue = null;
		Connection con = getConnection();

		String query = "SELECT * FROM DATABASE_PROPERTIES";
		try
		{
			Statement statement = con.createStatement();
			ResultSet rs = statement.executeQuery(query);
			while (rs.next())
			{
				// Every row overwrites the value, so the last row wins. An SQLException leaves
				// null.
				propertyvalue = rs.getString(propertyname);
			}
			rs.close();
			statement.close();

		} catch (SQLException e)
		{
		} finally
		{
			if (con != null)
			{
				try
				{
					con.close();
				} catch (SQLException e)
				{
				}
			}
		}

		return propertyvalue;
	}

	/**
	 * Gets the dao to access and handle customer actions.
	 * 
	 * @return
	 */
	@Override
	public final CustomerDAO getCustomerDao()
	{
		return orderStore;
	}
	
	
	
    /**
     * Gets the dao to access and handle building-project actions.
     */
    @Override
    public final BuildingProjectDAO getBuildingProjectDao()
    {
        return salesStore;
    }

	/**
	 * Gets the dao to access and handle orders/quotes.
	 * 
	 * @return
	 */
	@Override
	public final QuoteDao getQuoteDao()
	{
		return dataAccess;
	}
	
	/**
	 * Gets the dao to access and handle sales-representative actions.
	 * 
	 * @return
	 */
	@Override
	public final SalesRepresentativeDao getSalesRepresentativeDao()
	{
		return customerStore;
	}
	
	
}
