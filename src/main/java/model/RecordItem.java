/*
 * Plain mutable holder for one record's title, category, author, identifier, source address, count
 * and timestamp, each with a getter and setter; toString shows only the identifier.
 */
package model;

public class RecordItem {
    String title;
    String category;
    String author;
    String recordId;
    String sourceUrl;
    /**
     * count and timestamp default to 0 and the strings to null until their setters run; no setter
     * validates or converts its value.
     */
    int count;
    long timestamp;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Only recordId is printed, so two records that differ in other fields print the same.
        return " _id => " + recordId;
    }
}
