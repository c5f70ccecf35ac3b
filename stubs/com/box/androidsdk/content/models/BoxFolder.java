// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a folder.
package com.box.androidsdk.content.models;

import org.json.JSONObject;

public class BoxFolder extends BoxItem {
    public BoxFolder(JSONObject json) {
        super(json);
    }

    public Boolean getHasCollaborations() {
        return json.has("has_collaborations") ? json.optBoolean("has_collaborations") : null;
    }
}
