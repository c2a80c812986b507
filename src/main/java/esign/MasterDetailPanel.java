package esign;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventListModel;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TableComparatorChooser;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.belretra.util.ApplicationConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A master list of the sales representatives (daoType 1), building projects (2) or customers (3)
 * of the quote database, filtered as the user types into its search field, beside the details of
 * the selected entry (DetailSheetPanel) over a table of its quotes (the affected quotes), sorted by
 * a click on a column head; its buttons add, edit and delete entries through the dialogs of their
 * kind and the DAOs. Used by the quote manager (where a double click edits the entry) and the quote object selector (where
 * it confirms the choice).
 */
public final class MasterDetailPanel extends JPanel
{
    private final BaseDialog owner;
    private final DaoFactory repository;
    private final int daoType;
    private final boolean editOnDoubleClick;

    /** The entries of the database, as the master list shows them before filtering. */
    private final EventList objects = new BasicEventList();
    private final JTextField searchField = new JTextField();
    private final JList list;
    private final JTable affectedQuoteTable;

    private final Action addAction;
    /** The action that edits the selected entry, which the list's menu and double click run. */
    private final Action editAction;
    private final Action deleteAction;

    /**
     * @param owner the dialog that shows the panel
     * @param repository the data access of the quote database
     * @param daoType 1 sales representatives, 2 building projects, 3 customers
     * @param quotes the quotes of the database
     * @param editOnDoubleClick true to edit an entry on a double click, false to confirm the
     *        owner, a {@link QuoteObjectSelectorDialog}
     */
    public MasterDetailPanel(BaseDialog owner, DaoFactory repository, int daoType, SortedList quotes,
            boolean editOnDoubleClick)
    {
        super(new BorderLayout());
        this.owner = owner;
        this.repository = repository;
        this.daoType = daoType;
        this.editOnDoubleClick = editOnDoubleClick;

        // The document tells its last listener first: this one, added before the text filter's,
        // selects the first entry once the list is filtered.
        searchField.getDocument().addDocumentListener(new TextFieldListener(this));
        TableFormat format;
        FilterList shown;
        if (daoType == 1)
        {
            shown = new FilterList(new SortedList(objects, new ModelRecordComparator()),
                    new TextComponentMatcherEditor(searchField, new ObjectFilterator()));
            format = new QuoteTableFormat2();
        } else if (daoType == 2)
        {
            shown = new FilterList(objects, new TextComponentMatcherEditor(searchField, new BuildingProjectFilterator()));
            format = new QuoteTableFormat();
        } else if (daoType == 3)
        {
            shown = new FilterList(objects, new TextComponentMatcherEditor(searchField, new CustomerFilterator()));
            format = new QuoteTableFormat3();
        } else
        {
            throw new IllegalArgumentException("DAO type not known! (" + daoType + ")");
        }
        list = new JList(new EventListModel(shown));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ListItemRenderer(0));

        // the quotes of the selected entry, sorted by the column whose head is clicked
        SortedList affected = new SortedList(new FilterList(quotes, new ComboMatcherEditor(list, daoType)), null);
        affectedQuoteTable = new QuoteObjectTable();
        affectedQuoteTable.setModel(new EventTableModel(affected, format));
        affectedQuoteTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        affectedQuoteTable.setDefaultRenderer(Object.class, new StripedCellRenderer(QuoteManagerDialog.HIGHLIGHT_COLOR,
                null, affectedQuoteTable.getDefaultRenderer(Object.class)));
        new TableComparatorChooser(affectedQuoteTable, affected, false);
        affectedQuoteTable.addMouseListener(new ButtonMouseListener(this, affectedQuoteTable));

        addAction = new AddAction(this, ApplicationConfig.getLocalizedString("MasterDetailPanel.add.text"),
                owner.getIcon("media/actions/rollover/add.gif"),
                ApplicationConfig.getLocalizedString("MasterDetailPanel.add.tooltip"));
        editAction = new EditAction(this, ApplicationConfig.getLocalizedString("MasterDetailPanel.edit.text"),
                owner.getIcon("media/actions/rollover/edittsk_tsk.gif"),
                ApplicationConfig.getLocalizedString("MasterDetailPanel.edit.tooltip"));
        deleteAction = new DeleteAction(this, ApplicationConfig.getLocalizedString("MasterDetailPanel.delete.text"),
                owner.getIcon("media/actions/rollover/delete_edit.gif"),
                ApplicationConfig.getLocalizedString("MasterDetailPanel.delete.tooltip"));
        list.addMouseListener(new ListMouseListener(this, list));
        list.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                updateButtons();
            }
        });
        // The filtered model tells of its changes as changed contents, which leave the
        // selection as it was, also past the end of a list that became shorter.
        list.getModel().addListDataListener(new ListDataListener()
        {
            public void intervalAdded(ListDataEvent event)
            {
                contentsChanged(event);
            }

            public void intervalRemoved(ListDataEvent event)
            {
                contentsChanged(event);
            }

            public void contentsChanged(ListDataEvent event)
            {
                if (list.getSelectedIndex() >= list.getModel().getSize())
                    list.clearSelection();
                updateButtons();
            }
        });

        JPanel master = new JPanel(new BorderLayout(0, 5));
        master.add(IconTextFieldFactory.wrapWithIcon(searchField, owner.getIcon("media/magnify_glass.png")),
                BorderLayout.NORTH);
        master.add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(new JButton(addAction));
        buttons.add(new JButton(editAction));
        buttons.add(new JButton(deleteAction));
        master.add(buttons, BorderLayout.SOUTH);
        // the details of the selected entry above the quotes made for it
        JSplitPane detail = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new DetailSheetPanel(list),
                new JScrollPane(affectedQuoteTable));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, master, detail);
        split.setResizeWeight(0.4);
        add(split);
        setBorder(new EmptyBorder(10, 10, 10, 10));

        resetSelection();
    }

    /**
     * Reads the entries from the database again, after they were added, changed or deleted, and
     * selects the first one shown.
     */
    public void resetSelection()
    {
        Collection stored;
        if (daoType == 1)
            stored = getSalesRepresentativeStore().findAll();
        else if (daoType == 2)
            stored = getProjectStore().findAll();
        else
            stored = getCustomerStore().findAll();
        list.clearSelection();
        objects.clear();
        objects.addAll(stored);
        if (list.getModel().getSize() != 0)
            list.setSelectedIndex(0);
        updateButtons();
    }

    /**
     * Enables the edit and delete actions while an entry is selected.
     */
    public void updateButtons()
    {
        boolean selected = list.getSelectedValue() != null;
        deleteAction.setEnabled(selected);
        editAction.setEnabled(selected);
    }

    /**
     * Selects the entry with the database id, clearing the search text so that it is shown;
     * nothing is selected if there is none.
     */
    public void selectById(int id)
    {
        searchField.setText("");
        list.clearSelection();
        for (int i = 0; i < list.getModel().getSize(); i++)
        {
            Object entry = list.getModel().getElementAt(i);
            int entryId = entry instanceof ModelRecord ? ((ModelRecord) entry).kind
                    : entry instanceof Customer ? ((Customer) entry).id : ((BuildingProject) entry).id;
            if (entryId == id)
            {
                list.setSelectedIndex(i);
                list.ensureIndexIsVisible(i);
                break;
            }
        }
    }

    /** @return the selected entry, or null */
    public Object getSelectedObject()
    {
        return list.getSelectedValue();
    }

    /** @return the dialog that shows the panel */
    public BaseDialog getOwner()
    {
        return owner;
    }

    /** @return the data access of the quote database */
    public DaoFactory getRepository()
    {
        return repository;
    }

    /** @return 1 sales representatives, 2 building projects, 3 customers */
    public int getDaoType()
    {
        return daoType;
    }

    /** @return true if a double click edits an entry, false if it confirms the owner */
    public boolean isEditOnDoubleClick()
    {
        return editOnDoubleClick;
    }

    /** @return the master list */
    public JList getList()
    {
        return list;
    }

    /** @return the table of the quotes of the selected entry */
    public JTable getAffectedQuoteTable()
    {
        return affectedQuoteTable;
    }

    /** @return the action that edits the selected entry */
    public Action getEditAction()
    {
        return editAction;
    }

    /** @return the action that deletes the selected entry */
    public Action getDeleteAction()
    {
        return deleteAction;
    }

    /** @return the store of the sales representatives */
    public SalesRepresentativeDao getSalesRepresentativeStore()
    {
        return repository.getSalesRepresentativeDao();
    }

    /** @return the store of the customers */
    public CustomerDAO getCustomerStore()
    {
        return repository.getCustomerDao();
    }

    /** @return the store of the building projects */
    public BuildingProjectDAO getProjectStore()
    {
        return repository.getBuildingProjectDao();
    }
}
