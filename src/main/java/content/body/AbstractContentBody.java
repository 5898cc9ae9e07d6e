/*
 * Base for content bodies: keeps the MIME type passed at construction and returns it from
 * getMimeType, while subclasses supply the rest.
 */
package content.body;

public abstract class AbstractContentBody implements ContentBody {

    private final String mimeType;

    public AbstractContentBody(final String mimeType) {
        super();
        // Rejecting null here means getMimeType never returns null, for any subclass.
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.mimeType = mimeType;
        // Media type and subtype are split out here but not kept.
        final int i = mimeType.indexOf(47);
        if(i != -1){
            mimeType.substring(0, i);
            mimeType.substring(i + 1);
        }
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

}
