/*
 * Maps StorageType values to icon drawable ids, job-started destination options, folder items,
 * account settings and name or message string ids. It also turns navigation menu items and
 * localized display names back into a StorageType, and decides whether a storage is enabled. Each
 * lookup builds a fresh map on every call and returns that map's entry. Null input returns 0, null
 * or UNKNOWN depending on the method. isStorageServiceEnabled combines the private getAccountType
 * with the NAVIGATION customize setting and StorageService login state.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.app.Activity;
import android.content.Context;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import settings.ServiceSetting;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.StorageFolder;

import java.util.EnumMap;
import java.util.HashMap;

public class StorageServiceMappings {

  public final static String ALBUM_FOLDER_NAME = "album";

  public final static String OTHER_APP_NAME = "other_app";

  /**
   * The map holds drawable ids, the storage icons, for the seven listed types. A null type returns
   * 0 before any map is built.
   */
  public static int getStorageTitleResId(final StorageType pStorageType) {

    if (pStorageType == null) {
      return 0;
    }

    // Double-brace initialization creates an anonymous EnumMap subclass and fills it inside its
    // initializer. The map is not cached, so every call rebuilds it.
    EnumMap<StorageType, Integer> TypeAndTitleId = new EnumMap<StorageType, Integer>(StorageType.class) {{
      put(StorageType.APPLICATION, AppResources.DrawableIds.ic_storage_application);
      put(StorageType.DOCUMENT, AppResources.DrawableIds.ic_storage_document);
      put(StorageType.DROPBOX, AppResources.DrawableIds.ic_storage_dropbox);
      put(StorageType.GOOGLEDRIVE, AppResources.DrawableIds.ic_storage_googledrive);
      put(StorageType.LYNX, AppResources.DrawableIds.ic_storage_lynx);
      put(StorageType.BOX, AppResources.DrawableIds.ic_storage_box);
      put(StorageType.ONE_DRIVE, AppResources.DrawableIds.ic_storage_one_drive);
    }};
    return TypeAndTitleId.get(pStorageType);
  }

  /**
   * Gives the JobStartedOption destination for a storage type. Null input and types outside the
   * seven listed give null.
   */
  public static JobStartedOption getDestinationType(final StorageType pStorageType) {

    if (pStorageType == null) {
      return null;
    }

    EnumMap<StorageType, JobStartedOption> TypeAndDestinationType
        = new EnumMap<StorageType, JobStartedOption>(StorageType.class) {{
      put(StorageType.APPLICATION, JobStartedOption.DESTINATION_APP_FOLDER);
      put(StorageType.DOCUMENT, JobStartedOption.DESTINATION_lOCAL_FOLDER);
      put(StorageType.GOOGLEDRIVE, JobStartedOption.DESTINATION_GOOGLEDRIVE);
      put(StorageType.DROPBOX, JobStartedOption.DESTINATION_DROPBOX);
      put(StorageType.LYNX, JobStartedOption.DESTINATION_LYNX);
      put(StorageType.BOX, JobStartedOption.DESTINATION_BOX);
      put(StorageType.ONE_DRIVE, JobStartedOption.DESTINATION_BOX);
    }};
    return TypeAndDestinationType.get(pStorageType);
  }

  /**
   * Returns the folder item for a storage type. Unlike the other lookups here, this map also
   * covers RENVEMEX and KARACHI. Null input and unmapped types give null.
   */
  public static StorageFolder getFolderType(final StorageType pStorageType) {

    if (pStorageType == null) {
      return null;
    }

    EnumMap<StorageType, StorageFolder> TypeAndFolderType = new EnumMap<StorageType, StorageFolder>(StorageType.class) {{
      put(StorageType.APPLICATION, StorageFolder.APPLICATION_FOLDER);
      put(StorageType.DOCUMENT, StorageFolder.DEVICE_FOLDER);
      put(StorageType.DROPBOX, StorageFolder.DROPBOX);
      put(StorageType.GOOGLEDRIVE, StorageFolder.GOOGLE_DRIVE);
      put(StorageType.LYNX, StorageFolder.LYNX);
      put(StorageType.BOX, StorageFolder.BOX);
      put(StorageType.ONE_DRIVE, StorageFolder.ONE_DRIVE);
      put(StorageType.RENVEMEX, StorageFolder.PRINT_CLOUD);
      put(StorageType.KARACHI, StorageFolder.KARACHI);
    }};
    return TypeAndFolderType.get(pStorageType);
  }

  /**
   * Gives the ServiceSetting whose key names the navigation setting for an account-backed service.
   * APPLICATION, DOCUMENT and other unlisted types give null. isStorageServiceEnabled uses it to
   * read that setting for remote storages.
   */
  private static ServiceSetting getAccountType(final StorageType pStorageType) {

    if (pStorageType == null) {
      return null;
    }

    EnumMap<StorageType, ServiceSetting> TypeAndFolderType = new EnumMap<StorageType, ServiceSetting>(StorageType.class) {{
      put(StorageType.GOOGLEDRIVE, ServiceSetting.GOOGLE_DRIVE);
      put(StorageType.DROPBOX, ServiceSetting.DROPBOX);
      put(StorageType.LYNX, ServiceSetting.LYNX);
      put(StorageType.BOX, ServiceSetting.BOX);
      put(StorageType.ONE_DRIVE, ServiceSetting.ONE_DRIVE);
    }};
    return TypeAndFolderType.get(pStorageType);
  }

  /**
   * Returns the message string id for a storage type, or 0 for a null type. DOCUMENT has no entry
   * here, so it and other unmapped types give 0.
   */
  public static int getStorageMessageResId(final StorageType pStorageType) {

    if (pStorageType == null) {
      return 0;
    }

    EnumMap<StorageType, Integer> TypeAndMessageId = new EnumMap<StorageType, Integer>(StorageType.class) {{
      put(StorageType.APPLICATION, AppResources.StringIds.storage_message_application);
      put(StorageType.GOOGLEDRIVE, AppResources.StringIds.storage_message_googledrive);
      put(StorageType.DROPBOX, AppResources.StringIds.storage_message_dropbox);
      put(StorageType.LYNX, AppResources.StringIds.storage_message_lynx);
      put(StorageType.BOX, AppResources.StringIds.storage_message_box);
      put(StorageType.ONE_DRIVE, AppResources.StringIds.storage_message_one_drive);
    }};

    Integer messageId = TypeAndMessageId.get(pStorageType);
    return messageId == null ? 0 : messageId;
  }

  /**
   * Converts a navigation menu entry into its storage type. Only the five file-service items are
   * mapped, so any other menu item, like null, gives null.
   */
  public static StorageService.StorageType toStorageService(final NavigationMenuItem pService) {

    if (pService == null) {
      return null;
    }

    EnumMap<NavigationMenuItem, StorageService.StorageType> serviceTypeAndStorageType =
        new EnumMap<NavigationMenuItem, StorageService.StorageType>(NavigationMenuItem.class) {{
          put(NavigationMenuItem.FILES_DROPBOX, StorageType.DROPBOX);
          put(NavigationMenuItem.FILES_GOOGLEDRIVE, StorageType.GOOGLEDRIVE);
          put(NavigationMenuItem.FILES_LYNX, StorageType.LYNX);
          put(NavigationMenuItem.FILES_BOX, StorageType.BOX);
          put(NavigationMenuItem.FILES_ONE_DRIVE, StorageType.ONE_DRIVE);
        }};
    return serviceTypeAndStorageType.get(pService);
  }

  /**
   * Matches pName against the display names resolved through pContext, so the match is exact and
   * follows the current locale's strings. A null argument gives UNKNOWN, but a non-null name that
   * matches none gives null, so callers see two different "not found" results. Example: the text
   * of storage_name_dropbox returns DROPBOX.
   */
  public static StorageType findStorageServiceByName(final Context pContext, String pName) {

    if (pContext == null || pName == null) {
      return StorageType.UNKNOWN;
    }

    // If two resources resolve to the same text, the later put overwrites the earlier one, so that
    // name maps to the type listed lower.
    HashMap<String, StorageService.StorageType> nameAndStorageTypeMap
        = new HashMap<String, StorageService.StorageType>() {{
      put(pContext.getString(AppResources.StringIds.storage_name_application), StorageType.APPLICATION);
      put(pContext.getString(AppResources.StringIds.storage_name_document), StorageType.DOCUMENT);
      put(pContext.getString(AppResources.StringIds.storage_name_dropbox), StorageType.DROPBOX);
      put(pContext.getString(AppResources.StringIds.storage_name_googledrive), StorageType.GOOGLEDRIVE);
      put(pContext.getString(AppResources.StringIds.storage_name_lynx), StorageType.LYNX);
      put(pContext.getString(AppResources.StringIds.storage_name_box), StorageType.BOX);
      put(pContext.getString(AppResources.StringIds.storage_name_one_drive), StorageType.ONE_DRIVE);
    }};

    return nameAndStorageTypeMap.get(pName);
  }

  /**
   * Uses the same seven types and name string ids that findStorageServiceByName resolves, so the
   * two stay consistent. A null type returns 0.
   */
  public static int getStorageNameResId(final StorageType pStorageType) {

    if (pStorageType == null) {
      return 0;
    }

    EnumMap<StorageType, Integer> TypeAndNameResourcesId
        = new EnumMap<StorageType, Integer>(StorageType.class) {{
      put(StorageType.APPLICATION, AppResources.StringIds.storage_name_application);
      put(StorageType.DOCUMENT, AppResources.StringIds.storage_name_document);
      put(StorageType.GOOGLEDRIVE, AppResources.StringIds.storage_name_googledrive);
      put(StorageType.DROPBOX, AppResources.StringIds.storage_name_dropbox);
      put(StorageType.LYNX, AppResources.StringIds.storage_name_lynx);
      put(StorageType.BOX, AppResources.StringIds.storage_name_box);
      put(StorageType.ONE_DRIVE, AppResources.StringIds.storage_name_one_drive);
    }};
    return TypeAndNameResourcesId.get(pStorageType);
  }

  public static boolean isStorageServiceEnabled(Activity pActivity, StorageType pStorageType) {

    boolean active = false;

    if (pActivity == null || pStorageType == null) {
      return active;
    }

    // The NAVIGATION customize setting is read before the branch, so it is fetched even for local
    // storages that never use it.
    SettingInterface settings = CustomizeItemMapper.getSetting(MyApplication.getInstance().getCustomizeSettings(), SettingType.NAVIGATION);

    // Storages without an account are always enabled; the others need their setting and a signed-in service.
    if (!pStorageType.isRemote()) {

      active = true;

    } else if ((boolean) settings.getValue(getAccountType(pStorageType).getKey())
        && StorageService.getService(pActivity, pStorageType).isLoggedIn()) {
      // Reached only when the setting under the service's key is true. The && stops before
      // StorageService.getService is called when that setting is off, so a disabled service is
      // never asked for its login state.
      active = true;
    }

    return active;
  }
}
