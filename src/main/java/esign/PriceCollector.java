package esign;

/**
 * Collects the prices of an offer's accessory lines, the target of OfferTransformer.addPriceLines
 * beside the quote and the line item container; the program hands none in yet.
 */
public final class PriceCollector {
}
