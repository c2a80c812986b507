package esign;

import java.math.BigDecimal;

/** Structure holding total amounts. By default amounts are zero. */
public final class AmountPair extends InvoiceLine {
    public AmountPair() {
    }

    public BigDecimal baseAmount = new BigDecimal(0);

    public BigDecimal taxAmount = new BigDecimal(0);

    public int count;

    /**
     * Sum of base and tax; zero for a new instance.
     */
    public final BigDecimal getTotal() {
        return baseAmount.add(taxAmount);
    }
}
