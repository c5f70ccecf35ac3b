/*
 * Supplies the HTML body that WebPageServer sends for its single request.
 */
package com.velralio.smartdeviceconnector.model.webPage;

public interface HtmlContentSource {

    String getContent();
}
