// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a file or folder.
package com.box.androidsdk.content.models;

import org.json.JSONObject;

import java.util.Date;

public class BoxItem extends BoxEntity {
    public BoxItem(JSONObject json) {
        super(json);
    }

    public String getName() {
        return json.optString("name", null);
    }

    public BoxFolder getParent() {
        JSONObject parent = json.optJSONObject("parent");
        return parent == null ? null : new BoxFolder(parent);
    }

    public Date getModifiedAt() {
        return getDate("modified_at");
    }

    public Long getSize() {
        return json.has("size") ? json.optLong("size") : null;
    }

    public BoxUser getOwnedBy() {
        JSONObject owner = json.optJSONObject("owned_by");
        return owner == null ? null : new BoxUser(owner);
    }
}
