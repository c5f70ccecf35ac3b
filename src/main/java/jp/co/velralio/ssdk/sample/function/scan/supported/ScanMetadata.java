/*
 * Copies availability, title, author and description from a MetadataRecord into fields that have
 * getters and no setters. The constructor reads the record directly, so the record must be
 * non-null. Available is kept as a Boolean object rather than a primitive.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

public final class ScanMetadata {
    private Boolean available;
    private String title;
    private String author;
    private String description;

    public ScanMetadata(jp.co.velralio.ssdk.sample.wrapper.common.MetadataRecord wrapper) {
        this.available = wrapper.getAvailable();
        this.title = wrapper.getTitle();
        this.author = wrapper.getAuthor();
        this.description = wrapper.getDescription();
    }

    public Boolean getAvailable() {
        return available;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }
}
