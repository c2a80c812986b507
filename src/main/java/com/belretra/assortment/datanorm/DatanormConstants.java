/*
 * An empty interface that declares nothing, so implementers inherit no constants.
 */
package com.belretra.assortment.datanorm;

public interface DatanormConstants {
}
