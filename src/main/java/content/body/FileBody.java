/*
 * Serves a file on disk as a content body. Its length is read from the file, its transfer encoding
 * is always "binary", and writeTo copies the file's bytes into the caller's stream. The two
 * shorter constructors both end in the four-argument one, which uses the file's own name when no
 * file name is given.
 */
package content.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody extends AbstractContentBody {

    private final File file;
    private final String filename;
    private final String charset;

    public FileBody(final File file, final String filename,
            final String mimeType, final String charset) {
        super(mimeType);
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
        // A null filename falls back to the file's name; for example, a File for /tmp/a.png gives
        // "a.png".
        if (filename != null) {
            this.filename = filename;
        } else {
            this.filename = file.getName();
        }
        // Charset may be null, and the two-argument constructor passes null.
        this.charset = charset;
    }

    public FileBody(final File file, final String mimeType, final String charset) {
        this(file, null, mimeType, charset);
    }

    public FileBody(final File file, final String mimeType) {
        this(file, mimeType, null);
    }


    @Override
    public String getCharset() {
        return this.charset;
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public String getFilename() {
        return this.filename;
    }


    @Override
    public long getContentLength() {
        // Read from the file on each call, so it follows changes on disk; File.length gives 0 for
        // a file that does not exist.
        return this.file.length();
    }

    @Override
    public void writeTo(final OutputStream out) {
        try {
            // The null check sits inside the try, so its IllegalArgumentException also goes
            // through rethrow unchanged.
            if (out == null) {
                throw new IllegalArgumentException(
                        "Output stream may not be null");
            }
            final InputStream in = new FileInputStream(this.file);
            try {
                final byte[] tmp = new byte[4096];
                int l;
                // Copies in chunks of up to 4096 bytes until read returns -1 at end of file,
                // writing only the l bytes read on each pass.
                while ((l = in.read(tmp)) != -1) {
                    out.write(tmp, 0, l);
                }
                // Flushes the caller's stream but leaves it open; only the input file is closed
                // here.
                out.flush();
            } finally {
                // Closing in finally releases the file even when a read or write throws.
                in.close();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchecked, so writeTo need not declare IOException.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
