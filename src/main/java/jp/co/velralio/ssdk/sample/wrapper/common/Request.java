/*
 * Collects what a wrapper sends with one call: headers, query parameters and a body of type T,
 * each null until set. RestClient.send skips any part that is null. setHeader and setRequestHeader
 * set the same field, so the last call wins.
 */
package jp.co.velralio.ssdk.sample.wrapper.common;

/**
 * A web-service request: headers, query parameters and an optional body.
 */
public class Request<T> {
    private RequestHeader header;
    private QueryParams queryParams;
    private T body;

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public void setRequestHeader(RequestHeader header) {
        this.header = header;
    }

    public RequestHeader getHeader() {
        return header;
    }

    public void setQueryParams(QueryParams queryParams) {
        this.queryParams = queryParams;
    }

    public QueryParams getQueryParams() {
        return queryParams;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
