// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a folder's collaborations.
package com.box.androidsdk.content.models;

import org.json.JSONObject;

public class BoxIteratorCollaborations extends BoxIterator<BoxCollaboration> {
    public BoxIteratorCollaborations(JSONObject json) {
        super(json);
    }
}
