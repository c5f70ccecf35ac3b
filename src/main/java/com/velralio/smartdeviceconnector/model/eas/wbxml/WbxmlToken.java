/*
 * Common view of a code-page token: its name, numeric code and code page.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

interface WbxmlToken {

	String getName();

	int getCode();

	CodePageResolver getCodePage();

}
