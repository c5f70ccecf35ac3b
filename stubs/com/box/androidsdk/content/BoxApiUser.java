// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: the user request of the Box API 2.0.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxUser;

public class BoxApiUser {
    private final BoxSession session;

    public BoxApiUser(BoxSession session) {
        this.session = session;
    }

    public CurrentUserRequest getCurrentUserInfoRequest() {
        return new CurrentUserRequest(session);
    }

    public static class CurrentUserRequest extends BoxRequest<BoxUser, CurrentUserRequest> {
        CurrentUserRequest(BoxSession session) {
            super(session, "GET", BoxConfig.API_URL + "/users/me");
        }

        @Override
        public BoxUser send() throws BoxException {
            return new BoxUser(sendJson(null));
        }
    }
}
