// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: file requests of the Box API 2.0.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxIterator;
import com.box.androidsdk.content.models.BoxSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class BoxApiFile {
    private final BoxSession session;

    public BoxApiFile(BoxSession session) {
        this.session = session;
    }

    private static String url(String id) {
        return BoxConfig.API_URL + "/files/" + id;
    }

    public InfoRequest getInfoRequest(String id) {
        return new InfoRequest(session, url(id));
    }

    public UpdateRequest getUpdateRequest(String id) {
        return new UpdateRequest(session, url(id));
    }

    public UploadRequest getUploadRequest(File file, String parentId) {
        return new UploadRequest(session, file, parentId);
    }

    public DeleteRequest getDeleteRequest(String id) {
        return new DeleteRequest(session, url(id));
    }

    public DownloadRequest getDownloadRequest(File target, String id) {
        return new DownloadRequest(session, url(id) + "/content", target);
    }

    public DownloadRequest getDownloadThumbnailRequest(File target, String id) {
        return new DownloadRequest(session, url(id) + "/thumbnail.jpg", target);
    }

    public static class InfoRequest extends BoxRequest<BoxFile, InfoRequest> {
        InfoRequest(BoxSession session, String url) {
            super(session, "GET", url);
        }

        @Override
        public BoxFile send() throws BoxException {
            JSONObject json = sendJson(null);
            // An answer whose type is not "file" becomes a BoxException with code 404 in this
            // stub, even when the server answered 200; the SDK's info request parses whatever item
            // comes back.
            if (!"file".equals(json.optString("type"))) {
                throw new BoxException("Not a file", 404);
            }
            return new BoxFile(json);
        }
    }

    public static class UpdateRequest extends BoxRequest<BoxFile, UpdateRequest> {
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
        public BoxFile send() throws BoxException {
            return new BoxFile(sendJson(body));
        }
    }

    public static class UploadRequest extends BoxRequest<BoxFile, UploadRequest> {
        private final File file;
        private final String parentId;
        private String fileName;

        UploadRequest(BoxSession session, File file, String parentId) {
            super(session, "POST", BoxConfig.UPLOAD_URL + "/files/content");
            this.file = file;
            this.parentId = parentId;
            this.fileName = file.getName();
        }

        public UploadRequest setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        @Override
        public BoxFile send() throws BoxException {
            try {
                JSONObject attributes = new JSONObject().put("name", fileName)
                        .put("parent", new JSONObject().put("id", parentId));
                BoxIterator<BoxFile> uploaded = new BoxIterator<>(sendMultipart(attributes, file));
                return uploaded.iterator().next();
            } catch (JSONException e) {
                throw new BoxException(e.getMessage(), e);
            }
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

    public static class DownloadRequest extends BoxRequest<BoxDownload, DownloadRequest> {
        private final File target;

        DownloadRequest(BoxSession session, String url, File target) {
            super(session, "GET", url);
            this.target = target;
        }

        public DownloadRequest setMinSize(int size) {
            addQuery("min_height", String.valueOf(size));
            return addQuery("min_width", String.valueOf(size));
        }

        @Override
        public BoxDownload send() throws BoxException {
            sendDownload(target);
            return new BoxDownload(target);
        }
    }
}
