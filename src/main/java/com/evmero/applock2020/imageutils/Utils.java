/*
 * Copies every byte from an input stream to an output stream in chunks of up to 1024 bytes until
 * read returns -1. Any exception is rethrown wrapped in a RuntimeException, and neither stream is
 * flushed or closed.
 */
package com.evmero.applock2020.imageutils;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os) {
        int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                //Read bytes from input stream
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) break;
                //Write bytes to output stream
                os.write(bytes, 0, count);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
