package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.Map;

/**
 * Descriptive data of a capability answer: whether it is available, its title, author and
 * description.
 */
public class MetadataRecord extends JsonMapBody {
    public MetadataRecord(Map<String, Object> values) {
        super(values);
    }

    public Boolean getAvailable() {
        // Null when the key is absent. A string value other than "true", in any case, reads as
        // false.
        return getBooleanValue("available");
    }

    public String getTitle() {
        return getStringValue("title");
    }

    public String getAuthor() {
        return getStringValue("author");
    }

    public String getDescription() {
        return getStringValue("description");
    }
}
