// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: the search request of the Box API 2.0.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIterator;
import com.box.androidsdk.content.models.BoxSession;

public class BoxApiSearch {
    private final BoxSession session;

    public BoxApiSearch(BoxSession session) {
        this.session = session;
    }

    public SearchRequest getSearchRequest(String query) {
        return new SearchRequest(session).addQuery("query", query);
    }

    public static class SearchRequest extends BoxRequest<BoxIterator<BoxItem>, SearchRequest> {
        SearchRequest(BoxSession session) {
            super(session, "GET", BoxConfig.API_URL + "/search");
        }

        public SearchRequest setOffset(int offset) {
            return addQuery("offset", String.valueOf(offset));
        }

        public SearchRequest limitAncestorFolderIds(String[] ids) {
            return addQuery("ancestor_folder_ids", String.join(",", ids));
        }

        public SearchRequest limitFileExtensions(String[] extensions) {
            return addQuery("file_extensions", String.join(",", extensions));
        }

        @Override
        public BoxIterator<BoxItem> send() throws BoxException {
            return new BoxIterator<>(sendJson(null));
        }
    }
}
