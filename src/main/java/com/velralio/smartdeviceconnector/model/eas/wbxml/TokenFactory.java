/*
 * Maps a code page number and a raw token byte to the matching WbxmlToken. create keeps only the
 * low six tag bits, so content and attribute flags do not affect the lookup, then asks that page's
 * own table. Pages outside the eight listed cases give null.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

class TokenFactory {

	static WbxmlToken create(int codePage, int token) {

		WbxmlToken wbxmlToken;

		int tag = WbxmlBits.getTag(token);

		switch (CodePageResolver.fromValue(codePage)) {
		case FOLDER_HIERARCHY:
			wbxmlToken = FolderHierarchyCodePage.fromTag(tag);
			break;
		case AIR_SYNC:
			wbxmlToken = AirSyncCodePage.fromTag(tag);
			break;
		case EMAIL:
			wbxmlToken = EmailCodePage.fromTag(tag);
			break;
		case PROVISION:
			wbxmlToken = ProvisionCodePage.fromTag(tag);
			break;
		case AIR_SYNC_BASE:
			wbxmlToken = AirSyncBaseCodePage.fromTag(tag);
			break;
		case SETTINGS:
			wbxmlToken = SettingsCodePage.fromTag(tag);
			break;
		case ITEM_OPERATIONS:
			wbxmlToken = ItemOperationsCodePage.fromTag(tag);
			break;
		case EMAIL_2:
			wbxmlToken = Email2CodePage.fromTag(tag);
			break;
		default:
			wbxmlToken = null;
		}

		return wbxmlToken;
	}

}
