// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: an object of the Box API, read from its JSON.
package com.box.androidsdk.content.models;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BoxEntity {
    protected final JSONObject json;

    public BoxEntity(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getType() {
        return json.optString("type", null);
    }

    protected Date getDate(String field) {
        String value = json.optString(field, null);
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The entity of the JSON's "type": folder, file, user or collaboration. */
    public static BoxEntity createFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        switch (json.optString("type")) {
            case "folder":
                return new BoxFolder(json);
            case "file":
                return new BoxFile(json);
            case "user":
                return new BoxUser(json);
            case "collaboration":
                return new BoxCollaboration(json);
            default:
                return new BoxEntity(json);
        }
    }
}
