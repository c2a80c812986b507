package esign;

import java.math.BigDecimal;

/**
 * One line of a quote or invoice: a catalogue item (by key and name) with its quantity, unit,
 * unit price, line total and tax. A section of a quote ({@link TreeNode3}) holds these lines;
 * {@link InvoiceLineConverter} writes and reads them.
 */
public class InvoiceLine
{
    /** Number of the line in its quote; -1 for a line not yet stored. */
    public int id = -1;
    /** Key of the catalogue item, or null for a free line. */
    public String name;
    /** Name of the item as the line shows it. */
    public String itemName;
    /** Quantity in the line's unit, or null. */
    public BigDecimal quantity;
    /** Unit key, e.g. "qm" or "stk". */
    public String unit;
    /** Price of one unit, or null for a line without a price. */
    public BigDecimal unitPrice;
    /** Currency code of the prices. */
    public String currency;
    /** Total of the line, as last computed (see {@link #computeTotal()}), or null. */
    public BigDecimal lineTotal;
    /** Key of the tax rate. */
    public String taxCode;
    /** Tax of the line total, or null. */
    public BigDecimal tax;

    /**
     * Computes the total of the line: quantity times unit price, rounded half up to two decimals.
     *
     * @return the total, or null if the line has no quantity or no unit price
     */
    public BigDecimal computeTotal()
    {
        if (quantity == null || unitPrice == null)
            return null;
        return quantity.multiply(unitPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Creates an empty line, not yet stored.
     */
    public InvoiceLine()
    {
    }

    /**
     * Creates a line with all its fields, as {@link QuoteDao} reads it from the QUOTE_LINE table.
     */
    public InvoiceLine(int id, String name, String itemName, BigDecimal quantity, String unit, BigDecimal unitPrice,
            String currency, BigDecimal lineTotal, BigDecimal tax, String taxCode)
    {
        this.id = id;
        this.name = name;
        this.itemName = itemName;
        this.quantity = quantity;
        this.unit = unit;
        this.unitPrice = unitPrice;
        this.currency = currency;
        this.lineTotal = lineTotal;
        this.tax = tax;
        this.taxCode = taxCode;
    }
}
