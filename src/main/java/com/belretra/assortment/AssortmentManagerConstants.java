package com.belretra.assortment;

/**
 * Constants shared by the assortment manager and its importers and dialogs.
 */
public interface AssortmentManagerConstants {
}
