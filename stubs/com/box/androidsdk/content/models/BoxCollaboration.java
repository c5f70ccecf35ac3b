// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a collaborator's role on a folder.
package com.box.androidsdk.content.models;

import org.json.JSONObject;

import java.util.Locale;

public class BoxCollaboration extends BoxEntity {

    public enum Role {
        OWNER, CO_OWNER, EDITOR, VIEWER_UPLOADER, PREVIEWER_UPLOADER, VIEWER, PREVIEWER, UPLOADER
    }

    public BoxCollaboration(JSONObject json) {
        super(json);
    }

    public BoxCollaborator getAccessibleBy() {
        BoxEntity entity = createFromJson(json.optJSONObject("accessible_by"));
        return entity instanceof BoxCollaborator ? (BoxCollaborator) entity : null;
    }

    /** The role as the API names it ("viewer uploader" is VIEWER_UPLOADER); null when unknown. */
    public Role getRole() {
        String role = json.optString("role", "").trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        try {
            return Role.valueOf(role);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
