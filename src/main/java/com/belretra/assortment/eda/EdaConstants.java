/*
 * Declares no members; EdaImporter implements it without gaining any constants or methods.
 */
package com.belretra.assortment.eda;

public interface EdaConstants {
}
