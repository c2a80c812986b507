package com.belretra.assortment;

import com.belretra.assortment.component.AbstractAssortmentTable;
import com.belretra.assortment.model.AssortmentTableModel;

import esign.Identifier;
import esign.ItemSource;
import esign.NumericValue;

import java.math.BigDecimal;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Item source with entries from table.
 */
public class AssortmentTableProductItemManager
implements ItemSource {
    /**
     * Reads one property of an item from its table row.
     */
    public static interface PropertyMapper {
        /** @return the property value of the given row */
        public Object getValue(AssortmentTableModel model, int row);
    }

    /**
     * Each table row is an item, identified by the String in column.
     */
    private static Logger logger = Logger.getLogger("com.belretra.assortment.AssortmentTableProductItemManager");

    /** Table component. */
    public AbstractAssortmentTable table;

    /** Table model. */
    public AssortmentTableModel tableModel;

    /** Column index of design id. */
    public int column;
    
    /** Column index of design title. */
    public int descColumn;
    
    /** Map of property mappers. */
    public Map propertyMappers;

    /**
     * Constructor
     *
     * @param table                     table component
     * @param column                    column index of design id
     * @param descColumn                column index of design description
     * @param columnValues              map of property mappers
     */
    public AssortmentTableProductItemManager(AbstractAssortmentTable table, int column, int descColumn, Map columnValues) {
        this.table = table;
        // The model is fetched once; a model set on the table later is not seen.
        this.tableModel = table.getAssortmentModel();
        this.column = column;
        this.descColumn = descColumn;
        this.propertyMappers = columnValues;
    }

    /**
     * Return number of lines.
     *
     * @return line count
     */
    public final int getRowCount() {
        return tableModel.getRowCount();
    }

    /**
     * Find item for given identifier.
     *
     * @param id                        design identifier
     * @return item or null if not found
     */
    public final NumericValue get(final Identifier id) {
        // The search starts at row 0, so the first matching row wins and later rows with the same
        // id are never returned; -1 gives null.
        final int row = tableModel.indexOfValue(id.name, column, 0);
        if (row != -1) {
            return new NumericValue() {
                /** Line index. */
                public int index;

                {
                    // The row is fixed at lookup; after rows are inserted, removed or re-sorted
                    // the item may refer to a different row.
                    this.index = row;
                }

                /**
                 * Return design id for given line index as identifier instance.
                 *
                 * @return design id
                 */
                public final Identifier getKey() {
                    // The column value must be a String, or this cast throws.
                    String designId = (String)tableModel.getValueAt(index, column);
                    return new Identifier(designId);
                }

                /**
                 * Return design label.
                 *
                 * @return design label
                 */
                public final String getLabel() {
                    return null;
                }

                /**
                 * Return design tooltip.
                 *
                 * @return design tooltip
                 */
                public final String getDescription() {
                    // A negative descColumn means there is no description column.
                    if (descColumn < 0) {
                        return null;
                    }
                    return (String)tableModel.getValueAt(index, descColumn);
                }

                /**
                 * Return design title, the text of the description column.
                 *
                 * @return design title
                 */
                public final String getTitle() {
                    return getDescription();
                }

                /**
                 * Rows have no images.
                 *
                 * @return null
                 */
                public final String getImage(int i) {
                    return null;
                }

                /**
                 * Return value.
                 *
                 * @return value
                 */
                public final java.math.BigDecimal getValue() {
                    return null;
                }

                /**
                 * Return design label for column index.
                 *
                 * @return design label
                 */
                public final String getLabelAt(int columnIndex) {
                    return null;
                }

                /**
                 * Return design tooltip for column index.
                 *
                 * @return design tooltip
                 */
                public final String getTooltipAt(int columnIndex) {
                    return null;
                }

                /**
                 * Return property.
                 *
                 * @param id                property id
                 * @return property value
                 */
                public final Object getProperty(String id) {
                    // A null map yields null for every property without a warning; with a map, an
                    // unknown id is logged and yields null.
                    if (propertyMappers != null) {
                        PropertyMapper mapper = (PropertyMapper)propertyMappers.get(id);
                        if (mapper != null) {
                            return mapper.getValue(tableModel, index);
                        }
                        getLogger().warning("Accessing unknown property " + id);
                    }
                    return null;
                }

                /**
                 * Set property.
                 *
                 * @param id                property id
                 * @param property          property value
                 */
                public final void setProperty(String id, Object property) {
                }

                /**
                 * Return design name, the text of the description column.
                 *
                 * @return design name
                 */
                public final String getName() {
                    return getDescription();
                }

                /**
                 * Return design tooltip; rows have one description.
                 *
                 * @return design tooltip
                 */
                public final String getDescription(int i) {
                    return getDescription();
                }
            };
        }
        return null;
    }

    /**
     * Return array of line indices for given interval.
     *
     * @param index1                    starting line index
     * @param index2                    ending line index
     * @return array of line indices
     */
    public final Identifier[] getItems(int index1, int index2) {
        // The range is inclusive: getItems(2, 4) returns 3 ids. index1 == index2 + 1 gives an
        // empty array; a smaller index2 makes the size negative and throws.
        Identifier[] designIds = new Identifier[index2 - index1 + 1];
        int i = 0;
        for (int index = index1; index <= index2; index++) {
            String designId = (String)tableModel.getValueAt(index, column);
            designIds[i] = new Identifier(designId);
            i++;
        }
        return designIds;
    }

    /**
     * Dummy method.
     *
     * @param presentation              material
     */
    public final void addItem(NumericValue presentation) {
    }

    /**
     * Always returns false.
     *
     * @param presentationId            design id to be checked
     * @return false
     */
    public final boolean contains(Identifier presentationId) {
        // Always false, whatever the rows hold; use get to look up an id.
        return false;
    }

    /**
     * Return logger.
     *
     * @return logger
     */
    public final static Logger getLogger() {
        return logger;
    }
}
