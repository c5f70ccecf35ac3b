/*
 * Maps Android layout resources to their data binding classes for the androidx data binding
 * library. A layout resource id is first turned into a small index from 1 to 71 through a static
 * SparseIntArray. getDataBinder then requires the root view to carry a tag and passes the index to
 * one of two factory methods, split at 50, which compare the tag with the one exact string
 * expected for that layout and either build the binding or throw. getLayoutId runs the reverse
 * lookup from tag string to resource id, and convertBrIdToString names the three binding variable
 * ids. Every table is static and filled once by a static initializer, so instances hold no state
 * of their own.
 */
package com.velralio.smartdeviceconnector;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velralio.smartdeviceconnector.databinding.BackupRestoreActivityBindingImpl;
import com.velralio.smartdeviceconnector.databinding.BleSensitivityBinding;
import com.velralio.smartdeviceconnector.databinding.ActivityIwbDeviceRegistrationBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ActivityIwbListBindingImpl;
import com.velralio.smartdeviceconnector.databinding.SettingEditorBinding;
import com.velralio.smartdeviceconnector.databinding.ActivityRsiTenantUserFreePrintSettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ActivityLocalFolderListBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ActivityMailAccountTypeSelectionBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ActivityMfpCopySettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.MfpDeviceRegistrationBinding;
import com.velralio.smartdeviceconnector.databinding.ActivityMfpFaxSettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ActivityMfpListBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ActivityMfpLoginAuthSettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.SettingKeyListBinding;
import com.velralio.smartdeviceconnector.databinding.ActivityMfpScanSettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.NfcTagWriteHomeBinding;
import com.velralio.smartdeviceconnector.databinding.PjsAdditionActivityBindingImpl;
import com.velralio.smartdeviceconnector.databinding.PjsDeviceCodeSearchResultExtendedBinding;
import com.velralio.smartdeviceconnector.databinding.ActivityPjsDeviceRegistrationBindingImpl;
import com.velralio.smartdeviceconnector.databinding.PjsListActivityBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ActivityPjsProjectionSettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.PrintServerListBinding;
import com.velralio.smartdeviceconnector.databinding.QrcodePrintHomeActivityBinding;
import com.velralio.smartdeviceconnector.databinding.ActivityQrcodePrintSettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.QrcodePrintSettingTypeBinding;
import com.velralio.smartdeviceconnector.databinding.SettingValueDialogBindingImpl;
import com.velralio.smartdeviceconnector.databinding.StorageListBinding;
import com.velralio.smartdeviceconnector.databinding.ActivityVersionUpGuidanceBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterAlbumListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.SelectableItemBinding;
import com.velralio.smartdeviceconnector.databinding.AdapterConnectMethodListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterDeviceListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterIwbConnectMethodListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterIwbDeviceRegistrationListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterIwbListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterLocalFolderListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.TextItemBinding;
import com.velralio.smartdeviceconnector.databinding.AdapterMfpDeviceRegistrationListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterMfpListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.TextViewBindingImpl;
import com.velralio.smartdeviceconnector.databinding.StringViewBinding;
import com.velralio.smartdeviceconnector.databinding.AdapterPjsAdditionListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterPjsConnectMethodListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterPjsDeviceCodeSearchResultListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ItemSettingBinding;
import com.velralio.smartdeviceconnector.databinding.PrintSettingsItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterPrintServerListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.ItemDetailBinding;
import com.velralio.smartdeviceconnector.databinding.ItemStatusBinding;
import com.velralio.smartdeviceconnector.databinding.TitleItemBinding;
import com.velralio.smartdeviceconnector.databinding.SwitchItemBinding;
import com.velralio.smartdeviceconnector.databinding.IconLabelBinding;
import com.velralio.smartdeviceconnector.databinding.AdapterTopMenuMfpListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterTopMenuPjsListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AdapterVersionUpGuidanceListItemBindingImpl;
import com.velralio.smartdeviceconnector.databinding.AlbumListBinding;
import com.velralio.smartdeviceconnector.databinding.FragmentTopMenuHelpBindingImpl;
import com.velralio.smartdeviceconnector.databinding.FragmentTopMenuIwbBindingImpl;
import com.velralio.smartdeviceconnector.databinding.FragmentTopMenuLocalFolderBindingImpl;
import com.velralio.smartdeviceconnector.databinding.TopMenuMfpFragmentBinding;
import com.velralio.smartdeviceconnector.databinding.FragmentTopMenuPjsBindingImpl;
import com.velralio.smartdeviceconnector.databinding.FragmentTopMenuRsiBindingImpl;
import com.velralio.smartdeviceconnector.databinding.FragmentTopMenuSettingBindingImpl;
import com.velralio.smartdeviceconnector.databinding.PartsRsiUnauthorizeFloatBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the abstract androidx DataBinderMapper. It declares no instance fields, so any number
 * of instances behave the same and share the static lookup tables below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key.
     * getDataBinder treats 0 as "not one of these layouts", so an index of 0 could never be told
     * apart from an unknown layout.
     */
    private static final int LAYOUT_ACTIVITY_BACKUP_RESTORE = 1;

    private static final int LAYOUT_ACTIVITY_BLE_SENSITIVITY_SETTING = 2;

    private static final int LAYOUT_ACTIVITY_IWB_DEVICE_REGISTRATION = 3;

    private static final int LAYOUT_ACTIVITY_IWB_LIST = 4;

    private static final int LAYOUT_ACTIVITY_IWB_SEND_SETTING = 5;

    private static final int LAYOUT_ACTIVITY_KARACHI_PRINT_SETTING = 6;

    private static final int LAYOUT_ACTIVITY_LOCAL_FOLDER_LIST = 7;

    private static final int LAYOUT_ACTIVITY_MAIL_ACCOUNT_TYPE_SELECTION = 8;

    private static final int LAYOUT_ACTIVITY_MFP_COPY_SETTING = 9;

    private static final int LAYOUT_ACTIVITY_MFP_DEVICE_REGISTRATION = 10;

    private static final int LAYOUT_ACTIVITY_MFP_FAX_SETTING = 11;

    private static final int LAYOUT_ACTIVITY_MFP_LIST = 12;

    private static final int LAYOUT_ACTIVITY_MFP_LOGIN_AUTH_SETTING = 13;

    private static final int LAYOUT_ACTIVITY_MFP_PRINT_SETTING = 14;

    private static final int LAYOUT_ACTIVITY_MFP_SCAN_SETTING = 15;

    private static final int LAYOUT_ACTIVITY_NFC_TAG_WRITE_HOME = 16;

    private static final int LAYOUT_ACTIVITY_PJS_ADDITION = 17;

    private static final int LAYOUT_ACTIVITY_PJS_DEVICE_CODE_SEARCH_RESULT = 18;

    private static final int LAYOUT_ACTIVITY_PJS_DEVICE_REGISTRATION = 19;

    private static final int LAYOUT_ACTIVITY_PJS_LIST = 20;

    private static final int LAYOUT_ACTIVITY_PJS_PROJECTION_SETTING = 21;

    private static final int LAYOUT_ACTIVITY_PRINT_SERVER_LIST = 22;

    private static final int LAYOUT_ACTIVITY_QRCODE_PRINT_HOME = 23;

    private static final int LAYOUT_ACTIVITY_QRCODE_PRINT_SETTING = 24;

    private static final int LAYOUT_ACTIVITY_QRCODE_PRINT_SETTING_TYPE_SELECTION = 25;

    private static final int LAYOUT_ACTIVITY_RSI_TENANT_USER_FREE_PRINT_SETTING = 26;

    /**
     * This layout's tag starts with a different directory prefix from all the others. That prefix
     * is part of the exact string its switch case compares against, and the key in LayoutTagIds.
     */
    private static final int LAYOUT_ACTIVITY_SETTING_VALUE = 27;

    private static final int LAYOUT_ACTIVITY_STORAGE_LIST = 28;

    private static final int LAYOUT_ACTIVITY_VERSION_UP_GUIDANCE = 29;

    /**
     * Adapter list item layouts take indices 30 to 62. Only 30 to 50 fall in the first factory
     * group; 51 onward go to the second.
     */
    private static final int LAYOUT_ADAPTER_ALBUM_LIST_ITEM = 30;

    private static final int LAYOUT_ADAPTER_BACKUP_RESTORE_LIST_ITEM = 31;

    private static final int LAYOUT_ADAPTER_BLE_SENSITIVITY_SETTING_ITEM = 32;

    private static final int LAYOUT_ADAPTER_CONNECT_METHOD_LIST_ITEM = 33;

    private static final int LAYOUT_ADAPTER_DEVICE_LIST_ITEM = 34;

    private static final int LAYOUT_ADAPTER_IWB_CONNECT_METHOD_LIST_ITEM = 35;

    private static final int LAYOUT_ADAPTER_IWB_DEVICE_REGISTRATION_LIST_ITEM = 36;

    private static final int LAYOUT_ADAPTER_IWB_LIST_ITEM = 37;

    private static final int LAYOUT_ADAPTER_LOCAL_FOLDER_LIST_ITEM = 38;

    private static final int LAYOUT_ADAPTER_MAIL_ACCOUNT_TYPE_SELECTION_ITEM = 39;

    private static final int LAYOUT_ADAPTER_MFP_CONNECT_METHOD_LIST_ITEM = 40;

    private static final int LAYOUT_ADAPTER_MFP_DEVICE_REGISTRATION_LIST_ITEM = 41;

    private static final int LAYOUT_ADAPTER_MFP_LIST_ITEM = 42;

    private static final int LAYOUT_ADAPTER_MFP_LOGIN_AUTH_SETTING_LIST_ITEM = 43;

    private static final int LAYOUT_ADAPTER_NFC_TAG_WRITE_HOME_LIST_ITEM = 44;

    private static final int LAYOUT_ADAPTER_PJS_ADDITION_LIST_ITEM = 45;

    private static final int LAYOUT_ADAPTER_PJS_CONNECT_METHOD_LIST_ITEM = 46;

    private static final int LAYOUT_ADAPTER_PJS_DEVICE_CODE_SEARCH_RESULT_LIST_ITEM = 47;

    private static final int LAYOUT_ADAPTER_PJS_DEVICE_REGISTRATION_LIST_ITEM = 48;

    private static final int LAYOUT_ADAPTER_PJS_LIST_ITEM = 49;

    /**
     * 50 is the highest index handled by createBindingGroupOne, since (50 - 1) / 50 = 0 in integer
     * division.
     */
    private static final int LAYOUT_ADAPTER_PRINT_SERVER_LIST_ITEM = 50;

    /**
     * 51 is the first index routed to createBindingGroupTwo: (51 - 1) / 50 = 1.
     */
    private static final int LAYOUT_ADAPTER_QRCODE_PRINT_HOME_LIST_ITEM = 51;

    private static final int LAYOUT_ADAPTER_QRCODE_PRINT_SETTING_TYPE_SELECTION_LIST_ITEM = 52;

    private static final int LAYOUT_ADAPTER_SETTING_KEY_LIST_ITEM = 53;

    private static final int LAYOUT_ADAPTER_SETTING_VALUE_LIST_ITEM = 54;

    private static final int LAYOUT_ADAPTER_STORAGE_LIST_ITEM = 55;

    private static final int LAYOUT_ADAPTER_TOP_MENU_HELP_LIST_ITEM = 56;

    private static final int LAYOUT_ADAPTER_TOP_MENU_IWB_LIST_ITEM = 57;

    private static final int LAYOUT_ADAPTER_TOP_MENU_MFP_LIST_ITEM = 58;

    private static final int LAYOUT_ADAPTER_TOP_MENU_PJS_LIST_ITEM = 59;

    private static final int LAYOUT_ADAPTER_TOP_MENU_RSI_LIST_ITEM = 60;

    private static final int LAYOUT_ADAPTER_TOP_MENU_SETTING_LIST_ITEM = 61;

    private static final int LAYOUT_ADAPTER_VERSION_UP_GUIDANCE_LIST_ITEM = 62;

    /**
     * Fragment layouts take indices 63 to 70, all in the second factory group.
     */
    private static final int LAYOUT_FRAGMENT_ALBUM_LIST = 63;

    private static final int LAYOUT_FRAGMENT_TOP_MENU_HELP = 64;

    private static final int LAYOUT_FRAGMENT_TOP_MENU_IWB = 65;

    private static final int LAYOUT_FRAGMENT_TOP_MENU_LOCAL_FOLDER = 66;

    private static final int LAYOUT_FRAGMENT_TOP_MENU_MFP = 67;

    private static final int LAYOUT_FRAGMENT_TOP_MENU_PJS = 68;

    private static final int LAYOUT_FRAGMENT_TOP_MENU_RSI = 69;

    private static final int LAYOUT_FRAGMENT_TOP_MENU_SETTING = 70;

    /**
     * 71 is the highest index. It equals the number of entries put into both LAYOUT_ID_TO_INDEX
     * and LayoutTagIds, and the initial capacity passed to each. A new layout needs index 72,
     * which still gives (72 - 1) / 50 = 1 and stays in group two.
     */
    private static final int LAYOUT_PARTS_RSI_UNAUTHORIZE_FLOAT = 71;

    /**
     * Keys are R.layout resource ids and values are the 1-based indices above. The initial
     * capacity of 71 matches the 71 entries put in the static block, so filling it does not grow
     * the backing arrays. SparseIntArray keeps its keys sorted and finds them by binary search, so
     * lookups do not box ints.
     */
    private static final SparseIntArray LAYOUT_ID_TO_INDEX = new SparseIntArray(71);

    static {
        // This static block runs once, when the class is initialized, so the map is full before
        // either getDataBinder override can read it. put replaces any earlier value for the same
        // key, so two entries sharing one resource id would leave only the later index.
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_backup_restore, LAYOUT_ACTIVITY_BACKUP_RESTORE);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_ble_sensitivity_setting, LAYOUT_ACTIVITY_BLE_SENSITIVITY_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_iwb_device_registration, LAYOUT_ACTIVITY_IWB_DEVICE_REGISTRATION);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_iwb_list, LAYOUT_ACTIVITY_IWB_LIST);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_iwb_send_setting, LAYOUT_ACTIVITY_IWB_SEND_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_karachi_print_setting, LAYOUT_ACTIVITY_KARACHI_PRINT_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_local_folder_list, LAYOUT_ACTIVITY_LOCAL_FOLDER_LIST);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mail_account_type_selection, LAYOUT_ACTIVITY_MAIL_ACCOUNT_TYPE_SELECTION);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mfp_copy_setting, LAYOUT_ACTIVITY_MFP_COPY_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mfp_device_registration, LAYOUT_ACTIVITY_MFP_DEVICE_REGISTRATION);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mfp_fax_setting, LAYOUT_ACTIVITY_MFP_FAX_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mfp_list, LAYOUT_ACTIVITY_MFP_LIST);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mfp_login_auth_setting, LAYOUT_ACTIVITY_MFP_LOGIN_AUTH_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mfp_print_setting, LAYOUT_ACTIVITY_MFP_PRINT_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_mfp_scan_setting, LAYOUT_ACTIVITY_MFP_SCAN_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_nfc_tag_write_home, LAYOUT_ACTIVITY_NFC_TAG_WRITE_HOME);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_pjs_addition, LAYOUT_ACTIVITY_PJS_ADDITION);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_pjs_device_code_search_result, LAYOUT_ACTIVITY_PJS_DEVICE_CODE_SEARCH_RESULT);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_pjs_device_registration, LAYOUT_ACTIVITY_PJS_DEVICE_REGISTRATION);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_pjs_list, LAYOUT_ACTIVITY_PJS_LIST);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_pjs_projection_setting, LAYOUT_ACTIVITY_PJS_PROJECTION_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_print_server_list, LAYOUT_ACTIVITY_PRINT_SERVER_LIST);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_qrcode_print_home, LAYOUT_ACTIVITY_QRCODE_PRINT_HOME);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_qrcode_print_setting, LAYOUT_ACTIVITY_QRCODE_PRINT_SETTING);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_qrcode_print_setting_type_selection, LAYOUT_ACTIVITY_QRCODE_PRINT_SETTING_TYPE_SELECTION);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_rsi_tenant_user_free_print_setting, LAYOUT_ACTIVITY_RSI_TENANT_USER_FREE_PRINT_SETTING);
        // The key is the plain resource id even though this layout's tag has a different directory
        // prefix. The prefix matters only in the switch case and in LayoutTagIds, not here.
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_setting_value, LAYOUT_ACTIVITY_SETTING_VALUE);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_storage_list, LAYOUT_ACTIVITY_STORAGE_LIST);
        LAYOUT_ID_TO_INDEX.put(R.layout.activity_version_up_guidance, LAYOUT_ACTIVITY_VERSION_UP_GUIDANCE);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_album_list_item, LAYOUT_ADAPTER_ALBUM_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_backup_restore_list_item, LAYOUT_ADAPTER_BACKUP_RESTORE_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_ble_sensitivity_setting_item, LAYOUT_ADAPTER_BLE_SENSITIVITY_SETTING_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_connect_method_list_item, LAYOUT_ADAPTER_CONNECT_METHOD_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_device_list_item, LAYOUT_ADAPTER_DEVICE_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_iwb_connect_method_list_item, LAYOUT_ADAPTER_IWB_CONNECT_METHOD_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_iwb_device_registration_list_item, LAYOUT_ADAPTER_IWB_DEVICE_REGISTRATION_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_iwb_list_item, LAYOUT_ADAPTER_IWB_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_local_folder_list_item, LAYOUT_ADAPTER_LOCAL_FOLDER_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_mail_account_type_selection_item, LAYOUT_ADAPTER_MAIL_ACCOUNT_TYPE_SELECTION_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_mfp_connect_method_list_item, LAYOUT_ADAPTER_MFP_CONNECT_METHOD_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_mfp_device_registration_list_item, LAYOUT_ADAPTER_MFP_DEVICE_REGISTRATION_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_mfp_list_item, LAYOUT_ADAPTER_MFP_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_mfp_login_auth_setting_list_item, LAYOUT_ADAPTER_MFP_LOGIN_AUTH_SETTING_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_nfc_tag_write_home_list_item, LAYOUT_ADAPTER_NFC_TAG_WRITE_HOME_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_pjs_addition_list_item, LAYOUT_ADAPTER_PJS_ADDITION_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_pjs_connect_method_list_item, LAYOUT_ADAPTER_PJS_CONNECT_METHOD_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_pjs_device_code_search_result_list_item, LAYOUT_ADAPTER_PJS_DEVICE_CODE_SEARCH_RESULT_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_pjs_device_registration_list_item, LAYOUT_ADAPTER_PJS_DEVICE_REGISTRATION_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_pjs_list_item, LAYOUT_ADAPTER_PJS_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_print_server_list_item, LAYOUT_ADAPTER_PRINT_SERVER_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_qrcode_print_home_list_item, LAYOUT_ADAPTER_QRCODE_PRINT_HOME_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_qrcode_print_setting_type_selection_list_item, LAYOUT_ADAPTER_QRCODE_PRINT_SETTING_TYPE_SELECTION_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_setting_key_list_item, LAYOUT_ADAPTER_SETTING_KEY_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_setting_value_list_item, LAYOUT_ADAPTER_SETTING_VALUE_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_storage_list_item, LAYOUT_ADAPTER_STORAGE_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_top_menu_help_list_item, LAYOUT_ADAPTER_TOP_MENU_HELP_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_top_menu_iwb_list_item, LAYOUT_ADAPTER_TOP_MENU_IWB_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_top_menu_mfp_list_item, LAYOUT_ADAPTER_TOP_MENU_MFP_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_top_menu_pjs_list_item, LAYOUT_ADAPTER_TOP_MENU_PJS_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_top_menu_rsi_list_item, LAYOUT_ADAPTER_TOP_MENU_RSI_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_top_menu_setting_list_item, LAYOUT_ADAPTER_TOP_MENU_SETTING_LIST_ITEM);
        LAYOUT_ID_TO_INDEX.put(R.layout.adapter_version_up_guidance_list_item, LAYOUT_ADAPTER_VERSION_UP_GUIDANCE_LIST_ITEM);
        // Fragment entries map to indices 63 to 70. Like the other entries, each index has exactly
        // one case in createBindingGroupTwo.
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_album_list, LAYOUT_FRAGMENT_ALBUM_LIST);
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_top_menu_help, LAYOUT_FRAGMENT_TOP_MENU_HELP);
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_top_menu_iwb, LAYOUT_FRAGMENT_TOP_MENU_IWB);
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_top_menu_local_folder, LAYOUT_FRAGMENT_TOP_MENU_LOCAL_FOLDER);
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_top_menu_mfp, LAYOUT_FRAGMENT_TOP_MENU_MFP);
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_top_menu_pjs, LAYOUT_FRAGMENT_TOP_MENU_PJS);
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_top_menu_rsi, LAYOUT_FRAGMENT_TOP_MENU_RSI);
        LAYOUT_ID_TO_INDEX.put(R.layout.fragment_top_menu_setting, LAYOUT_FRAGMENT_TOP_MENU_SETTING);
        // The last of the 71 entries. Adding a layout takes four matching edits: a new index
        // constant, a put here, a case in the factory group chosen by (index - 1) / 50, and a tag
        // entry in LayoutTagIds. Otherwise lookups for it return 0, null or an exception.
        LAYOUT_ID_TO_INDEX.put(R.layout.parts_rsi_unauthorize_float, LAYOUT_PARTS_RSI_UNAUTHORIZE_FLOAT);
    }

    /**
     * Builds the binding for a single root view. It translates the resource id to an index,
     * requires a tag on the view, and picks the factory group by integer division. Example:
     * activity_pjs_list gives index 20, and (20 - 1) / 50 = 0 selects createBindingGroupOne, which
     * builds PjsListActivityBindingImpl only if the tag equals "layout/activity_pjs_list_0".
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int internalId) {
        // An id absent from the table yields 0 from SparseIntArray.get. This covers layouts that
        // belong to other mappers, such as the one returned by collectDependencies.
        int localizedLayoutId = LAYOUT_ID_TO_INDEX.get(internalId);
        // Only ids known to this mapper go on to the tag check. Any other id skips straight to the
        // final null without touching the view.
        if(localizedLayoutId > 0) {
            // The tag is read once here and passed to the factory, which compares it against the
            // expected string, so the view is not queried twice.
            Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose root view has no tag fails here with a plain
                // RuntimeException, before any factory runs. A tag that is present but wrong fails
                // later with IllegalArgumentException instead, so the two cases can be told apart.
                throw new RuntimeException("view must have a tag");
            }

            // layouts are split into groups of 50 per factory method
            int localizedLayoutIdDiv = (localizedLayoutId - 1) / 50;
            // With indices 1 to 71 the quotient is only 0 or 1. Index 1 gives 0 / 50 = 0 and index
            // 50 gives 49 / 50 = 0, so both go to group one; index 71 gives 70 / 50 = 1, so it
            // goes to group two.
            if(localizedLayoutIdDiv == 0) {
                return createBindingGroupOne(component, view, localizedLayoutId, tag);
            }
            // Covers indices 51 to 100. An index above 100 would give a quotient of 2, match
            // neither branch and return null, so a third group would be needed at that point.
            if(localizedLayoutIdDiv == 1) {
                return createBindingGroupTwo(component, view, localizedLayoutId, tag);
            }
        }
        // Reached for a resource id this mapper does not know, or for a quotient beyond 1. A
        // binding built in a group is returned directly from the branches above.
        return null;
    }

    /**
     * The overload for a layout whose bindable root is given as several views. It reads the
     * resource id and the tag of the first view only.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int internalId) {
        // A null array returns before any index or lookup, so views[0] is never read on a null
        // reference.
        if(views == null) {
            return null;
        }
        // An empty array also returns early, which guarantees views[0] below exists.
        if(views.length == 0) {
            return null;
        }
        // The same lookup as the single-view overload. The tag check applies only to resource ids
        // this mapper knows.
        if(LAYOUT_ID_TO_INDEX.get(internalId) > 0) {
            // Only the first view's tag is checked. A missing tag there raises the same
            // RuntimeException as the single-view overload.
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a root view's tag string to its R.layout id. Example:
     * "layout/activity_pjs_list_0" gives R.layout.activity_pjs_list. getDataBinder maps that id to
     * index 20 and accepts the same tag string, so the two lookups agree for every layout listed
     * in both tables.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching LayoutTagIds, so the holder class is not
        // initialized by null queries.
        if(tag == null) {
            return 0;
        }
        // The first use of LayoutTagIds.layoutTagIds initializes the nested holder class, which
        // fills its 71 entries. Before this call that map has not been built.
        Integer tmpVal = LayoutTagIds.layoutTagIds.get(tag);
        // HashMap.get returns null for an unknown tag, and returning it as int would throw on
        // unboxing. The ternary turns it into 0, the same "not found" value used by
        // LAYOUT_ID_TO_INDEX.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Turns a binding variable id into its name through the BrIdNames holder.
     */
    @Override
    public String convertBrIdToString(int internalId) {
        // SparseArray.get returns null for an id other than 0, 1 or 2, so callers receive null for
        // any id this mapper does not name.
        return BrIdNames.brIdNames.get(internalId);
    }

    /**
     * Lists the other mappers to consult along with this one. The list holds one entry.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The initial capacity of 1 matches the single mapper added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // A new instance of the base adapters mapper from the androidx data binding library is
        // created on each call and is not cached here.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Handles indices 1 to 50. Each case accepts one exact tag string, builds the matching binding
     * from the component and view, and otherwise throws IllegalArgumentException naming the layout
     * and the tag received.
     */
    private final ViewDataBinding createBindingGroupOne(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        // Each case returns or throws, so no case falls through to the next one.
        switch(localizedLayoutId) {
            // Index 1. Calling equals on the string literal is safe when tag is not a String: the
            // result is then simply false and the case throws.
            case  LAYOUT_ACTIVITY_BACKUP_RESTORE: {
                if("layout/activity_backup_restore_0".equals(tag)) {
                    return new BackupRestoreActivityBindingImpl(component, view);
                }
                // String concatenation calls the tag's toString, so a non-String tag shows up in
                // the message in whatever form its class prints.
                throw new IllegalArgumentException("The tag for activity_backup_restore is invalid. Received: " + tag);
            }
            // Index 2. The binding class here does not follow the Impl naming of its neighbours,
            // but it is built from the same component and view pair.
            case  LAYOUT_ACTIVITY_BLE_SENSITIVITY_SETTING: {
                if("layout/activity_ble_sensitivity_setting_0".equals(tag)) {
                    return new BleSensitivityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_ble_sensitivity_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_IWB_DEVICE_REGISTRATION: {
                if("layout/activity_iwb_device_registration_0".equals(tag)) {
                    return new ActivityIwbDeviceRegistrationBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_iwb_device_registration is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_IWB_LIST: {
                if("layout/activity_iwb_list_0".equals(tag)) {
                    return new ActivityIwbListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_iwb_list is invalid. Received: " + tag);
            }
            // Index 5. The tag must match this layout's name even though the binding class has a
            // different name.
            case  LAYOUT_ACTIVITY_IWB_SEND_SETTING: {
                if("layout/activity_iwb_send_setting_0".equals(tag)) {
                    return new SettingEditorBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_iwb_send_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_KARACHI_PRINT_SETTING: {
                if("layout/activity_karachi_print_setting_0".equals(tag)) {
                    return new ActivityRsiTenantUserFreePrintSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_karachi_print_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_LOCAL_FOLDER_LIST: {
                if("layout/activity_local_folder_list_0".equals(tag)) {
                    return new ActivityLocalFolderListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_local_folder_list is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_MAIL_ACCOUNT_TYPE_SELECTION: {
                if("layout/activity_mail_account_type_selection_0".equals(tag)) {
                    return new ActivityMailAccountTypeSelectionBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mail_account_type_selection is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_MFP_COPY_SETTING: {
                if("layout/activity_mfp_copy_setting_0".equals(tag)) {
                    return new ActivityMfpCopySettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mfp_copy_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_MFP_DEVICE_REGISTRATION: {
                if("layout/activity_mfp_device_registration_0".equals(tag)) {
                    return new MfpDeviceRegistrationBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mfp_device_registration is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_MFP_FAX_SETTING: {
                if("layout/activity_mfp_fax_setting_0".equals(tag)) {
                    return new ActivityMfpFaxSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mfp_fax_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_MFP_LIST: {
                if("layout/activity_mfp_list_0".equals(tag)) {
                    return new ActivityMfpListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mfp_list is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_MFP_LOGIN_AUTH_SETTING: {
                if("layout/activity_mfp_login_auth_setting_0".equals(tag)) {
                    return new ActivityMfpLoginAuthSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mfp_login_auth_setting is invalid. Received: " + tag);
            }
            // Index 14. As in every case, the choice of binding depends only on the index, and the
            // tag is just validated against one string.
            case  LAYOUT_ACTIVITY_MFP_PRINT_SETTING: {
                if("layout/activity_mfp_print_setting_0".equals(tag)) {
                    return new SettingKeyListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mfp_print_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_MFP_SCAN_SETTING: {
                if("layout/activity_mfp_scan_setting_0".equals(tag)) {
                    return new ActivityMfpScanSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mfp_scan_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_NFC_TAG_WRITE_HOME: {
                if("layout/activity_nfc_tag_write_home_0".equals(tag)) {
                    return new NfcTagWriteHomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_nfc_tag_write_home is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_PJS_ADDITION: {
                if("layout/activity_pjs_addition_0".equals(tag)) {
                    return new PjsAdditionActivityBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_pjs_addition is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_PJS_DEVICE_CODE_SEARCH_RESULT: {
                if("layout/activity_pjs_device_code_search_result_0".equals(tag)) {
                    return new PjsDeviceCodeSearchResultExtendedBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_pjs_device_code_search_result is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_PJS_DEVICE_REGISTRATION: {
                if("layout/activity_pjs_device_registration_0".equals(tag)) {
                    return new ActivityPjsDeviceRegistrationBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_pjs_device_registration is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_PJS_LIST: {
                if("layout/activity_pjs_list_0".equals(tag)) {
                    return new PjsListActivityBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_pjs_list is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_PJS_PROJECTION_SETTING: {
                if("layout/activity_pjs_projection_setting_0".equals(tag)) {
                    return new ActivityPjsProjectionSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_pjs_projection_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_PRINT_SERVER_LIST: {
                if("layout/activity_print_server_list_0".equals(tag)) {
                    return new PrintServerListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_print_server_list is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_QRCODE_PRINT_HOME: {
                if("layout/activity_qrcode_print_home_0".equals(tag)) {
                    return new QrcodePrintHomeActivityBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_qrcode_print_home is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_QRCODE_PRINT_SETTING: {
                if("layout/activity_qrcode_print_setting_0".equals(tag)) {
                    return new ActivityQrcodePrintSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_qrcode_print_setting is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_QRCODE_PRINT_SETTING_TYPE_SELECTION: {
                if("layout/activity_qrcode_print_setting_type_selection_0".equals(tag)) {
                    return new QrcodePrintSettingTypeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_qrcode_print_setting_type_selection is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_RSI_TENANT_USER_FREE_PRINT_SETTING: {
                if("layout/activity_rsi_tenant_user_free_print_setting_0".equals(tag)) {
                    return new ActivityRsiTenantUserFreePrintSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_rsi_tenant_user_free_print_setting is invalid. Received: " + tag);
            }
            // Index 27. Its expected tag uses the "layout-v21/" prefix rather than "layout/",
            // matching its key in LayoutTagIds. A view tagged "layout/activity_setting_value_0"
            // would be rejected here.
            case  LAYOUT_ACTIVITY_SETTING_VALUE: {
                if("layout-v21/activity_setting_value_0".equals(tag)) {
                    return new SettingValueDialogBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_setting_value is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_STORAGE_LIST: {
                if("layout/activity_storage_list_0".equals(tag)) {
                    return new StorageListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_storage_list is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITY_VERSION_UP_GUIDANCE: {
                if("layout/activity_version_up_guidance_0".equals(tag)) {
                    return new ActivityVersionUpGuidanceBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_version_up_guidance is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_ALBUM_LIST_ITEM: {
                if("layout/adapter_album_list_item_0".equals(tag)) {
                    return new AdapterAlbumListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_album_list_item is invalid. Received: " + tag);
            }
            // Index 31. StringViewBinding is also built for indices 44, 51, 52 and 61. Each of
            // those cases still checks the tag of its own layout, so the shared class is reached
            // by five different tag strings.
            case  LAYOUT_ADAPTER_BACKUP_RESTORE_LIST_ITEM: {
                if("layout/adapter_backup_restore_list_item_0".equals(tag)) {
                    // A fresh binding object is created on every call. Nothing here caches or
                    // reuses an earlier binding for the same view.
                    return new StringViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_backup_restore_list_item is invalid. Received: " + tag);
            }
            // Index 32. SelectableItemBinding is built only by this case in either group.
            case  LAYOUT_ADAPTER_BLE_SENSITIVITY_SETTING_ITEM: {
                if("layout/adapter_ble_sensitivity_setting_item_0".equals(tag)) {
                    return new SelectableItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_ble_sensitivity_setting_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_CONNECT_METHOD_LIST_ITEM: {
                if("layout/adapter_connect_method_list_item_0".equals(tag)) {
                    return new AdapterConnectMethodListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_connect_method_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_DEVICE_LIST_ITEM: {
                if("layout/adapter_device_list_item_0".equals(tag)) {
                    return new AdapterDeviceListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_device_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_IWB_CONNECT_METHOD_LIST_ITEM: {
                if("layout/adapter_iwb_connect_method_list_item_0".equals(tag)) {
                    return new AdapterIwbConnectMethodListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_iwb_connect_method_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_IWB_DEVICE_REGISTRATION_LIST_ITEM: {
                if("layout/adapter_iwb_device_registration_list_item_0".equals(tag)) {
                    return new AdapterIwbDeviceRegistrationListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_iwb_device_registration_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_IWB_LIST_ITEM: {
                if("layout/adapter_iwb_list_item_0".equals(tag)) {
                    return new AdapterIwbListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_iwb_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_LOCAL_FOLDER_LIST_ITEM: {
                if("layout/adapter_local_folder_list_item_0".equals(tag)) {
                    return new AdapterLocalFolderListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_local_folder_list_item is invalid. Received: " + tag);
            }
            // Index 39. TextItemBinding appears only in this case.
            case  LAYOUT_ADAPTER_MAIL_ACCOUNT_TYPE_SELECTION_ITEM: {
                if("layout/adapter_mail_account_type_selection_item_0".equals(tag)) {
                    return new TextItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_mail_account_type_selection_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_MFP_CONNECT_METHOD_LIST_ITEM: {
                if("layout/adapter_mfp_connect_method_list_item_0".equals(tag)) {
                    return new AdapterMfpListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_mfp_connect_method_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_MFP_DEVICE_REGISTRATION_LIST_ITEM: {
                if("layout/adapter_mfp_device_registration_list_item_0".equals(tag)) {
                    return new AdapterMfpDeviceRegistrationListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_mfp_device_registration_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_MFP_LIST_ITEM: {
                if("layout/adapter_mfp_list_item_0".equals(tag)) {
                    return new AdapterMfpListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_mfp_list_item is invalid. Received: " + tag);
            }
            // Index 43. TextViewBindingImpl appears only in this case.
            case  LAYOUT_ADAPTER_MFP_LOGIN_AUTH_SETTING_LIST_ITEM: {
                if("layout/adapter_mfp_login_auth_setting_list_item_0".equals(tag)) {
                    return new TextViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_mfp_login_auth_setting_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_NFC_TAG_WRITE_HOME_LIST_ITEM: {
                if("layout/adapter_nfc_tag_write_home_list_item_0".equals(tag)) {
                    return new StringViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_nfc_tag_write_home_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_PJS_ADDITION_LIST_ITEM: {
                if("layout/adapter_pjs_addition_list_item_0".equals(tag)) {
                    return new AdapterPjsAdditionListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_pjs_addition_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_PJS_CONNECT_METHOD_LIST_ITEM: {
                if("layout/adapter_pjs_connect_method_list_item_0".equals(tag)) {
                    return new AdapterPjsConnectMethodListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_pjs_connect_method_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_PJS_DEVICE_CODE_SEARCH_RESULT_LIST_ITEM: {
                if("layout/adapter_pjs_device_code_search_result_list_item_0".equals(tag)) {
                    return new AdapterPjsDeviceCodeSearchResultListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_pjs_device_code_search_result_list_item is invalid. Received: " + tag);
            }
            // Index 48. ItemSettingBinding appears only in this case.
            case  LAYOUT_ADAPTER_PJS_DEVICE_REGISTRATION_LIST_ITEM: {
                if("layout/adapter_pjs_device_registration_list_item_0".equals(tag)) {
                    return new ItemSettingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_pjs_device_registration_list_item is invalid. Received: " + tag);
            }
            // Index 49. PrintSettingsItemBindingImpl appears only in this case.
            case  LAYOUT_ADAPTER_PJS_LIST_ITEM: {
                if("layout/adapter_pjs_list_item_0".equals(tag)) {
                    return new PrintSettingsItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_pjs_list_item is invalid. Received: " + tag);
            }
            // Index 50, the last case in this group. Any index from 51 upward must go in
            // createBindingGroupTwo instead, or getDataBinder's division will route it there and
            // miss it.
            case  LAYOUT_ADAPTER_PRINT_SERVER_LIST_ITEM: {
                if("layout/adapter_print_server_list_item_0".equals(tag)) {
                    return new AdapterPrintServerListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_print_server_list_item is invalid. Received: " + tag);
            }
        }
        // Reached only for an index with no case here. getDataBinder passes only 1 to 50 into this
        // method, and each of those 50 indices has a case.
        return null;
    }

    /**
     * Handles indices 51 to 71 using the same pattern as group one: exact tag comparison,
     * construction on a match, and IllegalArgumentException otherwise.
     */
    private final ViewDataBinding createBindingGroupTwo(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Index 51, the first index whose quotient (51 - 1) / 50 equals 1. StringViewBinding
            // is shared with indices 31, 44, 52 and 61.
            case  LAYOUT_ADAPTER_QRCODE_PRINT_HOME_LIST_ITEM: {
                if("layout/adapter_qrcode_print_home_list_item_0".equals(tag)) {
                    return new StringViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_qrcode_print_home_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_QRCODE_PRINT_SETTING_TYPE_SELECTION_LIST_ITEM: {
                if("layout/adapter_qrcode_print_setting_type_selection_list_item_0".equals(tag)) {
                    return new StringViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_qrcode_print_setting_type_selection_list_item is invalid. Received: " + tag);
            }
            // Index 53. ItemDetailBinding appears only in this case.
            case  LAYOUT_ADAPTER_SETTING_KEY_LIST_ITEM: {
                if("layout/adapter_setting_key_list_item_0".equals(tag)) {
                    return new ItemDetailBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_setting_key_list_item is invalid. Received: " + tag);
            }
            // Index 54. ItemStatusBinding appears only in this case.
            case  LAYOUT_ADAPTER_SETTING_VALUE_LIST_ITEM: {
                if("layout/adapter_setting_value_list_item_0".equals(tag)) {
                    return new ItemStatusBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_setting_value_list_item is invalid. Received: " + tag);
            }
            // Index 55. TitleItemBinding appears only in this case.
            case  LAYOUT_ADAPTER_STORAGE_LIST_ITEM: {
                if("layout/adapter_storage_list_item_0".equals(tag)) {
                    return new TitleItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_storage_list_item is invalid. Received: " + tag);
            }
            // Index 56. SwitchItemBinding appears only in this case.
            case  LAYOUT_ADAPTER_TOP_MENU_HELP_LIST_ITEM: {
                if("layout/adapter_top_menu_help_list_item_0".equals(tag)) {
                    return new SwitchItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_top_menu_help_list_item is invalid. Received: " + tag);
            }
            // Index 57. IconLabelBinding is also built for index 60. Each case keeps its own tag
            // check, so a view tagged for one of these layouts is rejected by the other's case.
            case  LAYOUT_ADAPTER_TOP_MENU_IWB_LIST_ITEM: {
                if("layout/adapter_top_menu_iwb_list_item_0".equals(tag)) {
                    return new IconLabelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_top_menu_iwb_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_TOP_MENU_MFP_LIST_ITEM: {
                if("layout/adapter_top_menu_mfp_list_item_0".equals(tag)) {
                    return new AdapterTopMenuMfpListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_top_menu_mfp_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_TOP_MENU_PJS_LIST_ITEM: {
                if("layout/adapter_top_menu_pjs_list_item_0".equals(tag)) {
                    return new AdapterTopMenuPjsListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_top_menu_pjs_list_item is invalid. Received: " + tag);
            }
            // Index 60, which shares IconLabelBinding with index 57.
            case  LAYOUT_ADAPTER_TOP_MENU_RSI_LIST_ITEM: {
                if("layout/adapter_top_menu_rsi_list_item_0".equals(tag)) {
                    return new IconLabelBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_top_menu_rsi_list_item is invalid. Received: " + tag);
            }
            // Index 61, the last of the five layouts that build StringViewBinding.
            case  LAYOUT_ADAPTER_TOP_MENU_SETTING_LIST_ITEM: {
                if("layout/adapter_top_menu_setting_list_item_0".equals(tag)) {
                    return new StringViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_top_menu_setting_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_ADAPTER_VERSION_UP_GUIDANCE_LIST_ITEM: {
                if("layout/adapter_version_up_guidance_list_item_0".equals(tag)) {
                    return new AdapterVersionUpGuidanceListItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for adapter_version_up_guidance_list_item is invalid. Received: " + tag);
            }
            // Index 63, the first fragment layout. AlbumListBinding appears only in this case.
            case  LAYOUT_FRAGMENT_ALBUM_LIST: {
                if("layout/fragment_album_list_0".equals(tag)) {
                    return new AlbumListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_album_list is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENT_TOP_MENU_HELP: {
                if("layout/fragment_top_menu_help_0".equals(tag)) {
                    return new FragmentTopMenuHelpBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_top_menu_help is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENT_TOP_MENU_IWB: {
                if("layout/fragment_top_menu_iwb_0".equals(tag)) {
                    return new FragmentTopMenuIwbBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_top_menu_iwb is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENT_TOP_MENU_LOCAL_FOLDER: {
                if("layout/fragment_top_menu_local_folder_0".equals(tag)) {
                    return new FragmentTopMenuLocalFolderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_top_menu_local_folder is invalid. Received: " + tag);
            }
            // Index 67. TopMenuMfpFragmentBinding appears only in this case.
            case  LAYOUT_FRAGMENT_TOP_MENU_MFP: {
                if("layout/fragment_top_menu_mfp_0".equals(tag)) {
                    return new TopMenuMfpFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_top_menu_mfp is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENT_TOP_MENU_PJS: {
                if("layout/fragment_top_menu_pjs_0".equals(tag)) {
                    return new FragmentTopMenuPjsBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_top_menu_pjs is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENT_TOP_MENU_RSI: {
                if("layout/fragment_top_menu_rsi_0".equals(tag)) {
                    return new FragmentTopMenuRsiBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_top_menu_rsi is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENT_TOP_MENU_SETTING: {
                if("layout/fragment_top_menu_setting_0".equals(tag)) {
                    return new FragmentTopMenuSettingBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_top_menu_setting is invalid. Received: " + tag);
            }
            // Index 71, the highest index and the last case in either group.
            case  LAYOUT_PARTS_RSI_UNAUTHORIZE_FLOAT: {
                if("layout/parts_rsi_unauthorize_float_0".equals(tag)) {
                    return new PartsRsiUnauthorizeFloatBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for parts_rsi_unauthorize_float is invalid. Received: " + tag);
            }
        }
        // Reached only for an index with no case here. getDataBinder sends only 51 to 71 into this
        // method, and each of those has a case.
        return null;
    }

    /**
     * Holder class for the variable names. As a nested static class it is initialized only when
     * brIdNames is first read, in convertBrIdToString, not when the outer class loads.
     */
    private static class BrIdNames {
        /**
         * Keys are binding variable ids and values their names. The capacity of 3 matches the
         * three puts below.
         */
        static final SparseArray<String> brIdNames = new SparseArray<String>(3);

        static {
            // Id 0 is paired with "_all", distinct from the two named variables at ids 1 and 2.
            brIdNames.put(0, "_all");
            brIdNames.put(1, "info");
            brIdNames.put(2, "viewModel");
        }
    }

    /**
     * Holder class for the tag-to-layout map. Its static initializer runs on the first read of
     * layoutTagIds in getLayoutId.
     */
    private static class LayoutTagIds {
        /**
         * Keys are the exact tag strings that the factory cases compare against, and values are
         * R.layout ids, the same keys LAYOUT_ID_TO_INDEX uses. A requested capacity of 71 gives a
         * table of 128 slots with a resize threshold of 96, so the 71 puts do not rehash.
         */
        static final HashMap<String, Integer> layoutTagIds = new HashMap<String, Integer>(71);

        static {
            // Each key here must be identical to the string in the matching factory case. If the
            // two drifted apart, getLayoutId would return an id whose binding construction then
            // throws for the same tag.
            layoutTagIds.put("layout/activity_backup_restore_0", R.layout.activity_backup_restore);
            layoutTagIds.put("layout/activity_ble_sensitivity_setting_0", R.layout.activity_ble_sensitivity_setting);
            layoutTagIds.put("layout/activity_iwb_device_registration_0", R.layout.activity_iwb_device_registration);
            layoutTagIds.put("layout/activity_iwb_list_0", R.layout.activity_iwb_list);
            layoutTagIds.put("layout/activity_iwb_send_setting_0", R.layout.activity_iwb_send_setting);
            layoutTagIds.put("layout/activity_karachi_print_setting_0", R.layout.activity_karachi_print_setting);
            layoutTagIds.put("layout/activity_local_folder_list_0", R.layout.activity_local_folder_list);
            layoutTagIds.put("layout/activity_mail_account_type_selection_0", R.layout.activity_mail_account_type_selection);
            layoutTagIds.put("layout/activity_mfp_copy_setting_0", R.layout.activity_mfp_copy_setting);
            layoutTagIds.put("layout/activity_mfp_device_registration_0", R.layout.activity_mfp_device_registration);
            layoutTagIds.put("layout/activity_mfp_fax_setting_0", R.layout.activity_mfp_fax_setting);
            layoutTagIds.put("layout/activity_mfp_list_0", R.layout.activity_mfp_list);
            layoutTagIds.put("layout/activity_mfp_login_auth_setting_0", R.layout.activity_mfp_login_auth_setting);
            layoutTagIds.put("layout/activity_mfp_print_setting_0", R.layout.activity_mfp_print_setting);
            layoutTagIds.put("layout/activity_mfp_scan_setting_0", R.layout.activity_mfp_scan_setting);
            layoutTagIds.put("layout/activity_nfc_tag_write_home_0", R.layout.activity_nfc_tag_write_home);
            layoutTagIds.put("layout/activity_pjs_addition_0", R.layout.activity_pjs_addition);
            layoutTagIds.put("layout/activity_pjs_device_code_search_result_0", R.layout.activity_pjs_device_code_search_result);
            layoutTagIds.put("layout/activity_pjs_device_registration_0", R.layout.activity_pjs_device_registration);
            layoutTagIds.put("layout/activity_pjs_list_0", R.layout.activity_pjs_list);
            layoutTagIds.put("layout/activity_pjs_projection_setting_0", R.layout.activity_pjs_projection_setting);
            layoutTagIds.put("layout/activity_print_server_list_0", R.layout.activity_print_server_list);
            layoutTagIds.put("layout/activity_qrcode_print_home_0", R.layout.activity_qrcode_print_home);
            layoutTagIds.put("layout/activity_qrcode_print_setting_0", R.layout.activity_qrcode_print_setting);
            layoutTagIds.put("layout/activity_qrcode_print_setting_type_selection_0", R.layout.activity_qrcode_print_setting_type_selection);
            layoutTagIds.put("layout/activity_rsi_tenant_user_free_print_setting_0", R.layout.activity_rsi_tenant_user_free_print_setting);
            // The only key with the "layout-v21/" prefix. It still maps to the plain
            // R.layout.activity_setting_value, so getDataBinder routes it to index 27, whose case
            // expects this prefix.
            layoutTagIds.put("layout-v21/activity_setting_value_0", R.layout.activity_setting_value);
            layoutTagIds.put("layout/activity_storage_list_0", R.layout.activity_storage_list);
            layoutTagIds.put("layout/activity_version_up_guidance_0", R.layout.activity_version_up_guidance);
            layoutTagIds.put("layout/adapter_album_list_item_0", R.layout.adapter_album_list_item);
            layoutTagIds.put("layout/adapter_backup_restore_list_item_0", R.layout.adapter_backup_restore_list_item);
            layoutTagIds.put("layout/adapter_ble_sensitivity_setting_item_0", R.layout.adapter_ble_sensitivity_setting_item);
            layoutTagIds.put("layout/adapter_connect_method_list_item_0", R.layout.adapter_connect_method_list_item);
            layoutTagIds.put("layout/adapter_device_list_item_0", R.layout.adapter_device_list_item);
            layoutTagIds.put("layout/adapter_iwb_connect_method_list_item_0", R.layout.adapter_iwb_connect_method_list_item);
            layoutTagIds.put("layout/adapter_iwb_device_registration_list_item_0", R.layout.adapter_iwb_device_registration_list_item);
            layoutTagIds.put("layout/adapter_iwb_list_item_0", R.layout.adapter_iwb_list_item);
            layoutTagIds.put("layout/adapter_local_folder_list_item_0", R.layout.adapter_local_folder_list_item);
            layoutTagIds.put("layout/adapter_mail_account_type_selection_item_0", R.layout.adapter_mail_account_type_selection_item);
            layoutTagIds.put("layout/adapter_mfp_connect_method_list_item_0", R.layout.adapter_mfp_connect_method_list_item);
            layoutTagIds.put("layout/adapter_mfp_device_registration_list_item_0", R.layout.adapter_mfp_device_registration_list_item);
            layoutTagIds.put("layout/adapter_mfp_list_item_0", R.layout.adapter_mfp_list_item);
            layoutTagIds.put("layout/adapter_mfp_login_auth_setting_list_item_0", R.layout.adapter_mfp_login_auth_setting_list_item);
            layoutTagIds.put("layout/adapter_nfc_tag_write_home_list_item_0", R.layout.adapter_nfc_tag_write_home_list_item);
            layoutTagIds.put("layout/adapter_pjs_addition_list_item_0", R.layout.adapter_pjs_addition_list_item);
            layoutTagIds.put("layout/adapter_pjs_connect_method_list_item_0", R.layout.adapter_pjs_connect_method_list_item);
            layoutTagIds.put("layout/adapter_pjs_device_code_search_result_list_item_0", R.layout.adapter_pjs_device_code_search_result_list_item);
            layoutTagIds.put("layout/adapter_pjs_device_registration_list_item_0", R.layout.adapter_pjs_device_registration_list_item);
            layoutTagIds.put("layout/adapter_pjs_list_item_0", R.layout.adapter_pjs_list_item);
            layoutTagIds.put("layout/adapter_print_server_list_item_0", R.layout.adapter_print_server_list_item);
            layoutTagIds.put("layout/adapter_qrcode_print_home_list_item_0", R.layout.adapter_qrcode_print_home_list_item);
            layoutTagIds.put("layout/adapter_qrcode_print_setting_type_selection_list_item_0", R.layout.adapter_qrcode_print_setting_type_selection_list_item);
            layoutTagIds.put("layout/adapter_setting_key_list_item_0", R.layout.adapter_setting_key_list_item);
            layoutTagIds.put("layout/adapter_setting_value_list_item_0", R.layout.adapter_setting_value_list_item);
            layoutTagIds.put("layout/adapter_storage_list_item_0", R.layout.adapter_storage_list_item);
            layoutTagIds.put("layout/adapter_top_menu_help_list_item_0", R.layout.adapter_top_menu_help_list_item);
            layoutTagIds.put("layout/adapter_top_menu_iwb_list_item_0", R.layout.adapter_top_menu_iwb_list_item);
            layoutTagIds.put("layout/adapter_top_menu_mfp_list_item_0", R.layout.adapter_top_menu_mfp_list_item);
            layoutTagIds.put("layout/adapter_top_menu_pjs_list_item_0", R.layout.adapter_top_menu_pjs_list_item);
            layoutTagIds.put("layout/adapter_top_menu_rsi_list_item_0", R.layout.adapter_top_menu_rsi_list_item);
            layoutTagIds.put("layout/adapter_top_menu_setting_list_item_0", R.layout.adapter_top_menu_setting_list_item);
            layoutTagIds.put("layout/adapter_version_up_guidance_list_item_0", R.layout.adapter_version_up_guidance_list_item);
            layoutTagIds.put("layout/fragment_album_list_0", R.layout.fragment_album_list);
            layoutTagIds.put("layout/fragment_top_menu_help_0", R.layout.fragment_top_menu_help);
            layoutTagIds.put("layout/fragment_top_menu_iwb_0", R.layout.fragment_top_menu_iwb);
            layoutTagIds.put("layout/fragment_top_menu_local_folder_0", R.layout.fragment_top_menu_local_folder);
            layoutTagIds.put("layout/fragment_top_menu_mfp_0", R.layout.fragment_top_menu_mfp);
            layoutTagIds.put("layout/fragment_top_menu_pjs_0", R.layout.fragment_top_menu_pjs);
            layoutTagIds.put("layout/fragment_top_menu_rsi_0", R.layout.fragment_top_menu_rsi);
            layoutTagIds.put("layout/fragment_top_menu_setting_0", R.layout.fragment_top_menu_setting);
            // The 71st and last entry, matching the final index constant and the last put into
            // LAYOUT_ID_TO_INDEX.
            layoutTagIds.put("layout/parts_rsi_unauthorize_float_0", R.layout.parts_rsi_unauthorize_float);
        }
    }
}
