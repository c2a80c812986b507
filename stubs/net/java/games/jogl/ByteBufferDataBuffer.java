/*
 * Stand-in for the old JOGL class net.java.games.jogl.ByteBufferDataBuffer, which no registry
 * serves in that form: a byte data buffer of java.awt.image whose elements are the bytes of a
 * java.nio.ByteBuffer, so that an image can share its pixels with a direct buffer.
 */
package net.java.games.jogl;

import java.awt.image.DataBuffer;
import java.nio.ByteBuffer;

/**
 * Byte data buffer (one bank) over a ByteBuffer.
 */
public class ByteBufferDataBuffer extends DataBuffer {

    private final ByteBuffer buffer;

    /**
     * @param buffer the bytes of the elements
     * @param size the number of elements
     */
    public ByteBufferDataBuffer(ByteBuffer buffer, int size) {
        super(TYPE_BYTE, size);
        this.buffer = buffer;
    }

    @Override
    public int getElem(int bank, int i) {
        return buffer.get(i + offsets[bank]) & 0xff;
    }

    @Override
    public void setElem(int bank, int i, int val) {
        buffer.put(i + offsets[bank], (byte) val);
    }
}
