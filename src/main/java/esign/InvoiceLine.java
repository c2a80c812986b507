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

    /** Group of the line; only lines of the same category are merged. */
    public String category = "";
    /** True when the quantity is counted in whole pieces of the item. */
    public boolean measured;
    /** How the quantity is rounded: 0 as given, 1 to whole pieces, 2 to whole packing units. */
    public int pricingMode;
    /** Reference of the price rule that last configured the line. */
    public int referenceId;
    /** Whether that rule's price is included in the line's price. */
    public boolean inclusive;
    /** Index of the price rule that made the line; -1 for a line derived from another. */
    public int ruleIndex;
    /** Lines derived from this one by price rules, e.g. surcharges. */
    public java.util.ArrayList derived;

    /**
     * Adds a line derived from this one: it takes this line's item, unit, quantity and category.
     *
     * @param line the derived line
     */
    public void addDerived(InvoiceLine line)
    {
        line.name = name;
        line.unit = unit;
        line.quantity = quantity;
        line.category = category;
        if (derived == null)
            derived = new java.util.ArrayList();
        derived.add(line);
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
