// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a user or group in a collaboration.
package com.box.androidsdk.content.models;

import org.json.JSONObject;

public class BoxCollaborator extends BoxEntity {
    public BoxCollaborator(JSONObject json) {
        super(json);
    }

    public String getName() {
        return json.optString("name", null);
    }
}
