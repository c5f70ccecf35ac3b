/*
 * Collects app-wide constants: intent keys, network hosts and ports, timing and paging limits,
 * result and request codes, paper and image dimensions, and a few values assembled at class load.
 * The three static methods resolve storage directories through the context that
 * MyApplication.getAppContext returns, and each returns a path string. The two external variants
 * fall back to internal storage, so callers get an internal path instead of null.
 */
package com.velralio.smartdeviceconnector;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Collections;
import java.util.List;

import auth.credentials.StringAssembler;

public class AppConstants {

    public static final String LOCAL_PORT_2 = "55101";

    // インテントの追加キー
    public static final String NFC_ACTIVITY_TYPE_KEY = "CallNfcActivityType";

    /**
     * Built once during class initialization by a chain of StringAssembler calls ending in i0. The
     * value depends on the exact sequence, so adding, removing or reordering any call changes it.
     */
    public static final String BUILT_CONFIG_A = new StringAssembler().I().B().l0().C().r().q().b().H().E().G().H0().x().O0().j().E().h().O0()
            .I0().D0().r0().u().A0().B().D0().u().t0().m0().x().k().V().e().h0().i0();
    public static final String BUILT_CONFIG_B = new StringAssembler().I().C().F().o0().L().D0().N0().p().l().A0().t0().o0().l0().h0().M0()
            .j().g0().r0().x().B().n().t().N0().L().d().i().b().w().J().s0().D0().B().O0().N0().d0().D().k0().m0().j()
            .A0().r0().B().o().D().d0().h().K0().m().s0().v().V().Q().g0().x().H().k().D0().l0().c().m0().g().j().N0()
            .F().i0();
    /**
     * BUILT_CONFIG_C and BUILT_CONFIG_D differ only in their leading calls and share the same
     * trailing sequence from their second c0 onward. An edit to that tail must be made in both if
     * they are to stay aligned.
     */
    public static final String BUILT_CONFIG_C = new StringAssembler().e().z().B().z().v().E().c0().F().y().h().F().e().G().c0().r().r().n()
            .y().B().D().c0().x().o().s().B().e().l().c0().H().f().w().m().A().s().c0().v().x().B().F().y().v().i0();
    public static final String BUILT_CONFIG_D = new StringAssembler().u().v().f().y().k().z().c0().J().l().g().E().s().B().c0().r().r().n()
            .y().B().D().c0().x().o().s().B().e().l().c0().H().f().w().m().A().s().c0().v().x().B().F().y().v().i0();

    // ドメイン名
    public static final String DOMAIN_NAME = "dom";

    // コネクター名
    public static final String CONNECTOR_NAME = "connector";

    public static final String KANTAN_IO_URL = "https://www.vendor.example/software/utility/smartdevice/kantan_io/";

    public static final String DEFAULT_GATEWAY_HOST = "192.168.20.1";
    /**
     * Ports are stored as strings rather than ints so they join directly into address text. 80 and
     * 443 are the standard HTTP and HTTPS ports.
     */
    public static final String HTTP_PORT = "80";
    public static final String HTTPS_PORT = "443";

    public static final String HTTP_PORT_ALT = "53080";
    public static final String HTTPS_PORT_ALT = "53443";

    public static final String MARKET_URL = "market://details?id=com.velralio.smartdeviceconnector";

    /**
     * Converts between millimetres and inches, e.g. 210 mm / 25.4 ≈ 8.27 in.
     */
    public static final double MM_PER_INCH = 25.4;

    public static final int PAGE_LIMIT = 50;

    /**
     * This value is in seconds, unlike DELAY_MS below, which is 2000 ms (two seconds). Check the
     * unit before passing either one to an API.
     */
    public static final int TIMEOUT_SECONDS = 30;

    public static final int DELAY_MS = 2000;

    private static final int BITS_PER_BYTE = 8;
    private static final int BUFFER_SIZE_BYTES = 1024;
    /**
     * Computed once at class load from the heap limit: dividing bytes by 1024 gives KiB, and
     * dividing by 8 takes one eighth. For example, a 256 MiB limit gives 268435456 / 1024 / 8 =
     * 32768, with the result in KiB.
     */
    public static final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

    public static final String BUILD_TYPE_RELEASE_INHOUSE = "release_inhouse";
    /**
     * Equals AppBuildConfig.BUILD_TYPE, so comparing the two with equals is true for this build.
     */
    public static final String BUILD_TYPE_RELEASE = "release";

    public static final String COMPANY_NAME = "Example Company, Ltd.";

    public static final String SUPPORT_EMAIL = "support@mail.example";

    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";

    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4 = 4;

    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_203 = 203;

    /**
     * Several code groups reuse the same numbers; REQUEST_CODE_1, N1_CODE_1, O1_CODE_1, P1_CODE_1
     * and Q1_CODE_1 are all 1. A value alone cannot tell which group it came from.
     */
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_3 = 3;

    public static final int H1_CODE_2 = 2;
    public static final int N1_CODE_1 = 1;

    public static final int O1_CODE_1 = 1;

    public static final int P1_CODE_1 = 1;

    public static final int Q1_CODE_1 = 1;

    public static final int S1_CODE_2 = 2;

    /**
     * Google account scope
     */
    public static final List<String> GMAIL_SCOPES =
            Collections.singletonList("https://www.googleapis.com/auth/gmail.modify");

    /**
     * Points at 72 per inch, so 595 / 72 × 25.4 ≈ 209.9 mm and 842 / 72 × 25.4 ≈ 297.0 mm.
     */
    public static final float DIM_A4_WIDTH = 595f;                              // A4 WIDTH  (PTS)
    public static final float DIM_A4_HEIGHT = 842f;                              // A4 HEIGHT (PTS)

    public static final float DIM_A5_WIDTH = 420.5f;

    /**
     * Letter is 612 by 792.
     */
    public static final float DIM_LETTER_WIDTH = 612f;
    public static final float DIM_LETTER_HEIGHT = 792f;

    public static final float DIM_LEGAL_HEIGHT = 1191f;

    public static final float DIM_B5_HEIGHT = 729f;

    /**
     * No unit is given for these values, and several repeat the same number: 612 appears in DIM_E,
     * DIM_F, DIM_J and DIM_LETTER_WIDTH. Only the name, not the value, tells them apart.
     */
    public static final float DIM_A = 1032f;
    public static final float DIM_B = 516f;
    public static final float DIM_C = 729f;
    public static final float DIM_D = 396f;
    public static final float DIM_E = 612f;
    public static final float DIM_F = 612f;
    public static final float DIM_G = 791f;
    public static final float DIM_H = 791f;
    public static final float DIM_I = 1224f;
    public static final float DIM_J = 612f;
    public static final float DIM_K = 1009f;
    public static final float DIM_L = 1652f;
    public static final float DIM_M = 2340f;
    public static final float DIM_N = 2480f;
    public static final float DIM_O = 3508f;
    public static final float DIM_P = 4960f;
    public static final float DIM_Q = 7016f;
    public static final float DIM_R = 1168f;
    public static final float DIM_S = 1652f;
    public static final float DIM_T = 1748f;
    public static final float DIM_U = 2480f;
    public static final float DIM_V = 3504f;
    public static final float DIM_W = 4960f;
    public static final float DIM_X = 2340f;
    public static final float DIM_Y = 3308f;
    public static final float DIM_Z = 3508f;
    /**
     * From A0 through S0, every suffix has both a DIM_ and an ALT_DIM_ value. After that the
     * series stop matching: DIM_T0 has no ALT twin, and ALT_DIM_U0 through ALT_DIM_Z0 have no DIM
     * twin. Any code that pairs them by suffix must handle both gaps.
     */
    public static final float DIM_A0 = 6592f;
    public static final float ALT_DIM_A0 = 4960f;
    public static final float DIM_B0 = 2196f;
    public static final float ALT_DIM_B0 = 7016f;
    public static final float DIM_C0 = 3400f;
    public static final float ALT_DIM_C0 = 9924f;
    public static final float DIM_D0 = 3296f;
    public static final float ALT_DIM_D0 = 2024f;
    public static final float DIM_E0 = 5100f;
    public static final float ALT_DIM_E0 = 2868f;
    public static final float DIM_F0 = 6592f;
    public static final float ALT_DIM_F0 = 3040f;
    public static final float DIM_G0 = 10200f;
    public static final float ALT_DIM_G0 = 4300f;
    public static final float DIM_H0 = 1700f;
    public static final float ALT_DIM_H0 = 6076f;
    public static final float DIM_I0 = 2804f;
    public static final float ALT_DIM_I0 = 8600f;
    public static final float DIM_J0 = 2552f;
    public static final float ALT_DIM_J0 = 1432f;
    public static final float DIM_K0 = 4204f;
    public static final float ALT_DIM_K0 = 2024f;
    public static final float DIM_L0 = 5100f;
    public static final float ALT_DIM_L0 = 2152f;
    public static final float DIM_M0 = 8408f;
    public static final float ALT_DIM_M0 = 3636f;
    public static final float DIM_N0 = 787f;
    public static final float ALT_DIM_N0 = 4300f;
    public static final float DIM_O0 = 1165f;
    public static final float ALT_DIM_O0 = 6076f;
    public static final float DIM_P0 = 1181f;
    public static final float ALT_DIM_P0 = 1100f;
    public static final float DIM_Q0 = 1748f;
    public static final float ALT_DIM_Q0 = 1700f;
    public static final float DIM_R0 = 2362f;
    public static final float ALT_DIM_R0 = 1152f;
    public static final float DIM_S0 = 3496f;
    public static final float ALT_DIM_S0 = 2552f;
    public static final float DIM_T0 = 3300f;
    public static final float ALT_DIM_U0 = 5100f;
    public static final float ALT_DIM_V0 = 1700f;
    public static final float ALT_DIM_W0 = 2196f;
    public static final float ALT_DIM_X0 = 2552f;
    public static final float ALT_DIM_Y0 = 3296f;
    public static final float ALT_DIM_Z0 = 5100f;

    /**
     * Resolves through the context that MyApplication.getAppContext returns. This internal cache
     * directory is app-private, and the system may clear it when storage runs low.
     */
    @NonNull
    public static String getCacheDirPath() {
        return MyApplication.getAppContext().getCacheDir().getPath();
    }

    // Falls back to the internal cache dir when external storage is not writable
    @NonNull
    public static String getExternalCacheDirPath() {
        Context context = MyApplication.getAppContext();
        // getExternalCacheDir returns null when shared storage is unavailable, which the null
        // check covers. The canWrite test also sends read-only mounts to the internal cache.
        File externalCacheDir = context.getExternalCacheDir();
        return externalCacheDir != null && externalCacheDir.canWrite() ? externalCacheDir.getPath()
                : context.getCacheDir().getPath();
    }

    // Falls back to the internal files dir when external storage is not writable
    public static String getExternalFilesDirPath() {
        Context context = MyApplication.getAppContext();
        // Passing null asks for the root of the app's external files directory rather than a typed
        // subfolder. Both branches return a path even though this method has no @NonNull mark.
        File externalFilesDir = context.getExternalFilesDir(null);
        return externalFilesDir != null && externalFilesDir.canWrite() ? externalFilesDir.getPath()
                : context.getFilesDir().getPath();
    }
}
