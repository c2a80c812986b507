/*
 * Builds a priced offer tree from the regions the client reports. Each region gets a node under
 * the root. Under that node go one line per installed item, then at most one combined line made
 * from the results of the pricing rule sets, then one line per accessory. How an item's quantity
 * is worked out depends on what kind of product it is. discountedPrice takes the inherited price
 * and may rescale it by a price scale stored on the product.
 */
package esign;

import com.belretra.eroom.FloorRegion;
import com.belretra.parkettstudio.ParkettstudioClient;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.DefaultMessageResources;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FloorOfferBuilder extends PriceCalculator {

    public FloorOfferBuilder(ParkettstudioClient control) {
        // The price store comes from the client, and the message resources come from the shared
        // ApplicationConfig instance.
        super(control.getPriceStore(), new DefaultMessageResources(ApplicationConfig.instance));
        // buildRegionItems reads its regions through this client, so the field must be set before
        // that method is called.
        client = control;
    }

    public final void buildRegionItems(Quote rootNode) {
        List regions = client.getRegions();
        for (int idx = 0; idx < regions.size(); idx++) {
            FloorRegion floorRegion = (FloorRegion) regions.get(idx);
            TreeNode3 regionNode = new TreeNode3();
            // The label wraps the region's string form in bold HTML tags, while value keeps the
            // region object itself for later lookups.
            regionNode.label = "<b>" + floorRegion + "</b>";
            regionNode.value = floorRegion;
            rootNode.addItem(regionNode);
            List injectedItems = new ArrayList();
            List items = floorRegion.getInstalledItems();
            for (int itemIdx = 0; itemIdx < items.size(); itemIdx++) {
                ItemStatistics itemStatistics = (ItemStatistics) items.get(itemIdx);
                LayoutTemplate pricingTemplate = null;
                // The int code picks the pricing template: 0 takes it from the installation's
                // first segment, 1 from its first hole, and 2 or any other code leaves it null. A
                // null template later skips the rule set, but the item line is still added.
                switch (itemStatistics.wasSuccessful()) {
                    case 0:
                        pricingTemplate = floorRegion.getFloorInstallation().getSegment(0).geometry.model;
                        break;

                    case 1:
                        pricingTemplate = floorRegion.getFloorInstallation().getHole(0).geometry.model;
                        break;

                    case 2:
                        pricingTemplate = null;
                        break;
                }
                ProductItem productItem = (ProductItem) itemStatistics.item.getData();
                AmountPair lineItem = null;
                // The cases are tested in this order, and the first match wins: valid length, then
                // standard sheet, then reusable, then the plain accepted/rejected counts.
                if (hasValidLength(productItem)) {
                    lineItem = buildFixedItem(productItem, BigDecimal.valueOf(itemStatistics.elapsedTime), BigDecimal.valueOf(itemStatistics.idleTime));
                } else if (isStandardSheet(productItem)) {
                    int dynQuantities[] = itemStatistics.getCountsByIndex();
                    // Sorting in place puts the largest count last, so {3, 7, 5} gives a quantity
                    // of 7. The array must not be empty.
                    Arrays.sort(dynQuantities);
                    BigDecimal dynQuantity = BigDecimal.valueOf((double) dynQuantities[dynQuantities.length - 1]);
                    lineItem = buildMeasuredItem(productItem, dynQuantity, BigDecimal.ZERO);
                } else if (itemStatistics.reusable) {
                    BigDecimal dynQuantity = BigDecimal.ZERO;
                    String unit = getUnit(productItem);
                    if ("lfm".equals(unit)) {
                        // The quantity is elapsedTime × 1000 divided by the width property and
                        // rounded up to a whole number. For example, 2.5 gives 2500, and with a
                        // width of "600" that is 4.17, which becomes 5.
                        BigDecimal dynLength = new BigDecimal(itemStatistics.elapsedTime * 1000D);
                        dynQuantity = dynLength.divide(new BigDecimal((String) productItem.getProperty("width")), 0, BigDecimal.ROUND_UP);
                    } else if ("qm".equals(unit)) {
                        // The quantity is elapsedTime × 1,000,000 divided by the area and rounded
                        // up. For example, 1.2 with an area of 500000 gives 2.4, which becomes 3.
                        // Any unit other than lfm, qm or stk leaves the quantity at zero.
                        BigDecimal dynArea = new BigDecimal(itemStatistics.elapsedTime * 1000000D);
                        dynQuantity = dynArea.divide(getArea(productItem), 0, BigDecimal.ROUND_UP);
                    } else if ("stk".equals(unit)) {
                        dynQuantity = new BigDecimal(itemStatistics.acceptedCount);
                    }
                    BigDecimal rejectedCount = BigDecimal.ZERO;
                    lineItem = buildMeasuredItem(productItem, dynQuantity, rejectedCount);
                } else {
                    BigDecimal dynQuantity = BigDecimal.valueOf(itemStatistics.acceptedCount);
                    BigDecimal rejectedCount = BigDecimal.valueOf(itemStatistics.rejectedCount);
                    lineItem = buildMeasuredItem(productItem, dynQuantity, rejectedCount);
                }
                regionNode.addChild(lineItem);
                // The line is attached before this check, so items without a template still
                // appear, just without extra rule-set lines.
                if (pricingTemplate == null) {
                    continue;
                }
                CalcRuleSet ruleSet;
                (ruleSet = store.getModule(pricingTemplate.unit)).applyTerms(this, lineItem, productItem, pricingTemplate.internalPatternKey);
                injectedItems.addAll(ruleSet.results);
                // The results are cleared after copying, so a later call on the same rule set
                // starts empty and does not add these lines twice.
                ruleSet.clearResults();
            }
            // the first collected extra line carries the summed price of all extra lines
            if (!injectedItems.isEmpty()) {
                Iterator idxItem = injectedItems.iterator();
                InvoiceLine regionLine2 = (InvoiceLine) idxItem.next();
                // The unit prices are summed onto the first line. For example, 10.00 + 2.50 + 1.25
                // = 13.75. Its total is then recomputed, and only that first line is added to the
                // region.
                BigDecimal totalAmount = regionLine2.unitPrice;
                while (idxItem.hasNext()) {
                    totalAmount = totalAmount.add(((InvoiceLine) idxItem.next()).unitPrice);
                }
                regionLine2.unitPrice = totalAmount;
                regionLine2.lineTotal = regionLine2.computeTotal();
                regionNode.addChild(regionLine2);
            }
            Map accessories = floorRegion.getInstalledAccessories();
            // Each accessory key is a product mapped to a Double quantity, and each one becomes a
            // measured line with zero rejected. The order follows the map's own iteration order.
            for (Iterator idxItem = accessories.keySet().iterator(); idxItem.hasNext();) {
                ProductItem item = (ProductItem) idxItem.next();
                Double qty = (Double) accessories.get(item);
                // new BigDecimal(double) keeps the exact binary value, so 0.1 does not come out as
                // exactly 0.1.
                regionNode.addChild(buildMeasuredItem(item, new BigDecimal(qty.doubleValue()), new BigDecimal(0)));
            }
        }
    }

    @Override
    public final BigDecimal discountedPrice(ProductItem item, BigDecimal qty) {
        BigDecimal price = super.discountedPrice(item, qty);
        Object priceScale = item.getProperty("priceScale");
        BigDecimal scaleFactor;
        // The factor is applied only if the product has a priceScale, scale returns non-null, and
        // the factor is not equal to HUNDRED. BigDecimal.equals also compares scale, so 100.0
        // still goes through the rescale. If HUNDRED is 100, a factor of 90 turns 40.00 into
        // 36.00, rounded half-up to 2 decimals.
        if (priceScale != null && (scaleFactor = ((PriceScale) priceScale).scale(qty)) != null && !scaleFactor.equals(HUNDRED)) {
            price = price.multiply(scaleFactor).divide(HUNDRED, 2, BigDecimal.ROUND_HALF_UP);
        }
        return price;
    }
    public ParkettstudioClient client;
}
