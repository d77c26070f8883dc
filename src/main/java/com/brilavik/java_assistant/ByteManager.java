package com.brilavik.java_assistant;

/**
 * Byte and byte array helpers: appending arrays and bit operations on single bytes.
 */
public class ByteManager {

    /**
     * Joins the arrays in the order given. A null array adds nothing.
     * Called with one array, a copy of it; also takes a byte[][] (new byte[][]{a, b, ...}).
     */
    public byte[] byteArrayAppend(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                length += array.length;
            }
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
        }
        return result;
    }

    /**
     * Adds one byte to the end of the array. A null array counts as empty.
     */
    public byte[] byteArrayAppend(byte[] array, byte data) {
        return byteArrayAppend(array, new byte[]{data});
    }

    public byte bit_AND(byte data1, byte data2) {
        return (byte) (data1 & data2);
    }

    public byte bit_OR(byte data1, byte data2) {
        return (byte) (data1 | data2);
    }

    public byte bit_XOR(byte data1, byte data2) {
        return (byte) (data1 ^ data2);
    }

    /**
     * Shifts left within the byte; bits shifted past bit 7 are lost. For example, 0x0A by 4 gives 0xA0.
     */
    public byte bit_LeftShift(byte data, int count) {
        return (byte) ((data & 0xFF) << count);
    }

    /**
     * Shifts right as an unsigned byte, so the top bits become 0. For example, 0xA5 by 4 gives 0x0A.
     */
    public byte bit_RightShift(byte data, int count) {
        return (byte) ((data & 0xFF) >>> count);
    }

    /**
     * The byte with only bit i set (1 << i), bit 0 being the lowest. For example, 2 gives 0x04 and 7 gives 0x80.
     */
    public byte getBIT_FLAG(int i) {
        return (byte) (1 << i);
    }
}
