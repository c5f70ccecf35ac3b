package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources;

/**
 * enumeration of directly near item of file scan server settings.
 *
 */
public enum FileDestinationItem implements ResourceItem {

    // Application specified folder
    FILES_APP_FOLDER(
            AppResources.StringIds.appFolder,
            AppResources.DrawableIds.appFolderIcon,
            AppResources.StringIds.appFolderHelp
    ),
    // MFP folder
    FILES_DEVICE_FOLDER(
            AppResources.StringIds.deviceFolder,
            AppResources.DrawableIds.deviceFolderIcon,
            AppResources.StringIds.deviceFolderHelp
            ),
    // MFP folder(single)
    FILES_DEVICE_FOLDER_SINGLE(
            AppResources.StringIds.deviceFolderSingle,
            AppResources.DrawableIds.deviceFolderIcon,
            AppResources.StringIds.deviceFolderSingleHelp
    ),
    // MFP folder(multi)
    FILES_DEVICE_FOLDER_MULTI(
            AppResources.StringIds.deviceFolderMulti,
            AppResources.DrawableIds.deviceFolderIcon,
            AppResources.StringIds.deviceFolderMultiHelp
    ),
    /**
     * The three device folder constants share one icon and differ only in their title and help
     * strings.
     */
    ;

    private int titleResId;
    /**
     * Holds a drawable id even though it is named a description; getCategory returns it.
     */
    private int descriptionResId;
    /**
     * A string resource id that only getHelpResId exposes.
     */
    private int helpResId;

    /**
     * Constructor
     * @param titleResId title
     * @param descriptionResId description
     * @param helpResId help
     */
    private FileDestinationItem(int titleResId, int descriptionResId, int helpResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.helpResId = helpResId;
    }

    /**
     * Get label of description.<p>
     * @return label of description
     */
    @Override
    public int getCategory() {
        // The value is the icon drawable id, not a string.
        return descriptionResId;
    }


    /**
     * Get label of title.<p>
     * @return label of title
     */
    @Override
    public int getLabelResId() {
        return titleResId;
    }

    /**
     * Gets the resource ID of the help message.<p>
     * @return the resource ID of the help message
     */
    public int getHelpResId() {
        // Only this enum among the resource items exposes a help id.
        return helpResId;
    }
}
