// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a user.
package com.box.androidsdk.content.models;

import org.json.JSONObject;

public class BoxUser extends BoxCollaborator {
    public BoxUser(JSONObject json) {
        super(json);
    }

    public String getLogin() {
        return json.optString("login", null);
    }
}
