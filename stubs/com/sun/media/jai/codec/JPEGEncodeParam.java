/*
 * Stand-in for JAI's JPEG codec parameters (Java Advanced Imaging can't be had here): the quality
 * that the "filestore" operation of the JAI stand-in writes a JPEG with.
 */
package com.sun.media.jai.codec;

/** JPEG encoding parameters. */
public class JPEGEncodeParam {
    private float quality = 0.75f;

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
