package com.velralio.smartdeviceconnector.model.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.JsonSettingApplier;

import java.io.UnsupportedEncodingException;

/**
 * Utility to distinct SmartPrint App.
 */

public final class SmartPrintAppHelper {

  /** Minimum supported version code, without its lowest digit. */
  private static final int MIN_SMART_PRINT_VERSION_CODE = 220009;

  private static final String SMART_PRINT_PACKAGE = "com.velralio.smartprint";
  private static final String SMART_PRINT_MARKET_URL =
      "market://details?id=" + SMART_PRINT_PACKAGE;

  private static final String CREATE_APP_DATA_ACTIVITY =
      "com.velralio.smartprint.activity.CreateAppDataActivity";
  private static final String CREATE_APP_DATA_ACTION = "create_sdp_app_data";

  private SmartPrintAppHelper() {
  }

  /**
   * Builds the explicit intent that asks the SmartPrint app to create the app data.
   */
  public static Intent createAppDataIntent() {
    ComponentName pName = new ComponentName(SMART_PRINT_PACKAGE, CREATE_APP_DATA_ACTIVITY);
    Intent intent = new Intent(CREATE_APP_DATA_ACTION);
    intent.setComponent(pName);
    return intent;
  }

  /**
   * Build the numbered setup instructions text.
   * @param context A context to use.
   * @return The instruction text.
   */
  public static String buildSetupInstructions(Context context) {
    StringBuilder sb = new StringBuilder();
    sb.append("1. ");
    sb.append(context.getString(AppResources.StringIds.setup_instruction_step_1));
    sb.append("\n2. ");
    sb.append(context.getString(AppResources.StringIds.setup_instruction_step_2));
    sb.append("\n3. ");
    sb.append(context.getString(AppResources.StringIds.setup_instruction_step_3));
    sb.append("\n4. ");
    sb.append(context.getString(AppResources.StringIds.setup_instruction_step_4));

    return sb.toString();
  }

  /**
   * Determine whether the SmartPrint app is installed.
   * @return true if the SmartPrint app can be launched.
   */
  public static boolean isSmartPrintInstalled() {
    Context context = MyApplication.getAppContext();
    PackageManager pm = context.getPackageManager();

    // Checks for a launch intent, so an installed package without a launcher activity counts as
    // not installed.
    boolean installed = (pm.getLaunchIntentForPackage(SMART_PRINT_PACKAGE) != null);

    return installed;
  }

  /**
   * Determine whether the currently installed SmartPrint app has a supported version.
   * @return true if current SmartPrint installation is supported.
   */
  public static boolean isSmartPrintVersionSupported() {
    Context context = MyApplication.getAppContext();
    PackageManager pm = context.getPackageManager();

    PackageInfo pInfo;
    try {
      pInfo = pm.getPackageInfo(SMART_PRINT_PACKAGE, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      pInfo = null;
    }

    // A missing package counts as unsupported.
    if (pInfo == null) {
      return false;
    }

    // the version code is compared with its lowest digit truncated.
    int currentVersionCode = pInfo.versionCode / 10;
    return currentVersionCode >= MIN_SMART_PRINT_VERSION_CODE;
  }

  /**
   * Decrypts the "encrypted_app_data" extra, reads it as UTF-8 text and applies it as JSON
   * settings. If the extra is missing or decryption or decoding fails, the method returns without
   * applying anything and without calling the completion listener.
   */
  public static void handleAppDataIntent(Intent intent,
      JsonSettingApplier.CompletionListener completion) {

    byte[] appData = intent.getByteArrayExtra("encrypted_app_data");
    if (appData == null) {
      return;
    }
    String plain;
    try {
      byte[] plainData = EncryptNative.decrypt(appData);
      plain = new String(plainData, "UTF-8");
    } catch (EncryptException | UnsupportedEncodingException e) {
      e.printStackTrace();
      return;
    }

    new JsonSettingApplier().apply(JsonUtils.parse(plain), completion);
  }

  public static void openSmartPrintMarket(Activity activity) {
    // Opens the store page for the SmartPrint package through a market URI.
    Uri uri = Uri.parse(SMART_PRINT_MARKET_URL);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    ActivityLauncher.startActivity(activity, intent);
  }
}
