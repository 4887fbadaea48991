/*
 * Compresses and decompresses byte arrays in the zlib format using java.util.zip's Deflater and
 * Inflater, copying output through a 1024-byte buffer into a ByteArrayOutputStream. Both static
 * methods hold no state and create and end their own codec. On any exception inside the loop they
 * print the stack trace and return the input array itself, so a caller can't tell a failure from a
 * result by type.
 */
package com.ralviria.mobile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DataUtil {
    /** 压缩；失败时返回原数据 */
    public static byte[] compress(byte[] data) {
        // The input is the default result, so every path that fails inside the try hands it back
        // unchanged. A null array throws at setInput before the try, so this fallback does not
        // cover it.
        byte[] output = data;
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        // finish() marks the input as complete; without it finished() never turns true and the
        // loop below would not end.
        compresser.finish();
        // The input length is only an initial capacity; the stream grows as needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            output = data;
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end() frees the codec's native memory. It runs after the try, so it also runs after a
        // caught exception.
        compresser.end();
        return output;
    }
    /** 解压缩；失败时返回原数据 */
    public static byte[] decompress(byte[] data) {
        byte[] output = data;
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Zero output while more input or a preset dictionary is needed means the data
                // can't be finished. Throwing stops the loop from spinning forever and falls back
                // to returning the input.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new IOException("incomplete compressed data");
                }
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            output = data;
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return output;
    }
}
