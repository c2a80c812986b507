/*
 * Builds invoice line items from catalog product items and merges lines of one category. Each
 * builder fills a new line, picks a pricingMode, and passes the raw amount through
 * setComputedAmount, where computeAmount keeps it, rounds it up to whole pieces, or rounds it up
 * to whole packing units. It then takes the unit price from lookupPrice and recomputes the total.
 * The shared fields steer the work: materialPrice selects the price list, discountPercent adds a
 * markup to items without a packing unit, and context resolves a line's name back to its catalog
 * item.
 */
package esign;

import com.belretra.util.MessageResources;

import java.math.BigDecimal;

public class PriceCalculator {

    /**
     * Price list used for line items: 0 private, 1 commerce, 2 goods.
     */
    public int materialPrice = 0;

    /**
     * Percentage added to the catalog value of items without packing unit.
     */
    public BigDecimal discountPercent = BigDecimal.ZERO;

    /**
     * Equals in discountedPrice also compares scale, so only a discountPercent of exactly 100 at
     * scale 0 matches this value, and 100.00 does not.
     */
    public static final BigDecimal HUNDRED = new BigDecimal(100.0);

    /**
     * Converts between millimetres and metres for "lfm" items.
     */
    public static final BigDecimal THOUSAND = new BigDecimal(1000);

    /**
     * Converts between square millimetres and square metres for "qm" items, since a piece area is
     * length times width in millimetres.
     */
    public static final BigDecimal MILLION = new BigDecimal(1000000);

    public PriceModuleManager store;

    /**
     * Its productList is where findItem resolves a line's name back to a catalog item.
     */
    public CatalogManager context;

    public PriceCalculator(CatalogManager context, MessageResources resources) {
        this.context = context;

        store = new PriceModuleManager();
        ReportRunner reportRunner = new ReportRunner();
        reportRunner.run(store, resources);
    }


    /**
     * Sets material price list setting. Invoice line items use prices from
     * different list based on this setting. Default setting is 0.
     *
     * @param value 0, 1 or 2
     */
    public final void setMaterialPrice(int value) {
        // lookupPrice maps only these three values to a price list name.
        if (   (value != 0) 
            && (value != 1)
            && (value != 2)) {
            throw new IllegalArgumentException("unknown materialPrice setting");
        }
        materialPrice = value;
    }

    /**
     * Creates a measured line item. For "qm" items both values are scaled by
     * the piece area.
     */
    public final AmountPair buildMeasuredItem(ProductItem item,
                                         BigDecimal        area,
                                         BigDecimal        price) {
        AmountPair result = new AmountPair();
        result.itemName = getDisplayName(item);
        result.name = item.getKey().name;
        result.unit = (String) item.getProperty("unit");
        result.measured = true;            
        // For "qm" items the input is a number of pieces, turned into square metres; for example 3
        // pieces of 1000 x 500 give 3 * 500000 / 1000000 = 1.50.
        if ("qm".equals(getUnit(item))) {
            result.count = 2;
            result.baseAmount = area.multiply(getArea(item)).divide(MILLION, 2, BigDecimal.ROUND_HALF_UP);
            result.taxAmount = price.multiply(getArea(item)).divide(MILLION, 2, BigDecimal.ROUND_HALF_UP);
        }
        else {
            result.count = 1;
            result.baseAmount = area;
            result.taxAmount = price;
        }
        // The mode is copied from count, so "qm" items round to packing units (mode 2) and all
        // others round to whole pieces (mode 1).
        result.pricingMode = result.count;
        // Sets quantity from the pair's total before lookupPrice receives it.
        applyDefaultMode(result);

        result.unitPrice = lookupPrice(item, result.quantity);
        result.lineTotal = result.computeTotal();

        return result;
    }

    /**
     * Creates a line item that is not measured; both values are rounded to
     * two decimals.
     */
    public final AmountPair buildFixedItem(ProductItem item,
                                  BigDecimal        amount,
                                  BigDecimal        price) {
        AmountPair result = new AmountPair();
        result.itemName = getDisplayName(item);
        result.name = item.getKey().name;
        result.unit = (String) item.getProperty("unit");
        result.measured = false;
        // Fixed items always use mode 2, rounding to whole packing units.
        result.count = 2;
        result.baseAmount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        result.taxAmount = price.setScale(2, BigDecimal.ROUND_HALF_UP);
        result.pricingMode = result.count;
        applyDefaultMode(result);

        result.unitPrice = lookupPrice(item, result.quantity);
        result.lineTotal = result.computeTotal();

        return result;
    }

    /**
     * Creates new invoice line item from catalog item. The amount is rounded
     * according to the item's pricing mode.
     */
    public final InvoiceLine buildSimpleItem(ProductItem item,
                                           BigDecimal        amount) {
        InvoiceLine result = new InvoiceLine();
        result.itemName = getDisplayName(item);
        result.name = item.getKey().name;
        result.unit = (String) item.getProperty("unit");
        // Items without a packing unit keep their amount (mode 0), items with a valid length or a
        // standard sheet round to packing units (mode 2), and all others are measured and round to
        // whole pieces (mode 1).
        if (lacksPackingUnit(item)) {
            result.measured = false;
            result.pricingMode = 0;
        } else if (hasValidLength(item)
                || isStandardSheet(item))
        {
            result.measured = false;
            result.pricingMode = 2;
        } else {
            result.measured = true;
            result.pricingMode = 1;
        }
        // computeAmount looks the item up again by result.name; if it is not found, the amount is
        // only rounded to two decimals.
        setComputedAmount(result, amount);
        result.unitPrice = lookupPrice(item, result.quantity);
        result.lineTotal = result.computeTotal();

        return result;
    }

    // items without packing unit attribute get no packing rules
    private boolean lacksPackingUnit(ProductItem item) {
        boolean result = item.getProperty("packingUnit") == null;
        return result;
    }

    private BigDecimal resolveAmount(AmountPair item) {
        return item.getTotal();
    }

    /**
     * Merges the second line into the first. Returns false if the categories
     * differ.
     */
    public final boolean mergeItems(InvoiceLine line1, InvoiceLine line2) {
        // Lines of the same category merge in one of three ways: same name sums the amounts, same
        // unit and equal quantity joins the descriptions and adds the unit prices, and anything
        // else collapses into a single "stk" line.
        if (   ! line1.category.equals(line2.category)) {
            return false;
        }
        // A line whose name was cleared by an earlier merge never takes this path.
        if (line1.name != null && line1.name.equals(line2.name)) {
            return mergeAmounts(line1, line2);
        }
        if (   line1.unit.equals(line2.unit)
            && line1.quantity.compareTo(line2.quantity) == 0) {
            return mergeDescriptions(line1, line2);
        }
        return mergeAsStock(line1, line2);
    }

    private boolean mergeAmounts(InvoiceLine l1,
                                 InvoiceLine l2) {
        if (l1 instanceof AmountPair && l2 instanceof AmountPair) {
            AmountPair d1 = (AmountPair) l1;
            AmountPair d2 = (AmountPair) l2;
            // A quantity that no longer equals the amount recomputed from the pair's total counts
            // as changed, and changed quantities are summed rather than recomputed.
            boolean modifiedIn1 = d1.quantity.compareTo(computeAmount(d1, resolveAmount(d1))) != 0;
            boolean modifiedIn2 = d2.quantity.compareTo(computeAmount(d2, resolveAmount(d2))) != 0;
            // Unless both lines round to packing units, both drop to mode 1; setPricingMode does
            // not recompute for mode 1.
            if (   (2 != d1.pricingMode)
                || (2 != d2.pricingMode)) {
                setPricingMode(d1, 1);
                setPricingMode(d2, 1);
            }
            d1.baseAmount = d1.baseAmount.add(d2.baseAmount);
            d1.taxAmount = d1.taxAmount.add(d2.taxAmount);
            if (! modifiedIn1 && ! modifiedIn2) {
                // The quantity is recomputed from the total after the base and tax amounts have
                // been added.
                d1.quantity = computeAmount(d1, resolveAmount(d1));
            } else {
                d1.quantity = d1.quantity.add(d2.quantity);
            }
            // When the unit prices differ, the new price is the sum of the old totals divided by
            // the merged quantity; totals of 20 and 30 over a quantity of 5 give 10.00. A zero
            // quantity throws ArithmeticException.
            if (l1.unitPrice.compareTo(l2.unitPrice) != 0) {
                l1.unitPrice = l1.lineTotal.add(l2.lineTotal).divide(l1.quantity, 2, BigDecimal.ROUND_HALF_UP);
            }
            l1.lineTotal = l1.computeTotal();
            return true;
        }
        // For plain lines the quantities are summed, and a null on one side leaves the other
        // side's value.
        BigDecimal amount1 = l1.quantity;
        BigDecimal amount2 = l2.quantity;
        if (amount1 != null) {
            if (amount2 != null) {
                l1.quantity = amount1.add(amount2);
            }
        } else if (amount2 != null) {
            l1.quantity = amount2;
        }
        if (l1.unitPrice.compareTo(l2.unitPrice) != 0) {
            l1.unitPrice = l1.lineTotal.add(l2.lineTotal).divide(l1.quantity, 2, BigDecimal.ROUND_HALF_UP);
        }
        l1.lineTotal = l1.computeTotal();
        return true;
    }

    private boolean mergeDescriptions(InvoiceLine line1, InvoiceLine line2) {
        if (! line1.itemName.equals(line2.itemName)) {
            line1.itemName = line1.itemName + ", " + line2.itemName;
        }
        // Clearing the name stops findItem from resolving the line, so updatePrice leaves it alone
        // and computeAmount only rounds it.
        line1.name = null;
        line1.measured = false;
        line1.pricingMode = 0;
        // The quantity is kept and the prices are added; two lines of 2 at 5 and 7 become 2 at 12.
        line1.unitPrice = line1.unitPrice.add(line2.unitPrice);
        line1.lineTotal = line1.computeTotal();
        return true;
    }

    private boolean mergeAsStock(InvoiceLine line1, InvoiceLine line2) {
        if (   ! line1.itemName.equals(line2.itemName)) {
            line1.itemName = line1.itemName + ", " + line2.itemName;
        }
        line1.name = null;
        line1.pricingMode = 0;
        line1.measured = false;
        // The result is one piece priced at both totals combined; totals of 20 and 30 give 1 "stk"
        // at 50.
        line1.unit = "stk";
        line1.unitPrice = line1.lineTotal.add(line2.lineTotal);
        line1.quantity = new BigDecimal(1);
        line1.lineTotal = line1.computeTotal();
        return true;
    }

    public final void applyDefaultMode(AmountPair line) {
        setComputedAmount(line, resolveAmount(line));
    }

    /**
     * Only mode 2 recomputes the quantity at once; the other modes keep the current quantity until
     * setComputedAmount runs next.
     */
    public final void setPricingMode(InvoiceLine line, int mode) {
        line.pricingMode = mode;
        if (2 == mode) {
            setComputedAmount(line, line.quantity);
        }
    }

    public final void setComputedAmount(InvoiceLine line, BigDecimal amount) {
        line.quantity = computeAmount(line, amount);
        line.lineTotal = line.computeTotal();
    }

    private BigDecimal computeAmount(InvoiceLine item, BigDecimal amount) {
        ProductItem ditem = findItem(item.name);
        // A missing item or one without a packing unit ignores the mode, rounds to two decimals
        // and resets measured.
        if (   ditem == null
            || lacksPackingUnit(ditem)) {
            item.measured = false;
            return amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        switch (item.pricingMode) {
        // Mode 0 returns the amount unrounded; an unknown mode also returns it unchanged.
        case 0:
            return amount;
        case 1:
            return roundToBillingUnit(ditem, amount);
        case 2:
            return roundToPackingUnit(ditem, amount);
        }
        return amount;
    }

    private BigDecimal roundToPackingUnit(ProductItem ditem, BigDecimal amount) {
        BigDecimal packingUnit = getPackingUnitSize(ditem);
        
        // Rounds up to whole packing units: 7.3 with a unit of 2.5 gives 2.92, rounded up to 3,
        // which yields 7.50. A packing unit of zero throws ArithmeticException.
        BigDecimal quantity = amount.divide(packingUnit, 0,
                                            BigDecimal.ROUND_UP);
        return quantity.multiply(packingUnit).setScale(2,
                                             BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Rounds the amount to whole pieces of the item.
     */
    private BigDecimal roundToBillingUnit(ProductItem ditem, BigDecimal amount) {

        // For example 1.2 square metres with 500000 square millimetres per piece gives 2.4,
        // rounded up to 3 pieces, which yields 1.50.
        if ("qm".equals(getUnit(ditem))) {
            // number of pieces: square meters to square millimeters, divided by piece area
            BigDecimal quantity = amount.multiply(MILLION)
                .divide(getArea(ditem), 0, BigDecimal.ROUND_UP);
            // multiply quantity by area, scale back to square meters
            return quantity.multiply(getArea(ditem))
                .divide(MILLION, 2, BigDecimal.ROUND_HALF_UP);
        }
        // For example 2.3 metres with pieces 1000 long gives 2.3, rounded up to 3 pieces, which
        // yields 3.00.
        if ("lfm".equals(getUnit(ditem))) {
            // number of pieces: meters to millimeters, divided by piece length
            BigDecimal quantity = amount.multiply(THOUSAND)
                .divide(getArea(ditem), 0, BigDecimal.ROUND_UP);
            // multiply quantity by length, scale back to meters
            return quantity.multiply(getArea(ditem))
                .divide(THOUSAND, 2, BigDecimal.ROUND_HALF_UP);
        }
        // Other units round up to a whole number, so 2.1 becomes 3.
        return amount.setScale(0, BigDecimal.ROUND_UP);
    }

    /**
     * Returns true only when the line resolves to a catalog item and its new price differs. Equals
     * compares scale, so 5.0 against 5.00 counts as a change.
     */
    public final boolean updatePrice(InvoiceLine line) {
        boolean priceChanged = false;
        ProductItem ditem = findItem(line.name);
        if (ditem != null) {
            BigDecimal newPrice = lookupPrice(ditem, line.quantity);
            if (! newPrice.equals(line.unitPrice)) {
                line.unitPrice = newPrice;
                priceChanged = true;
            }
        }
        return priceChanged;
    }

    /*
     * Returns the unit price from the price list chosen by materialPrice.
     */
    public final BigDecimal lookupPrice(ProductItem ditem, BigDecimal quantity) {
        // Items without a packing unit are priced from their catalog value plus the markup.
        if (lacksPackingUnit(ditem)) {
            return discountedPrice(ditem, quantity);
        }
        String priceList = null;
        switch (materialPrice) {
        case 0:
            priceList = "privateP";
            break;
        case 1:
            priceList = "commerceP";
            break;
        case 2:
            priceList = "goodsP";
            break;
        }
        Object attribute;
        BigDecimal price = null;
        // A String is parsed, a BigDecimal is taken as is and a Double is converted; any other
        // type or a missing attribute gives zero. A non-numeric String throws
        // NumberFormatException.
        if ((attribute = ditem.getProperty(priceList)) != null) {
            if (attribute instanceof String) {
                price = new BigDecimal((String) attribute);
            } else if (attribute instanceof BigDecimal) {
                price = (BigDecimal) attribute;
            } else if (attribute instanceof Double) {
                price = BigDecimal.valueOf(((Double) attribute).doubleValue());
            }
        }
        if (price == null) {
            price = BigDecimal.ZERO;
        } 
        return price;
    }

    public BigDecimal discountedPrice(ProductItem ditem,
                                       BigDecimal quantity) {
        BigDecimal result = ditem.getValue();
        if (result == null) {
            result = BigDecimal.ZERO;
        }
        // Adds value times percent divided by 100, rounded to two decimals; a value of 40 at 10
        // percent gives 44.00.
        if (! discountPercent.equals(HUNDRED)) {
            result = result.add(result.multiply(discountPercent)
                    .divide(HUNDRED, 2, BigDecimal.ROUND_HALF_UP));
        }
        return result;
    }

    /**
     * Product items without packing unit use their first text field instead
     * of the name as descriptive name.
     */
    public final String getDisplayName(ProductItem ditem) {
        String result;
        if (lacksPackingUnit(ditem)) {
            result = ditem.getDescription(0);
        } else {
            result = ditem.getTitle();
        }
        return result;
    }

    public final String getUnit(ProductItem ditem) {
        return (String) ditem.getProperty("unit");
    }

    public final BigDecimal getPackingUnitSize(ProductItem ditem) {
        // The packingUnit property must be a numeric String.
        return new BigDecimal((String) ditem.getProperty("packingUnit"));
    }

    /**
     * Size of one piece: length times width for "qm", length for "lfm",
     * otherwise zero.
     */
    public final BigDecimal getArea(ProductItem ditem) {
        if ("qm".equals(getUnit(ditem))) {
            // Length and width are Strings, multiplied to give square millimetres.
            return new BigDecimal((String) ditem.getProperty("length")).multiply(
                    new BigDecimal((String) ditem.getProperty("width")));
        }
        if ("lfm".equals(getUnit(ditem))) {
            return new BigDecimal((String) ditem.getProperty("length"));
        }
        return new BigDecimal(0);
    }

    private ProductItem findItem(String itemKey) {
        if (itemKey == null) {
            return null;
        }
        // The key is wrapped in an Identifier for the lookup, and the result is cast to
        // ProductItem.
        ProductItem item = (ProductItem) context.productList.get(new Identifier(itemKey));
        return item;
    }

    public final boolean hasValidLength(ProductItem ditem) {
        // True only when a length is present and ItemSnapshot accepts custom bounds for the item
        // wrapped in an AlignedItem.
        if (   ditem.getProperty("length") != null
            && ItemSnapshot.hasCustomBounds(new AlignedItem(ditem, null, null))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Items of 929 x 929 count as standard sheets.
     */
    public final boolean isStandardSheet(ProductItem ditem) {
        int length;
        int width;
        try {
            // A missing or non-numeric length or width makes parseInt throw NumberFormatException,
            // which yields false.
            length = Integer.parseInt((String) ditem.getProperty("length"));
            width = Integer.parseInt((String) ditem.getProperty("width"));
        } catch (NumberFormatException ex) {
            return false;
        }
        if ( (929 == length) && (929 == width)) {
           return true;
        }
        return false;
    }

}
