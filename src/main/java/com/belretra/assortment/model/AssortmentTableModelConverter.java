package com.belretra.assortment.model;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.jdbc.IImporter;
import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import esign.LogSink;

/**
 * Stores a table model to / reads a table model from an XML file.
 */
public class AssortmentTableModelConverter extends BaseConverter
{
  public boolean mergeMode = false;
  public boolean clearRows = false;
  
  /**
   * Constructor.
   * @param console
   * @param messages
   */
  public AssortmentTableModelConverter(LogSink console,
      MessageResources messages) {
    super(console, messages);
  }
  
  /**
   * Sets the options for import.
   * @param mergeMode If true import is done in merge mode.
   * @param clearRows If true the existing data is deleted before import.
   */
  public final void setImportOptions(boolean mergeMode, boolean clearRows) {
    this.mergeMode = mergeMode;
    this.clearRows = clearRows;
  }
  
  public final boolean canConvert(Class cls)
  {
    return cls.equals(AssortmentTableModel.class);
  }
  
  public final void marshal(Object obj, HierarchicalStreamWriter writer,
          MarshallingContext context)
  {
    AssortmentTableModel tbl_model = (AssortmentTableModel)obj;
    // Name of the table
    if (tbl_model.name != null)
    {
      writer.addAttribute("name", tbl_model.name);
    }
    // Table id
    if (tbl_model.id != null)
    {
      writer.addAttribute("id", tbl_model.id);
    }

    // The filter comes from the global assortment, not from this converter, and must be set.
    AssortmentExportFilter exportFilter =
            DefaultAssortmentApp.instance.assortment.exportFilter;

    // Convert the importers
    IImporter importer_array[] = tbl_model.getImporters();

    for (int i = 0; i < importer_array.length; i++)
    {
        IImporter importer = importer_array[i];
        // Full export writes only importers that are not running. Released-only writes all of
        // them. Filtering mode writes none.
        if(exportFilter.isFullExport() && !importer.isRunning())
        {
            writer.startNode("Importer");
            context.convertAnother(importer);
            writer.endNode();
        }
        else if(exportFilter.isReleasedOnly())
        {
            // The running flag is cleared only while writing, then restored on the live importer.
            boolean was_running = importer.isRunning();
            importer.setRunning(false);
            try
            {
                writer.startNode("Importer");
                context.convertAnother(importer);
                writer.endNode();
            }
            finally
            {
                importer.setRunning(was_running);
            }
        }
    }

    // Column flags are written only in full and released only mode
    if (exportFilter.isFullExport() || exportFilter.isReleasedOnly()) {
      // Mark columns that are release for trader
      writer.startNode("ReleasedForTrader");
      for (int i = 0; i < tbl_model.columns.length; i++) {
        // Column identifiers are used as attribute names and must be Strings.
        writer.addAttribute((String)tbl_model.columns[i].getIdentifier(),
          Boolean.toString(tbl_model.columns[i].isPropertyTrue
            ("isReleasedForTrader")));
      }
      writer.endNode();

      writer.startNode("Visible");
      for (int i = 0; i < tbl_model.columns.length; i++) {
        writer.addAttribute((String)tbl_model.columns[i].getIdentifier(),
          Boolean.toString(tbl_model.columns[i].visible));
      }
      writer.endNode();
    }
    // Write the rows
    for (int i = 0; i < tbl_model.rows.size(); i++)
    {
      TableRow row = (TableRow)tbl_model.rows.elementAt(i);
      // Skip blank rows
      if (row.isSameAs(tbl_model.blankRow)) {
        // Blank rows are never written, whatever the mode.
        continue;
      }

      // Check for filtering mode: Ignore rows that have no changes or are set
      // invisible
      if (exportFilter.isFiltering()) {
        // Filter on "changed" and no changes
        if (exportFilter.isChangeFilter() && !row.hasChanges(exportFilter.isPriceFilter())) {
          // With the change filter, unchanged rows are skipped, and the price filter is passed on
          // to hasChanges.
          continue;
        }
        // Filter on "visible" and not visible
        if (!exportFilter.isChangeFilter() && row.isNotAvailable()) {
          // Without the change filter, rows that are not available are skipped instead.
          continue;
        }
        // Filter on selected rows
        if (exportFilter.isExcluded(row)) {
          continue;
        }
      }

      // Store the row
      writer.startNode("TableRow");
      context.convertAnother(row);
      writer.endNode();
    }
  }

  public final Object unmarshal(HierarchicalStreamReader reader,
      UnmarshallingContext context)
  {
    // Get the assortment object
    Assortment assortment = (Assortment)peekStackItem(context);

    // Find out the table id and name
    String table_id = reader.getAttribute("id");

    // Find the corresponding table object
    AbstractAssortmentTable table = null;
    // An unknown table id returns null.
    if ((table = assortment.findTable(table_id)) == null)
    {
      return null;
    }
    AssortmentTableModel tbl_model = table.getAssortmentModel();
    // Merge mode keeps the existing model and only clears it on request. Otherwise a new model
    // with no rows replaces it.
    if (mergeMode) {
      if (clearRows && tbl_model.getRowCount() > 0) {
        // Clear all rows at once
        tbl_model.removeRows(0, tbl_model.getRowCount()-1);
      }
    } else {
      // Do not merge with existing data
      tbl_model = new AssortmentTableModel(0);
      table.setTableModel(tbl_model);
    }

    // Build table name
    tbl_model.id = table_id;
    // The name comes from the "<id>.text" message first, then the name attribute, then the id
    // itself.
    String table_name = (messages != null ? messages.resolveMessage(table_id + ".text") : null);
    if (table_name == null && (table_name = reader.getAttribute("name")) == null)
    {
      table_name = table_id;
    }
    tbl_model.name = table_name;
    // Put into stack so anyone can access it
    pushStackItem(context, tbl_model);

    // Read in all child nodes from the xml file
    while (reader.hasMoreChildren())
    {
      reader.moveDown();
      String node_name = reader.getNodeName();

      if (node_name.equals("Importer"))
      {
        // Read the importer
        IImporter importer = (IImporter)context.convertAnother(null,
            IImporter.class);
        // Replace an existing importer with the same GUID
        IImporter existing_importer = null;
        // An importer with a known GUID replaces the old one in place. New ones are appended.
        if ((existing_importer = tbl_model.getImporter(importer.getGuid())) != null)
        {
          tbl_model.replaceImporter(existing_importer, importer);
        }
        else
        {
          tbl_model.importers.add(importer);
        }
      }
      else if (node_name.equals("ReleasedForTrader")) {
        for (int col=0; col < tbl_model.columns.length; col++) {
          String attr_val = reader.getAttribute((String)
              tbl_model.columns[col].getIdentifier());
          // A missing attribute parses as false.
          tbl_model.setReleasedForTrader(Boolean.parseBoolean(attr_val), col);
        }
      }
      else if (node_name.equals("Visible")) {
        for (int col=0; col < tbl_model.columns.length; col++) {
          String attr_val = reader.getAttribute((String)
              tbl_model.columns[col].getIdentifier());
          tbl_model.columns[col].visible = Boolean.parseBoolean(attr_val);
        }
      }
      else if (node_name.equals("TableRow"))
      {
        // Read in the table row
        TableRow row = (TableRow)context.convertAnother(null, TableRow.class);
        // Duplicates are judged by TableRow equality. Rows are added directly, so no table events
        // fire.
        if (!tbl_model.rows.contains(row))
        {
          // We have found a non-dupe row so let's add it to the row list
          tbl_model.rows.addElement(row);
        }
      }

      // This must pair with moveDown on every child, or later nodes are read at the wrong depth.
      reader.moveUp();
    }
    // Remove table model from stack
    popStackItem(context);

    return tbl_model;
  }
}
