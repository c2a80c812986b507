package com.belretra.assortment;

/**
 * Constants shared by the assortment classes that implement this interface.
 */
public interface AssortmentConstants {
}
