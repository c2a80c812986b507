/*
 * Stores quotes in three HSQL tables: one QUOTE row per quote, QUOTE_SECTION rows for its sections
 * (TreeNode3) and QUOTE_LINE rows for each section's lines (InvoiceLine), with INDEX columns
 * keeping list order. save chooses between two paths. insertQuote first takes a new yymm-NNNN id
 * from generateQuoteId. update rewrites the quote row, inserts or updates each section and line,
 * then deletes stored rows that the object no longer holds. Every write goes through an insert
 * overload, which runs the statement on a fresh connection and reads back the identity value, so
 * new QS_ID and QL_ID values can be written into the in-memory objects. Reads go through query,
 * and load and loadAll turn BP_ID, CUST_ID and SR_ID into objects through the three DAOs given to
 * the constructor.
 */
package esign;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class QuoteDao {
	
	private static Logger logger = 
		Logger.getLogger("com.belretra.commerce.order.HSqlQuoteDAO");
	/**
	 * Resolves CUST_ID values into Customer objects when quotes are read back.
	 */
	private CustomerDAO customerDao;
	private SalesRepresentativeDao salesRepDao;
	/**
	 * Used only for the nullable BP_ID column, and only when that column holds a value.
	 */
	private BuildingProjectDAO partnerDao;
	
	/**
	 * The three DAOs are used only by load and loadAll; no write path touches them.
	 */
	public QuoteDao(SalesRepresentativeDao salesRepDao, CustomerDAO customerDao, BuildingProjectDAO partnerDao){
		this.salesRepDao = salesRepDao;
		this.customerDao = customerDao;
		this.partnerDao = partnerDao;
	}

	public final boolean save(Quote quote)
	{
		// Saves with items, so sections and lines are written along with the QUOTE row.
		return save(quote, true);
	}
	   
	/**
	 * A quote whose QUOTE row can't be looked up is not saved (false). A quote with no name, or
	 * whose name has no QUOTE row, gets a newly generated id (replacing
	 * any it had) and is inserted. Otherwise it is updated, and withItems decides whether
	 * sections and lines are rewritten too.
	 */
	public final boolean save(Quote quote, boolean withItems)
	{
		boolean stored;
		try {
			stored = exists(quote);
		} catch (SQLException localSQLException1) {
			return false;
		}
		if (( quote.name == null)||( quote.name == "")||( !stored))
	     {
	       try
	       {
	         // The name is overwritten before insertQuote runs, so the caller's Quote object
	         // carries the generated id afterwards.
	         quote.name = generateQuoteId();
	         logger.log(Level.INFO, "New Unique key created: " + quote.name);
	       } catch (SQLException localSQLException3) {
	         logger.log(Level.SEVERE, "Error while storeing objects! ", localSQLException3);
	         return false;
	       }
	       return insertQuote(quote);
	     }
	     try
	     {
	       // An SQLException thrown by update is logged and becomes false; writes that update
	       // finished before the failure are not undone, since each ran and committed on its own
	       // connection.
	       return update(quote, withItems);
	     } catch (SQLException localSQLException2) {
	       logger.log(Level.SEVERE, "Error while storeing objects! ", localSQLException2);
	       return false;
	     }
	}
	   
	/**
	 * Reads the QUOTE row and resolves its foreign ids through the DAOs. It then adds sections in
	 * INDEX order, each with its lines in INDEX order, keeping QS_ID and QL_ID in the objects so a
	 * later update can match them to rows.
	 */
	public final Quote load(String quoteId)
	{
		Quote loaded = null;
	     try {
	       // Single quotes in the id are doubled so the value stays inside one SQL string literal;
	       // a null id becomes the text null through String.valueOf.
	       String quote = "SELECT * FROM QUOTE WHERE QUOTE_ID='" + String.valueOf(quoteId).replace("'", "''") + "';";
	       ResultSet localResultSet = query(quote);
	       // The result of next() is not checked, so with no matching row the column reads below
	       // throw SQLException, which is caught and logged while loaded stays null.
	       localResultSet.next();
	       BuildingProject project = null;
	       // BP_ID is tested through getString because getInt returns 0 for SQL NULL, which could
	       // not be told apart from a real id; a NULL BP_ID leaves project null.
	       if (localResultSet.getString("BP_ID") != null)
	         project = this.partnerDao.findById(localResultSet.getInt("BP_ID"));
	       
	       Customer customer = this.customerDao.findById(localResultSet.getInt("CUST_ID"));
	       ModelRecord salesRep = this.salesRepDao.findById(localResultSet.getInt("SR_ID"));
	       
	       // CREATION_DATE arrives as a java.sql.Date and is copied into a plain java.util.Date
	       // here, whereas loadAll passes the SQL date through unchanged.
	       loaded = new Quote(
	         localResultSet.getString("QUOTE_ID"), 
	         project, 
	         customer, 
	         salesRep, 
	         new Date(localResultSet.getDate("CREATION_DATE")
	         .getTime()), 
	         localResultSet.getString("XML_FILE_URL"), 
	         localResultSet.getString("PDF_FILE_URL"), 
	         localResultSet.getBigDecimal("SUBTOTAL"), 
	         localResultSet.getBigDecimal("GRANDTOTAL"), 
	         localResultSet.getString("FIRST_TEXT_SECTION"), 
	         localResultSet.getString("LAST_TEXT_SECTION"));
	     }
	     catch (SQLException localSQLException1)
	     {
	       logger.log(Level.SEVERE, "Error while loading the quote's parent objects! ", localSQLException1);
	     }
	     try {
	       // INDEX holds the list position that insertSection and update write, so sections come
	       // back in the order they were saved.
	       String quote = "SELECT * FROM QUOTE_SECTION WHERE QUOTE_ID='" + String.valueOf(quoteId).replace("'", "''") + "' ORDER BY INDEX ASC;";
	       ResultSet localResultSet = query(quote);
	       while (localResultSet.next()) {
	         int qs_id = localResultSet.getInt("QS_ID");
	         // The node keeps QS_ID as its index, which is how update later tells a stored section
	         // from a new one.
	         TreeNode3 localTreeNode3 = new TreeNode3(qs_id, localResultSet.getString("NAME"));
	         // QS_ID is an int from the database and is spliced into the text directly; each
	         // section costs one more query for its lines.
	         String str4 = "SELECT * FROM QUOTE_LINE WHERE QS_ID='" + qs_id + "' ORDER BY INDEX ASC;";
	         ResultSet localResultSet2 = query(str4);
	         while (localResultSet2.next())
	         {
	           localTreeNode3.addChild(
	             new InvoiceLine(
	             localResultSet2.getInt("QL_ID"), 
	             localResultSet2.getString("ITEM_KEY"), 
	             localResultSet2.getString("NAME"), 
	             localResultSet2.getBigDecimal("QUANTITY"), 
	             localResultSet2.getString("UNIT"), 
	             localResultSet2.getBigDecimal("UNIT_PRICE"), 
	             localResultSet2.getString("CURRENCY"), 
	             localResultSet2.getBigDecimal("LINE_TOTAL"), 
	             localResultSet2.getBigDecimal("TAX"), 
	             localResultSet2.getString("TAX_CODE")));
	         }
	         loaded.addItem(localTreeNode3);
	       }
	     } catch (SQLException localSQLException3) {
	       logger.log(Level.SEVERE, "Error while loading the quote's child objects! ", localSQLException3);
	     }
	     // Once the QUOTE row was read, a failure in the section pass is logged and the quote is
	     // returned holding the sections added before it.
	     return loaded;
	}
	   
	/**
	 * Returns false when no connection can be obtained or the delete fails. The delete itself runs through insert
	 * with autocommit off, so it is committed or rolled back on that call's own connection.
	 */
	public final boolean delete(Quote quote)
	{
		// This connection only checks that the database can be reached and is closed in finally;
		// the delete itself runs on the connection that insert opens.
		Connection localConnection = HsqlDatabase.getConnection();
	     if (localConnection == null) {
	       return false;
	     }
	     try
	     {
	       // The statement names only the QUOTE row; this method issues no deletes for sections or
	       // lines.
	       insert(quoteDeleteSql(quote), false);
	       
	       return true; } catch (SQLException localSQLException1) { logger.log(Level.SEVERE, "SQL-Error while removing Quote! ", localSQLException1);
	       
	       return false; } finally
	     {
	       try {
	         localConnection.close();
	       } catch (SQLException localSQLException2) {
	         logger.log(Level.SEVERE, "Error while closing connection!", localSQLException2);
	       }
	     }
	}
	   
	/**
	 * Builds one Quote per QUOTE row, with no sections or lines attached; an SQL failure part way
	 * is logged and the quotes built so far are returned.
	 */
	public final ArrayList loadAll()
	{
		int i = 0;
	     ArrayList localArrayList = new ArrayList();
	     String str = "SELECT * FROM QUOTE;";
	     try
	     {
	       ResultSet localResultSet = query(str);
	       while (localResultSet.next()) {
	         BuildingProject localBuildingProject = null;
	         if ((localResultSet.getString("BP_ID") != null) && (localResultSet.getString("BP_ID") != ""))
	           localBuildingProject = this.partnerDao.findById(localResultSet.getInt("BP_ID"));
	         Customer localCustomer = this.customerDao.findById(localResultSet.getInt("CUST_ID"));
	         ModelRecord localSalesRepresentative = this.salesRepDao.findById(localResultSet.getInt("SR_ID"));
	         Quote localQuote1;
	         localQuote1 = new Quote(localResultSet
	           .getString("QUOTE_ID"), 
	           localBuildingProject, 
	           localCustomer, 
	           localSalesRepresentative, 
	           localResultSet.getDate("CREATION_DATE"), 
	           localResultSet.getString("XML_FILE_URL"), 
	           localResultSet.getString("PDF_FILE_URL"), 
	           localResultSet.getBigDecimal("SUBTOTAL"), 
	           localResultSet.getBigDecimal("GRANDTOTAL"), 
	           localResultSet.getString("FIRST_TEXT_SECTION"), 
	           localResultSet.getString("LAST_TEXT_SECTION"));
	           
	   
	         localArrayList.add(localQuote1);
	         i++;
	       }
	     } catch (SQLException localSQLException) {
	       logger.log(Level.SEVERE, "SQL-Error while getting Quote-Array! ", localSQLException);
	     }
	     // The counter equals the list size, so an empty table, or a failure before the first row,
	     // yields a new empty list.
	     if (i == 0) {
	       return new ArrayList();
	     }
	     return localArrayList;
	}
	   
	/**
	 * Compares the name in Java against every QUOTE_ID and stops at the first match. Returns false
	 * when the name is null, and passes the SQLException on when the query fails.
	 */
	private boolean exists(Quote quote) throws SQLException
	{
		boolean ret = false;
		
		if (quote.name == null) {
	       return false;
	     }
	     try {
	       String str = "SELECT QUOTE_ID FROM QUOTE;";
	       
	       ResultSet localResultSet = query(str);
	       // The loop leaves on the first matching row or when next() reports no more rows, so an
	       // empty QUOTE table gives false.
	       do
	       {
	         if (!localResultSet.next())
	           return false;
		       if (quote.name.equals(localResultSet.getString("QUOTE_ID"))) {
		        ret = true;
		        break;
		       }
	     }
	       while (true);
	     } catch (SQLException localSQLException) { 	logger.log(Level.SEVERE, "The could not be determined, if the given quote still is saved.", localSQLException);
	       throw localSQLException; }
	     return ret;
	}
	
	/**
	 * Counts ids beginning with the year and month digits; COUNT always yields one row, so next()
	 * is not checked. Both arguments come only from twoDigitYear and twoDigitMonth here, so the
	 * pattern is four digits and a wildcard. A failure returns -1, which generateQuoteId turns
	 * into an SQLException.
	 */
	private int countByPrefix(String year, String month)
	{
		 int count = 0;
		 
		 try
	     {
	       String str = "SELECT count(QUOTE_ID) FROM QUOTE WHERE QUOTE_ID LIKE '" + year + month + "%';";
	       ResultSet localResultSet = query(str);
	       localResultSet.next();
	       count = localResultSet.getInt(1);
	     } catch (SQLException localSQLException) {
	       localSQLException.printStackTrace();
	       count = -1;
	     }
	     
	     return count;
	}
	
	/**
	 * Sorting QUOTE_ID descending puts the highest counter first because counters are zero-padded
	 * to four digits, so the strings compare like the numbers while they stay below 10000. On
	 * failure the initial value is returned unchanged.
	 */
	private String findLastIdWithPrefix(String year, String month)
	{
		 String QuoteId = "";
		 try {
		       String str = "SELECT QUOTE_ID FROM QUOTE WHERE QUOTE_ID LIKE '" + year + month + "%' ORDER BY QUOTE_ID DESC;";
		       ResultSet localResultSet = query(str);
		       localResultSet.next();
		       QuoteId = localResultSet.getString("QUOTE_ID");
		     } catch (SQLException localSQLException) {
		       localSQLException.printStackTrace();
		     }
		     
		     return QuoteId;
	}
	
	/**
	 * Rewrites the QUOTE row. When flag is set, it also writes each section and its lines at their
	 * list positions, collects the ids that remain, and deletes this quote's stored lines and
	 * sections whose ids were not collected. With flag false only the QUOTE row changes.
	 */
	public final boolean update(Quote quote, boolean flag) throws SQLException
	{
		insert(quoteUpdateStatement(quote), true);
	     List localTreeNodes = quote.items;
	     List<Integer> lineIDs = new ArrayList<Integer>();
	     List<Integer> sectionIDs = new ArrayList<Integer>();
	     TreeNode3 localTreeNode2;
	     if (flag) {
	       for (int i = 0;i < localTreeNodes.size(); i++) {
	         localTreeNode2 = (TreeNode3)localTreeNodes.get(i);
	         List children = localTreeNode2.children;
	         // An index of -1 or below marks a section not stored yet; insertSection inserts it
	         // with all its lines and writes the new QS_ID back into index, which the line loop
	         // below then uses.
	         if (localTreeNode2.index <= -1) {

	           int index = insertSection(localTreeNode2, quote, i);
	           sectionIDs.add(index);
	         } else {
	           // The value insert returns for an UPDATE is not used; the section's known QS_ID is
	           // recorded instead.
	           int index = insert(sectionUpdateStatement(quote.name, localTreeNode2, i), true);
	           sectionIDs.add(localTreeNode2.index);
	         }
	         for (int j = 0; j < children.size(); j++)
	         {
	           InvoiceLine localInvoiceLine;
	           // Lines of a section just inserted already got ids from insertSection, so they
	           // reach the update branch and are rewritten once more at the same position.
	           if ((localInvoiceLine = (InvoiceLine)children.get(j)).id <= -1) {
	        	   int resultID = insertLine(localInvoiceLine, localTreeNode2.index, j);
	             lineIDs.add(resultID);
	           } else if (lineExists(localInvoiceLine.id)) {
	        	   int resultID = insert(lineUpdateStatement(localTreeNode2.index, localInvoiceLine, j), true);
	             lineIDs.add(localInvoiceLine.id);
	           }
	         }
	     

	       }
	       

	       List<Integer> oldLineIDs = findLineIds(quote);
	       for (int j = 0; j < oldLineIDs.size(); j++) {
	    	   boolean exists = false;
	         for (int s = 0; s < lineIDs.size(); s++) {
	           if (oldLineIDs.get(j).intValue() == lineIDs.get(s).intValue()) {
	        	   exists = true;
	             break;
	           }
	         }
	         if (!exists) {
	           // Lines are deleted before sections, so lines of a section dropped from the list,
	           // found through its still stored QUOTE_SECTION row, are gone before that row is.
	           insert("DELETE FROM QUOTE_LINE WHERE QL_ID='" + oldLineIDs.get(j) + "';", true);
	         }
	       }
	       
	       List<Integer> oldSectionIDs = findSectionIds(quote);
	       Iterator<Integer> iter;
	       for (int k = 0; k < oldSectionIDs.size(); k++) {
	    	   boolean exists = false;
	         for (iter = sectionIDs.iterator(); iter.hasNext(); ) {
	           // The left side is an Integer and the right an int, so == unboxes and compares
	           // numbers rather than references.
	           if (oldSectionIDs.get(k) == (int)iter.next()) {
	        	   exists = true;
	             break;
	           }
	         }
	         if (!exists) {
	           insert("DELETE FROM QUOTE_SECTION WHERE QS_ID='" + oldSectionIDs.get(k) + "';", true);
	         }
	       }
	     }
	     return true;
	}
	   
	/**
	 * Unlike findLineIds, this passes any SQLException on to update.
	 */
	public final List findSectionIds(Quote quote) throws SQLException
	{
		List ids = new ArrayList();
		String str = "SELECT QS_ID FROM QUOTE_SECTION WHERE QUOTE_ID='" + String.valueOf(quote.name).replace("'", "''") + "';";
		ResultSet localResultSet = query(str);
		while (localResultSet.next()) {
			ids.add(Integer.valueOf(localResultSet.getInt("QS_ID")));
		}
		return ids;
	}
	
	/**
	 * Finds lines through the quote's current sections. An SQL failure is printed and an empty or
	 * partial list returned, so update then deletes fewer lines or none.
	 */
	public final List findLineIds(Quote quote) throws SQLException
	{
	     
	     List ids = new ArrayList();
	     try {
	       String str = "SELECT QL_ID FROM QUOTE_LINE  WHERE QS_ID IN (SELECT QS_ID FROM QUOTE_SECTION WHERE QUOTE_ID='" + String.valueOf(quote.name).replace("'", "''") + "');";
	       ResultSet localResultSet = query(str);
	       while (localResultSet.next()) {
	         ids.add(Integer.valueOf(localResultSet.getInt("QL_ID")));
	       }
	     } catch (SQLException localSQLException) {
	       localSQLException.printStackTrace();
	     }
	     return ids;
	}
	   
	/**
	 * Any count above zero gives true; an SQL failure is logged and treated as no row, so update
	 * then skips that line.
	 */
	public final boolean lineExists(int id)
	{
		try
	     {
	       String query
	         = "SELECT COUNT(QL_ID) as \"ITEM_COUNT\" FROM QUOTE_LINE WHERE QL_ID='" + id + "';";
	       
	       ResultSet localResultSet = query(query);
	       localResultSet.next();
	       int rowCount;
	       if ((rowCount = localResultSet.getInt("ITEM_COUNT")) > 0) {
	         return true;
	       }
	       return false;
	     } catch (SQLException localSQLException) {
	       logger.log(Level.SEVERE, "SQL-Error while getting QuoteLine position! ", localSQLException); }
	     return false;
	}
	
	/**
	 * Opens a connection per call and throws SQLException before creating any statement when none
	 * is available; a failed close is only logged.
	 */
	public final ResultSet query(String sql)
		      throws SQLException
	 {
		 Connection localConnection = HsqlDatabase.getConnection();
		 if (localConnection == null) throw new SQLException("Connection cannot be established!");
		 Statement localStatement1 = localConnection.createStatement();
		 ResultSet localResultSet = localStatement1.executeQuery(sql);
		 	try {
		 		localConnection.close();
		 	} catch (SQLException localSQLException2) {
		 		logger.log(Level.SEVERE, "Error while closing connection!", localSQLException2);
		 	}
		   	return localResultSet;
	 }
	
	/**
	 * With autocommit true the statement runs in autocommit mode. Otherwise it is committed
	 * explicitly, and on failure rolled back and rethrown.
	 */
	public final int insert(String sql, boolean autocommit)
			throws SQLException {
		// call identity() is prepared on the same connection as the write and run after it, so the
		// value returned is the identity generated on this connection; that is how insertSection
		// and insertLine learn the new QS_ID and QL_ID.
		Connection localConnection = HsqlDatabase.openConnection(autocommit);
		try {
		PreparedStatement localStatement1 = localConnection
				.prepareStatement("call identity()");
		Statement localStatement2 = localConnection.createStatement();
		ResultSet localResultSet;
		if (autocommit)
			localStatement2.executeUpdate(sql);
		else {
			try {
				localStatement2.executeUpdate(sql);
				localConnection.commit();
			} catch (SQLException localSQLException) {
				localConnection.rollback();
				logger.log(Level.SEVERE,
						"An error occured while executeUpdate! "
								+ "A Rollback was commited!", localSQLException);
				throw localSQLException;
			}
		}
		localResultSet = localStatement1.executeQuery();
		localResultSet.next();
		int i = localResultSet.getInt(1);
		try {
			localResultSet.close();
		} catch (SQLException localSQLException2) {
			logger.log(Level.SEVERE, "Error while closing connection!",
					localSQLException2);
		}
		return i;
		} finally {
			try {
				localConnection.close();
			} catch (SQLException localSQLException3) {
				logger.log(Level.SEVERE, "Error while closing connection!",
						localSQLException3);
			}
		}
	}
	/**
	 * Same steps as the String overload, but the builder binds values on this connection, so text
	 * fields go in as parameters instead of being spliced into the SQL.
	 */
	public final int insert(StatementBuilder statement, boolean autocommit) throws SQLException {
		Connection localConnection = HsqlDatabase.openConnection(autocommit);
		try {
		PreparedStatement localStatement1 = localConnection
				.prepareStatement("call identity()");
		PreparedStatement localStatement2 = statement.build(localConnection);
		ResultSet localResultSet;
		if (autocommit)
			localStatement2.executeUpdate();
		else {
			try {
				localStatement2.executeUpdate();
				localConnection.commit();
			} catch (SQLException localSQLException) {
				localConnection.rollback();
				logger.log(Level.SEVERE,
						"An error occured while executeUpdate! "
								+ "A Rollback was commited!", localSQLException);
				throw localSQLException;
			}
		}
		localResultSet = localStatement1.executeQuery();
		localResultSet.next();
		int i = localResultSet.getInt(1);
		try {
			localResultSet.close();
		} catch (SQLException localSQLException2) {
			logger.log(Level.SEVERE, "Error while closing connection!",
					localSQLException2);
		}
		return i;
		} finally {
			try {
				localConnection.close();
			} catch (SQLException localSQLException3) {
				logger.log(Level.SEVERE, "Error while closing connection!",
						localSQLException3);
			}
		}
	   }
	
	 /**
	  * Forms yymm-NNNN from the current year and month plus one more than the highest stored
	  * counter with that prefix. Example: when the last id of the month ends in -0012, parseInt
	  * gives 12, the counter becomes 13, falls in the two-digit case, gets "00" and the result
	  * ends in -0013.
	  */
	 public final String generateQuoteId() throws SQLException,
	  NumberFormatException {
	  	GregorianCalendar calendar = new GregorianCalendar();
	  	// With GMT fixed, the year and month prefix does not depend on the JVM's default time
	  	// zone.
	  	calendar.setTimeZone(TimeZone
	  			.getTimeZone("GMT"));
	  	String msg = null;
	  	String str1 = twoDigitYear((Calendar) calendar);
	  	String word = twoDigitMonth((Calendar) calendar);
	  	int count = countByPrefix(str1, word);
	  	if (count < 0)
	  		throw new SQLException("The quote ids of the current month could not be counted.");
	  	// count is zero here, so the first id of a month always ends in -0001.
	  	if (count <= 0)
	  		msg = str1 + word + "-0001";
	  	else {
	  		String lastId = findLastIdWithPrefix(str1, word);
	  		// The prefix has no dash, so everything after the first dash is the padded counter.
	  		int indexBehindDash = lastId.indexOf("-") + 1;
	  		String modId = lastId.substring(indexBehindDash);
	  		int iFuehrendeNullen = Integer.parseInt(modId);
	  		iFuehrendeNullen++;
	  		String str3 = "";
	  		// Padding brings counters to four digits; from 1000 on none is added, and 10000 would
	  		// give five digits.
	  		if (iFuehrendeNullen <= 9) {
	  			str3 = "000";
	  		} else if (iFuehrendeNullen <= 99) {
	  			str3 = "00";
	  		} else if (iFuehrendeNullen <= 999) {
	  			str3 = "0";
	  		}
	  		msg = str1 + word + "-" + str3 + iFuehrendeNullen;
	  	}
	  	return msg;
	}

	/**
	 * Inserts the QUOTE row, then each section at its list position; a null or empty item list
	 * stores the quote alone. insertSection logs its own SQL failures and returns -1, so only a
	 * failed QUOTE insert or an unchecked exception makes this return false.
	 */
	public final boolean insertQuote(Quote quote) {
		try {
			insert(quoteInsertStatement(quote), true);

			List<TreeNode3> localTreeNodes;
			if (((localTreeNodes = quote.items) != null)
					&& (localTreeNodes.size() > 0)) {
				for (int i = 0; i < localTreeNodes.size(); i++)
					insertSection(localTreeNodes.get(i),
							quote, i);
			}
			return true;
		} catch (Exception localSQLException) {
			logger.log(Level.SEVERE, "Error while inserting quote! ",
					localSQLException);
			return false;
		}
	}

	 /**
	  * Returns the new QS_ID and stores it in section.index, or returns -1 on failure. Lines
	  * get their list position as INDEX.
	  */
	 public final int insertSection(TreeNode3 section, Quote quote,
		      int position) {
	 		int i = -1;
	 		try {
	 			i = insert(sectionInsertStatement(quote.name,
	 					section, position), true);
	 			// Writing QS_ID back into the section lets update treat it as stored and gives the
	 			// lines below their parent id.
	 			section.index = i;
	 			List<InvoiceLine> localArrayList;
	 			if (((localArrayList = section.children) != null)
	 					&& (localArrayList.size() > 0)) {
	 				for (int j = 0; j < localArrayList.size(); j++) {
	 					// Lines go in only after the section row exists, each with the new QS_ID
	 					// and its position j.
	 					insertLine(localArrayList.get(j), i, j);
	 				}
	 			}
	 		} catch (SQLException localSQLException) {
	 			logger.log(Level.SEVERE,
	 					"Error while inserting Sections! ", localSQLException);
	 		}
	 		return i;
	 	}
	
	/**
	 * Runs with autocommit off, so insert commits the line or rolls it back and rethrows; the
	 * failure is then logged here and -1 returned with line.id unchanged.
	 */
	public final int insertLine(InvoiceLine line, int qsId,
			int position) {
		int i = -1;
		try {
			i = insert(lineInsertStatement(qsId,
					line, position), false);
			// Storing QL_ID in the line makes a following update rewrite it instead of inserting
			// it again.
			line.id = i;
		} catch (SQLException localSQLException) {
			logger.log(Level.SEVERE, "Error while inserting QuoteLines! ",
					localSQLException);
		}
		return i;
	}
	   
	/**
	 * The VALUES list names no columns, so the eleven parameters bind in the QUOTE table's column
	 * order and must follow any change to it. Values are bound inside build, on the connection
	 * that insert passes in.
	 */
	public final StatementBuilder quoteInsertStatement(final Quote quote) {
		return new StatementBuilder()
	     {
	       public final PreparedStatement build(Connection connection)
	         throws SQLException
	       {
	         PreparedStatement localPreparedStatement;
	         (localPreparedStatement = connection
	           .prepareStatement("INSERT INTO QUOTE VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);")).setString(1, quote.name);
	         
	         localPreparedStatement.setInt(2, quote.getCustomerId());
	         localPreparedStatement.setInt(3, quote.getSalesRepId());
	         
	         // A null category binds SQL NULL instead of calling getCategoryId.
	         if (quote.category == null) {
	           localPreparedStatement.setObject(4, null);
	         }
	         else {
	           localPreparedStatement.setInt(4, quote.getCategoryId());
	         }
	         
	         // A missing creation date is replaced by the current time, bound as a java.sql.Date.
	         Date created = quote.creationDate != null ? quote.creationDate : new Date();
	         localPreparedStatement.setDate(5, new java.sql.Date(created
	           .getTime()));
	         
	         localPreparedStatement.setString(6, quote.contactName);
	         
	         localPreparedStatement.setString(7, quote.contactPhone);
	           
	         localPreparedStatement.setBigDecimal(8, quote.amount);
	         localPreparedStatement.setBigDecimal(9, quote.discount);
	         
	         localPreparedStatement.setString(10, quote.notes);
	         
	         localPreparedStatement.setString(11, quote.reference);
	         
	         return localPreparedStatement;
	       }
	     };
	}
	
	/**
	 * QS_ID is bound as NULL so the database generates it and insert can read it back through
	 * identity(); a null label is stored as an empty name.
	 */
	public final StatementBuilder sectionInsertStatement(final String quote_id, final TreeNode3 section,
			final int position) {
		return new StatementBuilder()
	     {
	       public final PreparedStatement build(Connection connection)
	         throws SQLException
	       {
	         PreparedStatement localPreparedStatement;
	         (localPreparedStatement = connection
	           .prepareStatement("INSERT INTO QUOTE_SECTION VALUES (?, ?, ?, ?);")).setObject(1, null);
	         
	         localPreparedStatement.setString(2, quote_id);
	         
	         localPreparedStatement.setInt(3, position);
	         
	         localPreparedStatement.setString(4, section.label != null ? section.label : "");
	         

	         return localPreparedStatement;
	       }
	     };
	}

	/**
	 * Twelve positional values in QUOTE_LINE column order, with QL_ID NULL for a generated id;
	 * null item names and currencies become empty strings, while other null fields are bound as
	 * given.
	 */
	public final StatementBuilder lineInsertStatement(final int sectionId,
			final InvoiceLine line, final int position) {
		return new StatementBuilder() {
			public final PreparedStatement build(Connection connection)
					throws SQLException {
				PreparedStatement localPreparedStatement = connection
						.prepareStatement("INSERT INTO QUOTE_LINE VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

				localPreparedStatement.setObject(1, null);
				localPreparedStatement.setInt(2, sectionId);

				localPreparedStatement.setInt(3, position);

				localPreparedStatement.setString(4, line.name);
				localPreparedStatement
						.setString(
								5,
								line.itemName != null ? line.itemName
										: "");
				localPreparedStatement.setBigDecimal(6,
						line.quantity);

				localPreparedStatement.setString(7, line.unit);

				localPreparedStatement.setBigDecimal(8,
						line.unitPrice);
				localPreparedStatement
						.setString(
								9,
								line.currency != null ? line.currency
										: "");
				localPreparedStatement.setBigDecimal(10,
						line.lineTotal);
				localPreparedStatement.setBigDecimal(11, line.tax);

				localPreparedStatement
						.setString(12, line.taxCode);

				return localPreparedStatement;
			}
		};
	}

	/**
	 * Built as plain text because it runs through the String overload of insert; doubling single
	 * quotes keeps the name inside one literal.
	 */
	public final String quoteDeleteSql(Quote quote)
	{
		String str = "DELETE FROM QUOTE WHERE (QUOTE_ID='" + String.valueOf(quote.name).replace("'", "''") + "');";
	    	return str;
	}
	
	/**
	 * Named columns make this statement independent of column order, unlike the insert; the
	 * quote's name is the key, bound last.
	 */
	public final StatementBuilder quoteUpdateStatement(final Quote quote)
	{
		return new StatementBuilder()
	     {
	       public final PreparedStatement build(Connection connection)
	         throws SQLException
	       {
	         String str = "UPDATE QUOTE SET BP_ID=?, CUST_ID=?, SR_ID=?, CREATION_DATE=?, XML_FILE_URL=?, PDF_FILE_URL=?, SUBTOTAL=?, GRANDTOTAL=?, FIRST_TEXT_SECTION=?, LAST_TEXT_SECTION=? WHERE QUOTE_ID=?;";
	         PreparedStatement localPreparedStatement = connection
	           .prepareStatement(str);
	         // A null category writes NULL into BP_ID, which load reads back as no building
	         // project.
	         if (quote.category == null) {
	           localPreparedStatement.setObject(1, null);
	         }
	         else {
	           localPreparedStatement.setInt(1, quote.getCategoryId());
	         }
	         
	         localPreparedStatement.setInt(2, quote.getCustomerId());
	         localPreparedStatement.setInt(3, quote.getSalesRepId());
	         
	         Date created = quote.creationDate != null ? quote.creationDate : new Date();
	         localPreparedStatement.setDate(4, new java.sql.Date(
	           created.getTime()));
	         
	         localPreparedStatement.setString(5, quote.contactName);
	         
	         localPreparedStatement.setString(6, quote.contactPhone);
	         
	         localPreparedStatement.setBigDecimal(7, quote.amount);
	         localPreparedStatement.setBigDecimal(8, quote.discount);
	         
	         localPreparedStatement.setString(9, quote.notes);
	         
	         localPreparedStatement.setString(10, quote.reference);
	         
	         localPreparedStatement.setString(11, quote.name);
	         
	         return localPreparedStatement;
	       }
	     };
	}
	   
	/**
	 * The QS_ID key is the int from tree.index spliced into the text; QUOTE_ID, INDEX and NAME are
	 * all rewritten, so the section also takes its new position.
	 */
	public final StatementBuilder sectionUpdateStatement(final String quoteId, final TreeNode3 tree,
			final int index) {
		return new StatementBuilder()
	     {
	       public final PreparedStatement build(Connection connection)
	         throws SQLException
	       {
	         PreparedStatement localPreparedStatement;
	         (localPreparedStatement = connection
	           .prepareStatement("UPDATE QUOTE_SECTION SET QUOTE_ID=?, INDEX=?, NAME=? WHERE QS_ID='" + tree.index + "';")).setString(1, quoteId);
	         
	         localPreparedStatement.setInt(2, index);
	         
	         localPreparedStatement.setString(3, tree.label != null ? tree.label : "");
	         
	         return localPreparedStatement;
	       }
	     };
	}
	   
	/**
	 * The QL_ID key is spliced from line.id; every other column, including the owning QS_ID and
	 * the position, is rewritten, so a line moved within or between sections follows the list.
	 */
	public final StatementBuilder lineUpdateStatement(int sectionId, InvoiceLine line, int position)
	 {
		return new StatementBuilder()
	     {
	       public final PreparedStatement build(Connection connection)
	         throws SQLException
	       {
	         PreparedStatement localPreparedStatement;
	         (localPreparedStatement = connection
	           .prepareStatement("UPDATE QUOTE_LINE SET QS_ID=?, INDEX=?, ITEM_KEY=?, NAME=?, QUANTITY=?, UNIT=?, UNIT_PRICE=?, CURRENCY=?, LINE_TOTAL=?, TAX=?, TAX_CODE=? WHERE QL_ID='" + line.id + "';")).setInt(1, sectionId);
	         
	         localPreparedStatement.setInt(2, position);
	         
	         localPreparedStatement.setString(3, line.name);
	         
	         localPreparedStatement.setString(4, line.itemName != null ? line.itemName : "");
	         
	         localPreparedStatement.setBigDecimal(5, line.quantity);
	         
	         localPreparedStatement.setString(6, line.unit);
	         
	         localPreparedStatement.setBigDecimal(7, line.unitPrice);
	         
	         localPreparedStatement.setString(8, line.currency != null ? line.currency : "");
	         
	         localPreparedStatement.setBigDecimal(9, line.lineTotal);
	         localPreparedStatement.setBigDecimal(10, line.tax);
	         
	         localPreparedStatement.setString(11, line.taxCode);
	         
	         return localPreparedStatement;
	       }
	     };
	}
	
	public final String twoDigitYear(Calendar localCalendar)
	 {
		// substring(2, 4) needs a four-digit year, e.g. 2024 gives "24".
		String gregorianYearString = localCalendar.get(Calendar.YEAR) + "";
	     return gregorianYearString.substring(2, 4);
	}
	   
	public final String twoDigitMonth(Calendar paramCalendar)
	{
		// Calendar.MONTH is zero-based. The int addition runs before the string
		// concatenation, so May gives 4 + 1 = 5, padded to "05".
		String str = paramCalendar.get(Calendar.MONTH) + 1 + "";
	    if (str.length() < 2) {
	       str = "0" + str;
	    }
	    return str;
	}
}
