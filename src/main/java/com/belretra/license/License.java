/*
 * Serializable license record: a text and its DateStamp, printed as date, three spaces, text.
 */
package com.belretra.license;

import esign.DateStamp;

import java.io.Serializable;

public final class License implements Serializable {

    public String text;
    public DateStamp date;

    public final String toString() {
        return (this.date + "   " + this.text);
    }
}
