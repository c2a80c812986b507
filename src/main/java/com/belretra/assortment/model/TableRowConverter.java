/*
 * An XStream converter that writes a TableRow as attributes plus one Cell child per exported
 * column, and reads rows back into the model found on the context stack. The application's export
 * filter controls the output: filtering picks which columns are written, and full or released-only
 * export also writes creator and import values. Key-value cells carry their key in value_id. When
 * reading, that key looks up a localized label, the column's cell parser converts the label or the
 * plain value, and the key is then set back on the result. With usePrimaryKeys, reading reuses a
 * model row matched by its pk attributes instead of always starting from the blank row.
 */
package com.belretra.assortment.model;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.editor.ComboBoxCellEditor;
import com.belretra.assortment.parser.DefaultCellParser;
import com.belretra.assortment.parser.KeyValueCellParser;
import com.belretra.assortment.parser.TableCellParser;
import com.belretra.assortment.parser.TableCellParserException;
import com.belretra.assortment.parser.TextureCellParser;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.GUID;
import com.belretra.util.MessageResources;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import esign.MessageSink;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Converts TableRow to and from XML */
@SuppressWarnings("nls")
public class TableRowConverter extends BaseConverter {
   private static Logger logger = Logger.getLogger("com.belretra.assortment.model.TableRowConverter");

   /**
    * When true, unmarshal looks up an existing row by its pk attributes instead of always cloning
    * the blank row.
    */
   public boolean usePrimaryKeys = false;

   public TableRowConverter(MessageSink settings, MessageResources messages, Mapper mapper) {
      super(settings, messages);
      this.mapper = mapper;
   }

   /* (non-Javadoc)
    * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
    */
   public final boolean canConvert(Class type) {
      return type.equals(TableRow.class);
   }

   /* (non-Javadoc)
    * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
    */
   public final void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
      TableRow row = (TableRow) source;
      DefaultAssortmentApp app = DefaultAssortmentApp.instance;

      // creator is written only on released-only or full export
      AssortmentExportFilter sparseSet = app.assortment.exportFilter;
      // creator is written only when set and only for released-only or full export.
      if (row.creator != null && (sparseSet.isReleasedOnly() || sparseSet.isFullExport()))
         writer.addAttribute("creator", row.creator.toString());

      // length and changed are written for every row, whatever the filter.
      writer.addAttribute("length", String.valueOf(row.cells.length));
      writer.addAttribute("changed", String.valueOf(row.changed));

      // Primary key
      IPrimaryKey pk = row.model.primaryKey;
      // Keys are written as consecutive pk0, pk1, … attributes; unmarshal stops at the first
      // missing index, so the numbering must have no gaps.
      String[] keys = pk.extractKeys(row);
      for (int i = 0; i < keys.length; i++) {
         writer.addAttribute("pk" + i, keys[i]);
      }

      // Write cells
      for (int i = 0; i < row.cells.length; ++i) {
         AssortmentTableColumn column = row.model.getColumn(i);
         // When filtering, columns whose export property is neither optionally nor required are
         // skipped, and a price filter also skips columns not marked priceData.
         if (sparseSet.isFiltering()) {
            if (!column.hasProperty("export",
               "optionally")
               && !column.hasProperty("export", "required"))
               continue;

            if (sparseSet.isPriceFilter() && !column.isPropertyTrue("priceData"))
               continue;
         }

         writer.startNode("Cell");
         {
            writer.addAttribute("id", (String) column.getIdentifier());

            TableCell cell = row.cells[i];
            Object value = cell.value;

            if (value instanceof KeyValueModel) {
               KeyValueModel valueKey = (KeyValueModel) value;
               if (valueKey.key != null && valueKey.key.length() > 0) {
                  // A Texture exported from a saveable application under filtering gets a
                  // manufacturer prefix: brand "M1" and key "T7" give "M1_T7" in both value_id and
                  // value. The configured manufacturer name is used when the brand is empty.
                  if (valueKey instanceof Texture && app.isSaveable() && sparseSet.isFiltering())
                  // Manufacturer_ID for Texture
                  {
                     String manufId = app.assortment.brand;
                     if (manufId == null || manufId.length() == 0)
                        manufId = ApplicationConfig.getProperty("Manufacturer.name1");

                     String key = manufId + "_" + valueKey.key;
                     value = key;

                     writer.addAttribute("value_id", manufId + "_" + valueKey.key);
                  } else
                     // Other types of KeyValue
                     writer.addAttribute("value_id", valueKey.key);
               }
            }

            // importvalue attr
            if ((sparseSet.isFullExport() || sparseSet.isReleasedOnly()) && cell.importValue != null) {
               // Import values are written only for full or released-only export.
               writer.addAttribute("importvalue", cell.importValue.toString());

               // importvalue_id attr
               if (cell.importValue instanceof KeyValueModel) {
                  KeyValueModel keyVal = (KeyValueModel) cell.importValue;
                  if (keyVal.key != null && keyVal.key.length() > 0) {
                     writer.addAttribute("importvalue_id", keyVal.key);
                  }
               }
            }

            // Write editableByTrader attr only for filtered export
            if (sparseSet.isFiltering())
            {
               // In a saveable application the flag comes from the model's release status for the
               // column; otherwise it comes from the cell itself.
               writer
                  .addAttribute(
                     "editableByTrader",
                     app.isSaveable() ? String.valueOf(row.model.isReleasedForTrader(i)) : String
                        .valueOf(cell.editableByTrader));
            }

            writer.addAttribute("changed", String.valueOf(cell.changed));

            // For plain, key-value and texture parsers a null value is written as an empty string
            // and logged; for other parsers null goes on to marshalNode.
            if (value == null
               && (column.cellParser instanceof DefaultCellParser
                  || column.cellParser instanceof KeyValueCellParser ||
                  column.cellParser instanceof TextureCellParser)) {
               // A missing value of a plain, key-value or texture cell is written as an empty string
               value = "";
               logger.severe("TableRow.writeChildren(): m_data[" + i + "].m_value=null");
            }

            // Strings, key-values and numbers go into the value attribute; anything else is
            // written as a nested node.
            if (value instanceof String ||
               value instanceof KeyValueModel || value instanceof Number) {
               writer.addAttribute("value", value.toString());
            } else
               marshalNode(value, writer, context);
         }
         writer.endNode();
      }
   }

   /* (non-Javadoc)
    * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
    */
   public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
      // The model must already be on top of the context stack, pushed by whoever is unmarshalling
      // the enclosing table.
      AssortmentTableModel model = (AssortmentTableModel) peekStackItem(context);

      TableRow row;

      if (usePrimaryKeys) {
         ArrayList list = new ArrayList();

         String key = null;
         int i = 0;
         // pk attributes are read in order until the first missing index; with pk0 and pk1
         // present, the list holds two values.
         do {
            key = reader.getAttribute("pk" + i);
            if (key != null) {
               list.add(key);
            }
            i++;
         } while (key != null);

         String[] values = new String[list.size()];
         list.toArray(values);

         // If no row matches the keys, a blank row is cloned; a fillRow failure is only logged,
         // and the row is still used.
         row = model.findRow(values);
         if (row == null) {
            row = (TableRow) model.blankRow.clone();
         }

         try {
            model.primaryKey.fillRow(values, row);
         } catch (Exception e) {
            String propertyKey = "AssortmentParser.warning.invalidPrimaryKey";
            if (settings != null) {
               settings.logInfo(reader.getNodeName() + ": " + messages.resolveMessage(propertyKey));
            }
            logger.log(Level.WARNING, propertyKey, e);
         }

      } else {
         row = (TableRow) model.blankRow.clone();
      }

      // A missing or empty creator attribute keeps the creator of the reused or cloned row.
      String creator = reader.getAttribute("creator");
      if (creator != null && creator.length() > 0)
         row.creator = GUID.fromString(creator);

      // A missing changed attribute keeps the flag of the reused or cloned row.
      String changed = reader.getAttribute("changed");
      if (changed != null)
         row.changed = Boolean.parseBoolean(changed);

      while (reader.hasMoreChildren()) {
         reader.moveDown();
         String nodeName = reader.getNodeName();
         // Children other than Cell are stepped over without being read.
         if (nodeName.equals("Cell"))
            readCell(row, reader, context);
         reader.moveUp();
      }


      return row;
   }

   public final void readCell(TableRow row, HierarchicalStreamReader reader, UnmarshallingContext context) {
      String id = reader.getAttribute("id");
      // An unknown column id, or an index beyond this row's cells, skips the cell completely,
      // including its flags and nested nodes.
      int iCol = row.model.getColumnIndex(id);
      if (iCol < 0 || iCol >= row.cells.length)
         return;

      AssortmentTableColumn column = row.model.getColumn(iCol);
      TableCellParser parser = column.cellParser;

      try {
         String value = reader.getAttribute("value");
         String valueId = reader.getAttribute("value_id");

         // With a key, the message "id.key" is resolved first (id "Color", value_id "R" gives
         // "Color.R") and the label or raw value is parsed. If parsing fails, a KeyValueCellParser
         // may still find the item by key; otherwise the exception goes to the outer handler.
         if (valueId != null && valueId.length() > 0) {
            String propertyName = id + "." + valueId;
            String localizedString = messages.resolveMessage(propertyName);
            String stringValue = localizedString != null ? localizedString : value;
            try {
               row.cells[iCol].value = parser.convert(stringValue);
            } catch (TableCellParserException e) {
               Object keyedValue = null;
               if (parser instanceof KeyValueCellParser)
                  keyedValue = ((KeyValueCellParser) parser).findByKey(valueId);
               if (keyedValue != null)
                  row.cells[iCol].value = keyedValue;
               else
                  throw e;
            }

            // The key from the file is set back on the parsed object, so it is the one kept.
            if (row.cells[iCol].value instanceof KeyValueModel)
               ((KeyValueModel) row.cells[iCol].value).setKey(valueId);
         } else
            row.cells[iCol].value = parser.convert(value);


         // Each loaded value is added to the column's combo box, so the editor can offer values
         // found in the file.
         if (column.getCellEditor() instanceof ComboBoxCellEditor) {
            ComboBoxCellEditor editor = (ComboBoxCellEditor) column.getCellEditor();
            editor.addItemSorted(row.cells[iCol].value);
         }


         String sImportValue = reader.getAttribute("importvalue");
         String sImportValueId = reader.getAttribute("importvalue_id");
         // Import values follow the same key, label, then fallback scheme as the main value.
         if (sImportValue != null || sImportValueId != null) {
            if (sImportValueId != null && sImportValueId.length() > 0) {
               String propertyName = id + "." + sImportValueId;
               String localizedString = messages.resolveMessage(propertyName);
               String stringValue = localizedString != null ? localizedString : sImportValue;
               try {
                  row.cells[iCol].importValue = parser.convert(stringValue);
               } catch (TableCellParserException e) {
                  Object keyedValue = null;
                  if (parser instanceof KeyValueCellParser)
                     keyedValue = ((KeyValueCellParser) parser).findByKey(sImportValueId);
                  if (keyedValue != null)
                     row.cells[iCol].importValue = keyedValue;
                  else
                     throw e;
               }

               if (row.cells[iCol].importValue instanceof KeyValueModel)
                  ((KeyValueModel) row.cells[iCol].importValue).setKey(sImportValueId);
            } else
               row.cells[iCol].importValue = parser.convert(sImportValue);

         }

      } catch (Exception e) {
         // A parse failure is reported and logged, and the cell keeps whatever was assigned before
         // the failure.
         if (settings != null) {
            settings.logInfo(reader.getNodeName() + " " + id + ": Can't parse column: " + e.getMessage());
         }
         logger.log(Level.SEVERE, "Can't parse column", e);
      }

      String editableByTrader = reader.getAttribute("editableByTrader");
      // Boolean.valueOf(null) is false, so a missing attribute makes the cell not editable by the
      // trader; changed below behaves the same way.
      row.cells[iCol].editableByTrader = Boolean.valueOf(editableByTrader);

      String changed = reader.getAttribute("changed");
      row.cells[iCol].changed = Boolean.valueOf(changed);

      // The column is pushed so that nested readNode calls can see it; each child node overwrites
      // the cell value, so the last one wins, and the column is popped afterwards.
      this.pushStackItem(context, column);
      while (reader.hasMoreChildren()) {
         reader.moveDown();
         Object child = readNode(reader, context, null);
         row.cells[iCol].value = child;
         reader.moveUp();
      }
      this.popStackItem(context);
   }
}
