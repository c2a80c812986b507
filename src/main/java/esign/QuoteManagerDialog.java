/*
 * Builds a dialog for browsing stored quotes: it loads every quote from the DAO into a Glazed
 * Lists SortedList ordered newest first, and shares that list between a searchable table tab and
 * three master-detail tabs. On the quote tab the list passes through a chain of four FilterLists
 * (three combo-box matchers, then the search field) into an EventTableModel, and the dialog
 * listens to that model so the combo items are refreshed whenever the rows change. Toolbar
 * buttons, the right-click popup and double clicks all act on the single selected row through
 * shared action fields, which load, delete or open a quote, or jump to a related tab or filter.
 * Those handlers read quoteTable and the panels, so they only work once createContent has built
 * them.
 */
package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.belretra.assortment.action.AbstractMenuAction;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public final class QuoteManagerDialog extends BaseDialog implements TableModelListener
{
  /**
   * Receives the warnings and errors that the load, delete and PDF actions report when they fail.
   */
  private static Logger logger = Logger.getLogger("com.belretra.commerce.quote.ui.QuoteManagerDialog");
  
  // colors for cell background
  public static final Color HIGHLIGHT_COLOR = new Color(221, 238, 255);
  
  // titles for the tabs
  private final String quoteTabTitle = getString("QuoteManagerDialog.quoteTab");
  /**
   * Tab titles are kept in fields because selectQuote and detailsAction find a tab by comparing
   * its title, not by a fixed index.
   */
  private final String salesRepresentativeTabTitle = getString("QuoteManagerDialog.salesrepresentativeTab");
  private final String customerTabTitle = getString("QuoteManagerDialog.customerTab");
  private final String buildingProjectTabTitle = getString("QuoteManagerDialog.buildingProjectTab");

	
	// data access
	private DaoFactory context;
	/**
	 * The client supplies the price format and performs the actual quote loading for loadAction.
	 */
	private ParkettstudioClient client;
	/**
	 * Serves loadAll for createContent and reloadQuotes, and delete for deleteAction.
	 */
	private QuoteDao quoteRepository;

  // price formatter for the price column
  private DecimalFormat priceFormat;
	
	// the panels for the tabs 
	private MasterDetailPanel salesRepresentativePanel;
	/**
	 * The three master-detail tabs; detailsAction calls selectById on one of them and then
	 * switches to its tab.
	 */
	private MasterDetailPanel customerPanel;
	private MasterDetailPanel buildingProjectPanel;
	

	// the tabpanel
	private JTabbedPane tabbedPane;

	/** the sorted list in which the list elements are sorted descending by date */
	private SortedList sortedQuotes;
	
	/** the table model */
	private EventTableModel tableModel;
	
	/** the quote table */
	private JTable quoteTable;
	
	/** full text search field */
	private JTextField searchField;
	
	/**
	 * Combo filters above the table; each one drives a ComboBoxMatcher stage in the filter chain,
	 * is refreshed on every table change and is reset to index 0 by selectQuote.
	 */
	private FilterComboBox salesRepresentativeFilter;
	private FilterComboBox customerFilter;
	private FilterComboBox buildingProjectFilter;
	
	
	/** load quote button */
	private JButton loadButton;
	
	/** delete quote button */
	private JButton deleteButton;

	/** show pdf */
	private JButton pdfButton;

	/**
	 * Takes the price format from the client once, so the price cell renderer and the search
	 * filterator format prices identically.
	 */
	public QuoteManagerDialog(JFrame frame, DaoFactory context, ParkettstudioClient client)
	{
		super(frame, true);
		this.context = context;
    this.client = client;
		quoteRepository = context.getQuoteDao();
    priceFormat = client.getPriceFormat();
	}

  /**
   * Fixes the initial dialog size at 850 by 600 pixels and sets the localized title.
   */
  public final void setup()
  {
    setPreferredSize(new Dimension(850, 600));
    setTitle(getString("QuoteManagerDialog.title"));
  }

	/**
	 * Loads every quote, wraps them in one SortedList and builds four tabs that are all handed
	 * that same list.
	 */
	public final JComponent createContent()
	{		
		JComponent contentPanel;
		
		JPanel gui = new JPanel(new BorderLayout());
    // The loaded quotes are copied into a BasicEventList, the mutable source that the SortedList,
    // and through it every FilterList, observes.
    ArrayList quotes = quoteRepository.loadAll();

    EventList elements = new BasicEventList();
    elements.addAll(quotes);
    // Comparing the second quote's date with the first's reverses the natural order, so a quote
    // created later sorts above an earlier one.
    sortedQuotes = new SortedList(elements, new Comparator()
    {
      /**
       * Orders quotes by creation date, newest first.
       */
      public final int compareQuotes(Quote fr1, Quote fr2)
      {
        return fr2.creationDate.compareTo(fr1.creationDate);
      }


      public final int compare(Object object, Object other)
      {
        return compareQuotes((Quote) object, (Quote) other);
      }
    });

 

    tabbedPane = new JTabbedPane();

    // The quote tab is added first and so has index 0; selectQuote still finds it by its title.
    tabbedPane.addTab(quoteTabTitle, new ImageIcon("media/quotemanager/quote.gif"), createQuoteTab(sortedQuotes));
		
		// add customer
		customerPanel = new MasterDetailPanel(this, context, 3, sortedQuotes, true);
		// The int given to each MasterDetailPanel is the same code given to the matching
		// FilterComboBox and ComboBoxMatcher in createQuoteTab: 3 with customer, 1 with sales
		// representative, 2 with building project.
		tabbedPane.addTab(customerTabTitle, new ImageIcon("media/quotemanager/customer.gif"), customerPanel, getString("QuoteManagerDialog.customerTab.tooltip"));
    
		salesRepresentativePanel = new MasterDetailPanel(this, context, 1, sortedQuotes, true);
		tabbedPane.addTab(salesRepresentativeTabTitle, new ImageIcon("media/quotemanager/salesrepresentative.gif"), salesRepresentativePanel, getString("QuoteManagerDialog.salesrepresentativeTab.tooltip"));
		
		buildingProjectPanel = new MasterDetailPanel(this, context, 2, sortedQuotes, true);
		tabbedPane.addTab(buildingProjectTabTitle, new ImageIcon("media/quotemanager/buildingproject.gif"), buildingProjectPanel, getString("QuoteManagerDialog.buildingProjectTab.tooltip"));

    tabbedPane.setFocusable(false);
    
		// Keys 1 to 4 select the tabs in the order they were added: quote, customer, sales
		// representative, building project.
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_1);
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_2);
		tabbedPane.setMnemonicAt(2, KeyEvent.VK_3);
		tabbedPane.setMnemonicAt(3, KeyEvent.VK_4);
  

    // Tooltips are set again by index; indices 1 to 3 follow the same order as the addTab calls
    // above.
    tabbedPane.setToolTipTextAt(0, getString("QuoteManagerDialog.quoteTab.tooltip"));
    tabbedPane.setToolTipTextAt(1, getString("QuoteManagerDialog.customerTab.tooltip"));
    tabbedPane.setToolTipTextAt(2, getString("QuoteManagerDialog.salesrepresentativeTab.tooltip"));
    tabbedPane.setToolTipTextAt(3, getString("QuoteManagerDialog.buildingProjectTab.tooltip"));
    
  
    gui.add(tabbedPane); 
    
    contentPanel = gui;
		return contentPanel;
	}

  /**
	 * Builds the quote list tab.
	 */
	private JPanel createQuoteTab(SortedList sortedElements)
	{		
		// Layout: the search field and filter combos sit in the north, the table with the button
		// toolbar below it in the center.
		JPanel quoteTab = new JPanel(new BorderLayout());

		JPanel borderNorth = new JPanel(new BorderLayout());
		JPanel suchfilterPanel = new JPanel(new GridLayout(1, 3));
		JPanel quotesPanel = new JPanel(new BorderLayout());
		
		// *** toolbar ***
		loadButton = new JButton(loadAction);
		// The action's icon, the rollover image set in its initializer, becomes the rollover icon
		// and the default image replaces the normal icon; the same swap is done for each button.
		loadButton.setRolloverIcon(loadButton.getIcon());
    loadButton.setIcon(getIcon("media/actions/default/open.gif"));
		// Actions start disabled because nothing is selected yet; the selection listener enables
		// them.
		loadAction.setEnabled(false);

		deleteButton = new JButton(deleteAction);
    deleteButton.setRolloverIcon(deleteButton.getIcon());
		deleteButton.setIcon(getIcon("media/actions/default/delete_edit.gif"));
		deleteAction.setEnabled(false);

		pdfButton = new JButton(pdfAction);
    pdfButton.setRolloverIcon(pdfButton.getIcon());
		pdfButton.setIcon(getIcon("media/actions/default/pdf.gif"));
		pdfAction.setEnabled(false);
		
		// build the toolbar
		JComponent toolbarPanel;
    
    JPanel toolbar = new JPanel(new BorderLayout());    

    JPanel buttonPanel = new JPanel();    
    toolbar.add(buttonPanel, BorderLayout.WEST);
    toolbar.setBorder(new EmptyBorder(10, 0, 0 , 0));

    buttonPanel.add(loadButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(pdfButton);

    // end toolbar    
		toolbarPanel = toolbar;
		
		// *** table *** //
		// filter
		salesRepresentativeFilter = new FilterComboBox(1, getString("QuoteManagerDialog.filter.allSalesRepresentatives"));
		customerFilter = new FilterComboBox(3, getString("QuoteManagerDialog.filter.allCustomers"));
		buildingProjectFilter = new FilterComboBox(2,getString("QuoteManagerDialog.filter.allBuildingProjects"));

		// search field
		searchField = new JTextField();
		
		// build the filter
  	ComboBoxMatcher salesRepresentativeMatcher = new ComboBoxMatcher(salesRepresentativeFilter, 1);
		// Each matcher is tied to its own combo and the same code the combo received, and becomes
		// one FilterList stage below.
		ComboBoxMatcher customerMatcher = new ComboBoxMatcher(customerFilter, 3);
		ComboBoxMatcher buildingProjectMatcher = new ComboBoxMatcher(buildingProjectFilter, 2);

		// add filter widgets
    JPanel cm1 = new JPanel(new BorderLayout());
    JPanel cm2 = new JPanel(new BorderLayout());
    JPanel cm3 = new JPanel(new BorderLayout());

    // Grid order left to right is customer, sales representative, building project, which differs
    // from the order of the table columns.
    cm1.add(customerFilter);
    cm1.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    
    cm2.add(salesRepresentativeFilter);
    cm2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

    cm3.add(buildingProjectFilter);
    cm3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
    
    suchfilterPanel.add(cm1);
    suchfilterPanel.add(cm2);
    suchfilterPanel.add(cm3);
    suchfilterPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

    // The search field is wrapped with a magnifying-glass icon, and the wrapper, not the bare
    // field, is added to the layout.
    JComponent decoratedText = IconTextFieldFactory.wrapWithIcon(searchField, getIcon("media/magnify_glass.png"));
  
		// filter
		FilterList filteredSalesRepresentative = new FilterList(sortedElements, salesRepresentativeMatcher);
		FilterList filteredCustomer = new FilterList(filteredSalesRepresentative, customerMatcher);
		FilterList filteredBuildingProject = new FilterList(filteredCustomer, buildingProjectMatcher);
		// TextComponentMatcherEditor refilters as the user types, matching against the strings
		// QuoteTextFilterator returns for each quote.
		FilterList filteredQuoteText = new FilterList(filteredBuildingProject, new TextComponentMatcherEditor(searchField, new QuoteTextFilterator(priceFormat)));

  	// The model shows the last FilterList, so its row indices are positions in the filtered,
  	// sorted list rather than in the loaded list.
  	tableModel = new EventTableModel(filteredQuoteText, new TableFormat()
    {
      public final int getColumnCount()
      {
        // Must stay in step with the five cases in getColumnName and columnValue.
        return 5;
      }

      /**
      * The column headings {0, 1, 2, 3, 4} are looked up with a Resource
      * Bundle to obtain Strings so they can be language-specific.
      */
      public final String getColumnName(int column)
      {
        String colName = null;
        String bundleKey = null;

        switch (column) {
          case 0:
            {
              bundleKey = "QuoteManagerDialog.table.quote.colname.creationdate";
              break;
            }

          case 1:
            {
              bundleKey = "QuoteManagerDialog.table.quote.colname.nameofcustomer";
              break;
            }

          case 2:
            {
              bundleKey = "QuoteManagerDialog.table.quote.colname.nameofsalesrepresentative";
              break;
            }

          case 3:
            {
              bundleKey = "QuoteManagerDialog.table.quote.colname.nameofbuildingProject";
              break;
            }

          case 4:
             {
               bundleKey = "QuoteManagerDialog.table.quote.colname.price";
               break;
             }
        }

        // An index outside 0 to 4 leaves the key null, and the method returns a null name.
        if (bundleKey != null) {
          colName = ApplicationConfig.getLocalizedString(bundleKey);
        }

        return colName;
      }

      public final Object columnValue(Quote file, int column)
      {
         Object colValue = null;

         switch (column) {
           case 0:
             {
               // A Date, so getColumnClass gives this column the striped Date renderer.
               colValue = file.creationDate;

               break;
             }

           case 1:
             {
               // Last name first, e.g. lastName "B" and firstName "A" give "B, A"; this is also
               // the text the popup's details label quotes.
               colValue = file.customer.lastName + ", " + file.customer.firstName;
               break;
             }

           case 2:
             {
               // Joins target first, then source, with a comma.
               colValue = file.salesRepresentative.target + ", " + file.salesRepresentative.source;
               break;
             }

           case 3:
             {
               // A quote with no building project leaves the cell null.
               if (file.category != null)
               {
                 colValue = file.category.name;
               }
               
               break;
             }
             case 4:
             {
               // A null discount leaves the price cell empty.
               if (file.discount != null) {
                 colValue = file.discount;
               }
               break;
             }
         }

         return colValue;
      }

      // Glazed Lists calls this for every cell; the cast requires the list to hold only Quote
      // objects.
      public final Object getColumnValue(Object baseObject, int column)
      {
        return columnValue((Quote) baseObject, column);
      }
    });

    // Every model change, including each refilter, reload or delete, calls tableChanged and
    // refreshes the combo items.
    tableModel.addTableModelListener(this);


		// the list
    quoteTable = new JTable(tableModel) {
      // Returning true stretches the table to the full viewport height while its rows are shorter,
      // e.g. a 400-pixel viewport with 120 pixels of rows gives true and the table fills all 400;
      // once the rows are taller it returns false and scrolling takes over.
      public boolean getScrollableTracksViewportHeight() {
          Component parent;
          if ((parent = getParent()) instanceof JViewport) {
              parent.repaint();
              if (parent.getHeight() > getPreferredSize().height) {
                  return true;
              } else {
                  return false;
              }
          } else {
            return false;
          }
      }

      // The column class is taken from the value in row 0, so the Date and BigDecimal renderers
      // registered below apply only when the first row holds those types.
      public Class getColumnClass(int column) {
          final int ROW_COUNT = getRowCount();

          if (ROW_COUNT > 0) {
              Object value = getValueAt(0, column);

              if (value == null) {
                  return super.getClass();
              }

              return value.getClass();
          } else {
              return super.getClass();
          }
      }
  };
  
		// The popup adapter handles right clicks; the second adapter turns a double click into
		// detailsAction.
		quoteTable.addMouseListener(new QuoteListPopupMenuAdapter());
    quoteTable.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          // The event carries the table as source, but detailsAction reads the selection itself
          // and ignores the event.
          detailsAction.actionPerformed(new ActionEvent(quoteTable, 0, null));
        }
      }
    });
    
    quoteTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public final void valueChanged(ListSelectionEvent event)
      {
        // Single-selection mode makes this count 0 or 1, and the three toolbar actions follow it.
        boolean hasSelection = quoteTable.getSelectedRowCount() > 0;
        loadAction.setEnabled(hasSelection);
        deleteAction.setEnabled(hasSelection);
        pdfAction.setEnabled(hasSelection);
      }
    });
    
    // striped renderers for the cells
    quoteTable.setDefaultRenderer(Object.class, new StripedCellRenderer(HIGHLIGHT_COLOR, null, quoteTable.getDefaultRenderer(Object.class)));
    // Each StripedCellRenderer wraps the renderer the table already uses for that class, so
    // formatting is kept and the highlight color is added.
    quoteTable.setDefaultRenderer(Date.class, new StripedCellRenderer(HIGHLIGHT_COLOR, null, quoteTable.getDefaultRenderer(Date.class)));

    // the price column is a BigDecimal value, formatted with the price format
    DefaultTableCellRenderer priceCellRenderer = new DefaultTableCellRenderer()
    {
      {
        // Prices are right-aligned.
        setHorizontalAlignment(RIGHT);
      }

      public final void setValue(Object object)
      {
        // Formats through priceFormat, so the cell shows the same text QuoteTextFilterator indexes
        // for search; a null value gives an empty cell.
        super.setValue(object == null ? null : priceFormat.format(object));
      }
    };
    quoteTable.setDefaultRenderer(BigDecimal.class, new StripedCellRenderer(HIGHLIGHT_COLOR, null, priceCellRenderer));

    
    // set preferred width
    TableColumn column = null;
    // The price column 4 gets 40 and the others 100; these preferred widths act as relative sizes
    // when the table resizes its columns.
    for (int i = 0; i < quoteTable.getColumnCount(); i++) {
      column = quoteTable.getColumnModel().getColumn(i);

      if (i == 4) {
        column.setPreferredWidth(40);
      } else {
        column.setPreferredWidth(100);
      }
    }
    
    // set up the table
    quoteTable.getTableHeader().setReorderingAllowed(false);
    quoteTable.setShowGrid(false);
    // The actions and getSelectedQuote work on one quote, so only one row can be selected.
    quoteTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Create the table comparator
		new TableComparatorChooser(quoteTable, sortedElements, true);

		// *** layout *** //
    quotesPanel.add(new JScrollPane(quoteTable), BorderLayout.CENTER);
    // The toolbar sits below the table inside the scrollable quote area's panel.
    quotesPanel.add(toolbarPanel, BorderLayout.SOUTH);
    quotesPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    
    borderNorth.setBorder(new EmptyBorder(10, 10, 10, 10));
    borderNorth.add(decoratedText, BorderLayout.CENTER);
		borderNorth.add(suchfilterPanel, BorderLayout.SOUTH);

		quoteTab.add(borderNorth, BorderLayout.NORTH);
		quoteTab.add(quotesPanel, BorderLayout.CENTER);
		
    //init filters
  	salesRepresentativeFilter.setFilterList(filteredQuoteText);
		// All three combos receive the last list in the chain, the same list the table shows.
		customerFilter.setFilterList(filteredQuoteText);
		buildingProjectFilter.setFilterList(filteredQuoteText);

    // Fired after the combos have their list, so tableChanged runs and fills the combo items for
    // the first time.
    tableModel.fireTableDataChanged();

		return quoteTab;
	}
	
	public final JComponent createButtonPanel()
	{
		JComponent buttonPanel = super.createButtonPanel();
		// The inherited ok button is relabeled as the dialog's close button.
		ok.setText(getString("QuoteManagerDialog.closeDialog"));
		
		// only the close button is shown
		buttonPanel.remove(cancel);
		
		return buttonPanel;
	}
	
	/**
	 * Load action to load the selected quote.
	 */
	private AbstractMenuAction loadAction = new AbstractMenuAction("QuoteManagerDialog.loadButton") {
    {
       // This icon becomes the button's rollover icon in createQuoteTab.
       putValue("SmallIcon", getIcon("media/actions/rollover/open.gif"));
    }

		public void actionPerformed(ActionEvent e)
		{
			// the currently selected quote
			Quote quote = getSelectedQuote();
			
			// Without a selection the action does nothing.
			if (quote != null)
			{
				// the dialog is hidden while loading
				QuoteManagerDialog.this.setVisible(false);
				
				// the quote was loaded successfully
				boolean success = false;
				
				// When the client has loading disabled, success stays false and the dialog
				// reappears just as after a failed load.
				if(client.isQuoteLoadingEnabled())
				{
					// The dialog is already hidden while the client loads the quote.
					success = client.loadQuote(quote);
					if(!success)
					{
						logger.warning("Cannot load quote with id " + quote.name);
					}
				}
				if (success)
				{
					// accept the dialog and close it
					QuoteManagerDialog.this.performOK();
				}
				else
				{
					// keep it open for further action
					QuoteManagerDialog.this.setVisible(true);
				}
			}
		}
	};

	/**
	 * Delete action to delete the selected quote.
	 */
	private AbstractMenuAction deleteAction = new AbstractMenuAction("QuoteManagerDialog.DeleteQuoteAction") {
    {
       putValue("SmallIcon", getIcon("media/actions/rollover/delete_edit.gif"));
    }

		public void actionPerformed(ActionEvent e)
		{
			// the currently selected quote
			Quote quote = getSelectedQuote();
			
			// Deletion happens only after a Yes in the confirmation; No or closing the prompt
			// leaves the quote untouched.
			if (quote != null &&  JOptionPane.showConfirmDialog(QuoteManagerDialog.this, getString("QuoteManagerDialog.DeleteQuoteAction.confirm"), getString("MESSAGE"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				if (quoteRepository.delete(quote))
				{
					// Reloading replaces the list contents from the DAO, so the deleted row
					// disappears through the filter chain and tableChanged refreshes the combos.
					reloadQuotes();
				}
				else
				{
					// On failure the list is left as it was and only a log entry is written.
					logger.severe("Cannot delete quote with id " + quote.name);
				}
			}
		}
	};

	/**
	 * Open file in acrobat.
	 */
  private AbstractMenuAction pdfAction = new AbstractMenuAction("QuoteManagerDialog.pdfButton")
  {
    {
      // SMALL_ICON is the same key as the "SmallIcon" string the other actions use.
      putValue(SMALL_ICON, getIcon("media/actions/rollover/pdf.gif"));
    }

    public final void actionPerformed(ActionEvent event)
    {
      Quote file = getSelectedQuote();

	  // Nothing happens without a selection or when contactPhone is null; that field is the value
	  // handed to the launcher's openFile.
	  if ((file != null) && (file.contactPhone  != null))
      {
        // open PDF in acrobat reader
        try
        {
          AcrobatLauncher.openFile(file.contactPhone);
        }
        catch(IOException ex)
        {
			 // An IOException is logged with its stack trace and reported in a message box owned
			 // by the dialog's owner window.
			 logger.log(Level.SEVERE,"can't launch acrobat reader", ex);
			 JOptionPane.showMessageDialog(QuoteManagerDialog.this.getOwner(), getString("ParkettstudioClient.acrobat.notfound.message"), getString("MESSAGE"), JOptionPane.PLAIN_MESSAGE);
        }
      }
    }
  };

	/**
	 * Retrieves the currently selected quote.
	 * @return Selected quote
	 */
	public Quote getSelectedQuote()
	{
		Quote file = null;
		// getSelectedRow returns -1 with no selection, giving null; otherwise the row is used
		// directly as an index into the filtered list behind the model.
		int index = quoteTable.getSelectedRow();
    if (index != -1)
    {
      file = (Quote) tableModel.getElementAt(index);
    }
		return file;
	}
	
    public final void reloadQuotes()
    {
    	// Clearing the SortedList removes the elements from its BasicEventList source, and the
    	// change events run through the filter chain to the table model.
    	sortedQuotes.clear();

    	ArrayList list = quoteRepository.loadAll();
    	// A null result from the DAO is treated as an empty list, leaving an empty table.
    	if (list == null)
      {
    		list = new ArrayList();
    	}
      sortedQuotes.addAll(list);
    }
	
  public final void selectQuote(Quote quote)
  {
		// Each combo is reset to its first entry and the search text cleared before the rows are
		// scanned, so the scan sees the rows left by those reset settings.
		salesRepresentativeFilter.setSelectedIndex(0);
		customerFilter.setSelectedIndex(0);
		buildingProjectFilter.setSelectedIndex(0);

		searchField.setText("");

    // get a list of all quotes
  	for (int i = 0; i < tableModel.getRowCount(); i++)
		{
			Quote quoteToSelect = (Quote) tableModel.getElementAt(i);

			// Every row whose name matches is selected in turn, replacing the previous selection,
			// so the last match stays selected.
			if (quoteToSelect.name == quote.name)
			{
        quoteTable.changeSelection(i, 0, false, false);
			}
		}
		
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
		{
			// The quote tab is brought to front by comparing titles.
			if(tabbedPane.getTitleAt(i).equals(quoteTabTitle))
			{
				tabbedPane.setSelectedIndex(i);
			}
		}
    
 	}

	/**
	 * Runs on every model change, so each combo's refreshItems is called after every filter,
	 * reload or delete.
	 */
	public void tableChanged(TableModelEvent e)
	{
		// refresh the filter combo boxes
		salesRepresentativeFilter.refreshItems();
		buildingProjectFilter.refreshItems();
		customerFilter.refreshItems();
	}

  /**
   * Opens the master-detail tab that fits the selected cell's column and selects the quote's
   * related record there.
   */
  private AbstractMenuAction detailsAction = new AbstractMenuAction() {
    {
      this.putValue(Action.NAME, getString("QuoteManagerDialog.contextmenu.itemDetails"));
      m_id = "QuoteManagerDialog.ShowDetailsAction";
      putValue("SmallIcon", getIcon("/media/actions/empty16.gif"));
		}
		
		public void actionPerformed(ActionEvent event)
		{
      // In this method column holds the selected row index and row the selected column index.
      int column = quoteTable.getSelectedRow();
      int row = quoteTable.getSelectedColumn();

			if(column != -1 && row != -1)
			{
        Quote quote = (Quote) tableModel.getElementAt(column);

				MasterDetailPanel selectedMasterPaner = null;
				String selectedtabTitle = null;

        // Columns 0 and 4 have no panel, leaving selectedMasterPaner null so no tab changes.
        switch (row) {
          case 1:
            {
              // A missing customer passes -1 as the id.
              customerPanel.selectById(quote.customer != null ? quote.customer.id : -1);
              selectedMasterPaner = customerPanel;
              selectedtabTitle = customerTabTitle;
              break;
            }

          case 2:
            {
              // For the sales representative the value passed to selectById is its kind field, or
              // -1 when there is none.
              salesRepresentativePanel.selectById(quote.salesRepresentative != null ? quote.salesRepresentative.kind : -1);
              selectedMasterPaner = salesRepresentativePanel;
              selectedtabTitle = salesRepresentativeTabTitle;
              break;
            }

          case 3:
            {
              buildingProjectPanel.selectById(quote.category != null ? quote.category.id : -1);
              selectedMasterPaner = buildingProjectPanel;
              selectedtabTitle = buildingProjectTabTitle;
              break;
            }
        }
				
				if(selectedMasterPaner != null)
        {
        	// The target tab is found by its title.
        	for (int i = 0; i < tabbedPane.getTabCount(); i++)
					{
						if(tabbedPane.getTitleAt(i).equals(selectedtabTitle))
						{
							tabbedPane.setSelectedIndex(i);
						}
					}
				}
			}
		}
	};
  
  /**
   * Selects the selected quote's customer, sales representative or building project in the combo
   * filter of the same kind; columns 0 and 4 do nothing.
   */
  private AbstractMenuAction filterSelectAction = new AbstractMenuAction() {
    {
      this.putValue(Action.NAME, getString("QuoteManagerDialog.contextmenu.itemToFilter"));
      m_id = "QuoteManagerDialog.SelectInFilterAction";
      putValue("SmallIcon", getIcon("/media/actions/empty16.gif"));
		}
		
		public void actionPerformed(ActionEvent event)
		{
      // As in detailsAction, column holds the row index and row the column index.
      int column = quoteTable.getSelectedRow();
      int row = quoteTable.getSelectedColumn();
         
			if(column != -1 && row != -1)
			{
        Quote quote = (Quote) tableModel.getElementAt(column);

				switch (row)
				{
					case 1:
          {
            customerFilter.selectItem(quote.customer);
						break;
          }
					case 2:
          {
            salesRepresentativeFilter.selectItem(quote.salesRepresentative);
						break;
          }
					case 3:
          {
            buildingProjectFilter.selectItem(quote.category);
						break;
          }
         }

			}
		}
	};
  /**
   * Popup menu.
   */
  private class QuoteListPopupMenuAdapter extends MouseAdapter
  {
      /**
       * Built lazily on the first popup and reused for every later one.
       */
      private JPopupMenu popupMenu = null;
      private MenuGroup menuGroup;
      /**
       * updatePopupItems sets the visible flag of detailsItem and filterSelectItem before each
       * popup.
       */
      public ToolItem2 detailsItem;
      public ToolItem2 filterSelectItem;
      public ToolItem2 loadItem;
      public ToolItem2 deleteItem;
      public ToolItem2 pdfItem;

      /**
       * Item order: details in bold, filter, separator, load, delete, separator, pdf. The menu
       * items use the same action objects as the toolbar buttons, so enabling an action enables
       * both.
       */
      private JPopupMenu buildPopupMenu()
      {
        JPopupMenu popupMenu = new JPopupMenu();
        menuGroup = new MenuGroup(popupMenu);

        JMenuItem actionItem = null;

        // show details item
        actionItem = new JMenuItem(detailsAction);
        actionItem.setFont(actionItem.getFont().deriveFont(Font.BOLD));
        detailsItem = new ToolItem2(actionItem, detailsAction.getId());
        menuGroup.addChild(detailsItem);

        // filter item
        actionItem = new JMenuItem(filterSelectAction);
        filterSelectItem = new ToolItem2(actionItem, filterSelectAction.getId());
        menuGroup.addChild(filterSelectItem);

        menuGroup.addChild(new SeparatorComponent());

        // load item
        actionItem = new JMenuItem(loadAction);
        loadItem = new ToolItem2(actionItem, loadAction.getId());
        menuGroup.addChild(loadItem);

        // delete item
        actionItem = new JMenuItem(deleteAction);
        deleteItem = new ToolItem2(actionItem, deleteAction.getId());
        menuGroup.addChild(deleteItem);

        menuGroup.addChild(new SeparatorComponent());

        // pdf item
        actionItem = new JMenuItem(pdfAction);
        pdfItem = new ToolItem2(actionItem, pdfAction.getId());
        menuGroup.addChild(pdfItem);

        // update the components to reflect changes
        menuGroup.update(false);

        return popupMenu;
      }

      public void mousePressed(MouseEvent e)
      {
          // A right-button press first moves the selection to the cell under the cursor, so the
          // popup acts on that row unless two or more rows are already selected.
          if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            int row = quoteTable.rowAtPoint(e.getPoint());
            int column = quoteTable.columnAtPoint(e.getPoint());

            if (quoteTable.getSelectedRowCount() < 2) {
              quoteTable.changeSelection(row, column, false, false);
            }
          }

          // The popup trigger is checked on both press and release because platforms differ in
          // which event reports it.
          if (e.isPopupTrigger()) {
              showPopup(e);
          }
      }

      public void mouseReleased(MouseEvent e)
      {
          if (e.isPopupTrigger()) {
              showPopup(e);
          }
      }

      public void showPopup(MouseEvent e)
      {
        if (popupMenu == null)
        {
          popupMenu = buildPopupMenu();
        }

        updatePopupItems(e);

        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }

      public void updatePopupItems(MouseEvent e)
      {
        // Both domain actions start enabled exactly when a row is selected.
        boolean enable = quoteTable.getSelectedRowCount() > 0;
        boolean domainPopup = false;

        if (enable)
        {
          int column = quoteTable.getSelectedRow();
          // As in the actions, column holds the row index and row the column index.
          int row = quoteTable.getSelectedColumn();

          // Only columns 1 to 3, the customer, sales representative and building project columns,
          // count as domain columns.
          switch (row) {
            case 1:
              {
                domainPopup = true;
                break;
              }

            case 2:
              {
                domainPopup = true;
                break;
              }

            case 3:
              {
                domainPopup = true;
                break;
              }
          }

          if (domainPopup) {
              JMenuItem detailsMenuItem = (JMenuItem) detailsItem.component;
              String domainname = null;

              // getValueAt(column, row) therefore reads the selected cell; its text is appended in
              // quotes to the details label, e.g. the label followed by "B, A" in quotes.
              Object selectedObject = quoteTable.getValueAt(column, row);
              if (selectedObject != null) {

                  domainname = selectedObject.toString();
                  detailsMenuItem.setText(detailsAction.getValue("Name") + " \"" + domainname + "\"");


              } else {
                  // An empty cell restores the plain label and disables both domain actions.
                  detailsMenuItem.setText(detailsAction.getValue("Name").toString());
                  enable = false;
              }
          }
        }

        // On the date or price column the two domain items are hidden, though their actions can
        // stay enabled.
        detailsItem.visible = domainPopup;
        filterSelectItem.visible = domainPopup;

        detailsAction.setEnabled(enable);
        filterSelectAction.setEnabled(enable);

        // update the menu
        menuGroup.update(true);
      }
  }
}
