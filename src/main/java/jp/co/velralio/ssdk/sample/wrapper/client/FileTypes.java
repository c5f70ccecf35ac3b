package jp.co.velralio.ssdk.sample.wrapper.client;

import okhttp3.Request;

/**
 * One HTTP exchange to send: the device it goes to and the built request.
 */
public class FileTypes {
    private final ClientConfig context;
    private final Request request;

    public FileTypes(ClientConfig context, Request request) {
        // Both are kept as given; neither is copied or checked.
        this.context = context;
        this.request = request;
    }

    public ClientConfig getContext() {
        return context;
    }

    public Request getRequest() {
        return request;
    }
}
