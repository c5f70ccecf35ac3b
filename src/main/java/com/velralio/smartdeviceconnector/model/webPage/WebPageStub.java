/*
 * Empty final class with no members or behavior.
 */
package com.velralio.smartdeviceconnector.model.webPage;

public final class WebPageStub {
}
