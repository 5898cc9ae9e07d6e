/*
 * A content descriptor that can also write its bytes to a stream and report a file name.
 */
package content.body;

import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

    void writeTo(OutputStream out);

    String getFilename();

}
