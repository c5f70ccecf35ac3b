// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: folder requests of the Box API 2.0.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxIterator;
import com.box.androidsdk.content.models.BoxIteratorCollaborations;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxApiFolder {
    private final BoxSession session;

    public BoxApiFolder(BoxSession session) {
        this.session = session;
    }

    private static String url(String id) {
        return BoxConfig.API_URL + "/folders/" + id;
    }

    public ItemsRequest getItemsRequest(String id) {
        return new ItemsRequest(session, url(id) + "/items");
    }

    public InfoRequest getInfoRequest(String id) {
        return new InfoRequest(session, "GET", url(id), null);
    }

    public UpdateRequest getUpdateRequest(String id) {
        return new UpdateRequest(session, url(id));
    }

    public InfoRequest getCreateRequest(String parentId, String name) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("parent", new JSONObject().put("id", parentId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new InfoRequest(session, "POST", BoxConfig.API_URL + "/folders", body);
    }

    public DeleteRequest getDeleteRequest(String id) {
        // The recursive flag is fixed in the URL here, so this stub's request always deletes a
        // folder with its contents, while the SDK's delete request lets the caller set the flag.
        return new DeleteRequest(session, url(id) + "?recursive=true");
    }

    public CollaborationsRequest getCollaborationsRequest(String id) {
        return new CollaborationsRequest(session, url(id) + "/collaborations");
    }

    public static class ItemsRequest extends BoxRequest<BoxIterator<BoxItem>, ItemsRequest> {
        ItemsRequest(BoxSession session, String url) {
            super(session, "GET", url);
        }

        public ItemsRequest setOffset(int offset) {
            return addQuery("offset", String.valueOf(offset));
        }

        @Override
        public BoxIterator<BoxItem> send() throws BoxException {
            return new BoxIterator<>(sendJson(null));
        }
    }

    public static class InfoRequest extends BoxRequest<BoxFolder, InfoRequest> {
        private final JSONObject body;

        InfoRequest(BoxSession session, String method, String url, JSONObject body) {
            super(session, method, url);
            this.body = body;
        }

        @Override
        public BoxFolder send() throws BoxException {
            JSONObject json = sendJson(body);
            // Like the file request, this stub reports an answer that is not a folder as a 404
            // that the server never sent.
            if (!"folder".equals(json.optString("type"))) {
                throw new BoxException("Not a folder", 404);
            }
            return new BoxFolder(json);
        }
    }

    public static class UpdateRequest extends BoxRequest<BoxFolder, UpdateRequest> {
        private final JSONObject body = new JSONObject();

        UpdateRequest(BoxSession session, String url) {
            super(session, "PUT", url);
        }

        public UpdateRequest setName(String name) {
            try {
                body.put("name", name);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        @Override
        public BoxFolder send() throws BoxException {
            return new BoxFolder(sendJson(body));
        }
    }

    public static class DeleteRequest extends BoxRequest<Void, DeleteRequest> {
        DeleteRequest(BoxSession session, String url) {
            super(session, "DELETE", url);
        }

        @Override
        public Void send() throws BoxException {
            sendJson(null);
            return null;
        }
    }

    public static class CollaborationsRequest extends BoxRequest<BoxIteratorCollaborations, CollaborationsRequest> {
        CollaborationsRequest(BoxSession session, String url) {
            super(session, "GET", url);
        }

        @Override
        public BoxIteratorCollaborations send() throws BoxException {
            return new BoxIteratorCollaborations(sendJson(null));
        }
    }
}
