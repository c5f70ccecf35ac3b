package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * enumeration of service menu item.
 *
 */
public enum ServiceMenuItem implements ResourceItem {

    // print service
    PRINT (
        	AppResources.StringIds.printTitle,
        	AppResources.DrawableIds.printIcon
    ),
    // scan service
    SCAN (
        	AppResources.StringIds.scanTitle,
        	AppResources.DrawableIds.scanIcon
    ),
    // fax service
    FAX (
    		AppResources.StringIds.faxTitle,
        	AppResources.DrawableIds.faxIcon
    ),
    // copy service
    COPY (
    		AppResources.StringIds.copyTitle,
        	AppResources.DrawableIds.copyIcon
    ),
    // program service
    PROGRAM (
    		AppResources.StringIds.programTitle,
    		AppResources.DrawableIds.programIcon
    ),
    // authentication service
    AUTH (
    		AppResources.StringIds.authTitle,
        	AppResources.DrawableIds.authIcon
    ),
    // device information service
    DEVICE_INFO (
    		AppResources.StringIds.deviceInfoTitle,
        	AppResources.DrawableIds.deviceInfoIcon
    ),
    // setting of print server service
    SETTING_PRINT_SERVER (
    		AppResources.StringIds.settingPrintServerTitle,
        	AppResources.DrawableIds.settingPrintServerIcon
    ),
    /**
     * Declaration order sets the order of the service menu.
     */
    ;

    private int titleResId;
    /**
     * Holds the icon drawable id, which is returned through getCategory.
     */
    private int descriptionResId;

    /**
     * Constructor
     * @param titleResId title
     * @param descriptionResId description
     */
    ServiceMenuItem(int titleResId, int descriptionResId) {
        // Each service pairs a title string with its own icon.
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }

    /**
     * Get label of description.<p>
     * @return label of description
     */
    @Override
    public int getCategory() { return descriptionResId; }


    /**
     * Get label of title.<p>
     * @return label of title
     */
    @Override
    public int getLabelResId() { return titleResId; }
}
