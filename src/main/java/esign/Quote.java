package esign;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A quote describes the data of a quote document.
 */
public final class Quote {
    public String name;
    public Customer customer;
    public BuildingProject category;
    public ModelRecord salesRepresentative;
    public Date creationDate;
    /**
     * Contains TreeNode3 instances for quotation
     */
    public List items;
    public BigDecimal amount;
    public BigDecimal discount;
    public String notes;
    public String reference;
    public String contactName;
    public String contactPhone;

    /**
     * Creates new quote without name.
     */
    public Quote() {
        this.items = new ArrayList();
        this.name = null;
    }

    public Quote(final String name, final BuildingProject category, final Customer customer, final ModelRecord salesRepresentative,
                 final Date creationDate, final String contactName, final String contactPhone, final BigDecimal amount, final BigDecimal discount,
                 final String notes, final String reference) {
        this.items = new ArrayList();
        this.name = name;
        this.category = category;
        this.customer = customer;
        this.salesRepresentative = salesRepresentative;
        this.creationDate = creationDate;
        this.amount = amount;
        this.discount = discount;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.notes = notes;
        this.reference = reference;
    }

    public final int getCustomerId() {
        return this.customer.id;
    }

    public final int getCategoryId() {
        return this.category.id;
    }

    public final int getSalesRepId() {
        return this.salesRepresentative.kind;
    }

    public final void addItem(final TreeNode3 treeNode3) {
        this.items.add(treeNode3);
    }

    public final void insertItem(final int n, final TreeNode3 treeNode3) {
        this.items.add(n, treeNode3);
    }

    public final void removeItem(final TreeNode3 treeNode3) {
        this.items.remove(treeNode3);
    }

    /**
     * n selects the totals by bits. Bit 1 adds each line total and bit 8 adds each line's tax,
     * so 9 sums both. Values in 1..9 without either bit return zero; values outside 1..9 throw.
     */
    public final BigDecimal getTotal(final int n) throws IllegalArgumentException {
        BigDecimal add = new BigDecimal(0);
        if (n >= 1 && n <= 9) {
            final Iterator<TreeNode3> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                // Each item's children are its InvoiceLines; null totals are skipped.
                for (final InvoiceLine line : (List<InvoiceLine>) iterator.next().children) {
                    if ((n & 0x1) != 0x0 && line.lineTotal != null) {
                        add = add.add(line.lineTotal);
                    }
                    if ((n & 0x8) != 0x0 && line.tax != null) {
                        add = add.add(line.tax);
                    }
                }
            }
            return add;
        }
        throw new IllegalArgumentException("total type is invalid");
    }
}
