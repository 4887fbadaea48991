/*
 * Writes 16-bit values into byte arrays low byte first and reads them back; main round-trips six
 * shorts through a 12-byte array.
 */
package com.ralviria.audio;

/**
 * a little serializer util
 */
public class StreamUtil {

    public static void putShort(byte[] b, short s, int index) {
        b[index + 1] = (byte) (s >> 8);
        b[index + 0] = (byte) (s >> 0);
    }

    public static short getShort(byte[] b, int index) {
        // Masking the low byte stops its sign from spreading into the high bits, so bytes 0x02
        // then 0x01 give 0x0102.
        return (short) (((b[index + 1] << 8) | b[index + 0] & 0xff));
    }

    public static void main(String[] args) {
        short[] sa = new short[] { 1, 2, 3, 4, 5, 6 };

        byte[] ba = new byte[sa.length * 2];

        for (int i = 0; i < sa.length; i++) putShort(ba, sa[i], i * 2);

        System.out.println(ba.length);

        short[] sa2 = new short[ba.length / 2];


        for(int i=0; i< sa2.length; i++) {
            sa2[i] = getShort(ba,i*2);
        }


        System.out.println(sa2);

    }
}
