/*
 * Read-only description of a body: its MIME type, transfer encoding, charset and length.
 */
package content.body;

public interface ContentDescriptor {

    String getMimeType();

    String getTransferEncoding();

    String getCharset();

    long getContentLength();

}
