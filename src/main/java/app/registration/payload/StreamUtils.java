/*
 * Blocking stream helpers that fill a byte range until it is full or the stream ends, and copy or
 * collect a whole stream in 4096-byte chunks.
 */
package app.registration.payload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    private static int bufferSize = 4096;

    public static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        return readFullyAt(inputStream, buffer, 0, buffer.length);
    }

    /**
     * Returns the number of bytes actually read, which is below length only when the stream ended
     * first; e.g. 10 wanted with the stream ending after 6 gives 6.
     */
    public static int readFullyAt(InputStream inputStream, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int read = inputStream.read(buffer, offset + total, length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    /**
     * Copies until read returns -1; neither stream is closed or flushed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[bufferSize];
        while (true) {
            int readCount = in.read(buffer, 0, bufferSize);
            if (readCount < 0) {
                return;
            }
            out.write(buffer, 0, readCount);
        }
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyStream(inputStream, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
