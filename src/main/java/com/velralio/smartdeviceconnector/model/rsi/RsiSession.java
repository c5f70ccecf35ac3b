/*
 * Holds a signed-in user's session against a remote account service. It picks an OAuth region and
 * endpoint set from the device locale and keeps the access token, user info, features and
 * on-premise account data as mutable fields, calling the service over OkHttp. Each public
 * operation checks the stored authorization state with isSignedIn, calls authenticate to refresh
 * the token, and stores the new token in accessToken. Only then does it run a private fetch or
 * send method, which reads that field for its Bearer header. Results from the network paths are
 * handed back on the main thread through a Handler on the main Looper, while early not-signed-in
 * results (except in signIn) and refresh failures are delivered directly. signIn must succeed
 * before getUserInfo and getFeatures return data, and getCardAccount must load the on-premise
 * account list before addCardAccount can write it back.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.oauth.AuthorizationFragment;
import com.velralio.smartdeviceconnector.model.oauth.OAuthStateManager;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.LocaleHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.OAuthRegion;

/**
 * RSI ユーザーセッション.<br>
 */
public class RsiSession {
    /** ログ出力 */
    private static final Logger LOG = LoggerFactory.getLogger(RsiSession.class);

    /** データセンターのアクセス先エンドポイント */
    private final DataCenterLocation endpoints;

    /** Content-Typeヘッダー */
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    /** JSON形式のContent-Type */
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    /** Authorizationヘッダー */
    private static final String AUTHORIZATION_HEADER = "Authorization";
    /** UserInfo RSKey */
    private static final String ON_PREMISE_ACCOUNTS_KEY = "onpremiseAccounts";
    /** HTTP 200 */
    private static final int HTTP_OK = 200;
    /** Application JSONメディアタイプ */
    private static final String JSON_MEDIA_TYPE = "application/json";

    /**
     * ユーザー情報のJSON Key.<br>
     */
    private enum UserJsonKey {
        /** 拡張属性 */
        EXT("ext"),
        /** ユーザーID */
        USER_ID("userId"),
        /** テナントID */
        TENANT_ID("tenantId"),
        /** ステータス */
        STATUS("status"),
        /** ロール */
        ROLES("roles"),
        /** ユーザー名 */
        NAME("name"),
        /** メールアドレス */
        E_MAIL("email"),
        /** ロケール */
        LOCALE("locale");

        /**
         * コンストラクタ(文字置換用).<br>
         *
         * @param localValue JSONキー文字列
         */
        UserJsonKey(@Nonnull final String localValue) {
            // Stores the wire key so toString can return it for JSON lookups.
            value = localValue;
        }

        /**
         * JSONキー文字列取得.<br>
         * @return JSONキー文字列
         */
        public String toString() {
            // Returns the JSON key rather than the constant name, so UserJsonKey.EXT.toString()
            // yields "ext" when passed to JsonUtils.hasKey and the JSONObject getters.
            return value;
        }

        /** 文字列 */
        private final String value;
    }

    /**
     * ユーザーセッション処理結果.<br>
     */
    public enum SessionResult {
        /** 成功 */
        RSI_SESSION_OK,
        /** 未サインイン */
        RSI_SESSION_NO_SIGN_IN,
        /** 通信エラー */
        RSI_SESSION_ERROR_NETWORK,
        /** サーバーエラー */
        RSI_SESSION_ERROR_SERVER,
        /** その他のエラー */
        RSI_SESSION_ERROR_OTHER,
        /** 書き込みスコープなし */
        RSI_SESSION_NO_WRITE_SCOPE,
        /** アプリデータなし */
        RSI_SESSION_NO_APP_DATA
    }

    /**
     * ユーザーサインイン(OAuth)処理結果.<br>
     */
    public enum OAuthError {
        /** ユーザーキャンセル */
        RSI_SESSION_OAUTH_ERROR_CANCEL,
        /** 通信エラー */
        RSI_SESSION_OAUTH_ERROR_NETWORK,
        /** 認証エラー */
        RSI_SESSION_OAUTH_ERROR_AUTHORIZATION,
        /** サーバーエラー */
        RSI_SESSION_OAUTH_ERROR_SERVER,
        /** その他のエラー */
        RSI_SESSION_OAUTH_ERROR_OTHER
    }

    /**
     * 国・地域.<br>
     */
    public enum Region {
        /** 北米 */
        NA(0),
        /** 欧州 */
        EU(1),
        /** その他(どちらでもない) */
        UNKNOWN(99);

        private Region(final int code) {
            this.code = code;
        }

        /** 地域コード */
        @SuppressWarnings("unused")
        private int code;
    }

    /**
     * 認証画面のOAuthエラーとセッションのOAuthエラーの対応表.
     */
    private static final Map<AuthorizationFragment.OAuthError, OAuthError> OAUTH_ERROR_MAP =
            new HashMap<AuthorizationFragment.OAuthError, OAuthError>() {
                {
                    // Maps each of the five authorization-screen errors to the session error with
                    // the same meaning; signIn looks up a refresh failure here, and an error with
                    // no entry would reach onOAuthError as null.
                    put(AuthorizationFragment.OAuthError.WEB_SERVICE_OAUTH_ERROR_CANCEL, OAuthError.RSI_SESSION_OAUTH_ERROR_CANCEL);
                    put(AuthorizationFragment.OAuthError.WEB_SERVICE_OAUTH_ERROR_NETWORK, OAuthError.RSI_SESSION_OAUTH_ERROR_NETWORK);
                    put(AuthorizationFragment.OAuthError.WEB_SERVICE_OAUTH_ERROR_AUTHORIZATION, OAuthError.RSI_SESSION_OAUTH_ERROR_AUTHORIZATION);
                    put(AuthorizationFragment.OAuthError.WEB_SERVICE_OAUTH_ERROR_SERVER, OAuthError.RSI_SESSION_OAUTH_ERROR_SERVER);
                    put(AuthorizationFragment.OAuthError.WEB_SERVICE_OAUTH_ERROR_OTHER, OAuthError.RSI_SESSION_OAUTH_ERROR_OTHER);
                }
            };

    /**
     * サインアウト結果.<br>
     */
    public enum SignOutResult {
        /** サインアウト成功 */
        RSI_SESSION_SIGN_OUT_SUCCESS,
        /** サインアウト失敗 */
        RSI_SESSION_SIGN_OUT_FAILURE
    }

    /** ユーザー情報 */
    private PrintJobInfo userInfo;
    /** 機能 */
    private PrintJobFactory features;
    /** アプリ拡張データ */
    private JSONObject appExtension;
    /** オンプレミスアカウント(カードアカウントのみ想定) */
    private JSONObject onPremiseAccount;
    /** オンプレミスアカウント一覧 */
    private JSONArray onPremiseAccounts;
    /** 送信するアプリデータ */
    private JSONObject appData;
    /** 有効なアクセストークン */
    private String accessToken = "";
    /** 認証クライアント */
    private OAuthStateManager oauthClient;
    /** OAUTH認証先 地域 */
    private OAuthRegion authType;
    /** 地域の国コードに含まれるかチェックマップ(NA) */
    private static final HashMap<String, String> NA_COUNTRY_CODE_HASH_MAP = new HashMap<String, String>() {
        {
            // Only the keys are consulted, by isNorthAmericaLocale, so the country names are
            // labels and any code other than these two keys yields false.
            put("US", "United States of America");
            put("CA", "Canada");
        }
    };
    /** 地域の国コードに含まれるかチェックマップ(EU) */
    private static final HashMap<String, String> eu_COUNTRY_CODE_HASH_MAP = new HashMap<String, String>() {
        {
            // detectRegion tests membership in these keys only; a country code not listed here,
            // including US, CA and an empty code, is classed as NA.
            put("AE", "United Arab Emirates");
            put("AF", "Afghanistan");
            put("AL", "Albania");
            put("AM", "Armenia");
            put("AO", "Angola");
            put("AT", "Austria");
            put("AZ", "Azerbaijan");
            put("BE", "Belgium");
            put("BF", "Burkina Faso");
            put("BG", "Bulgaria");
            put("BH", "Bahrain");
            put("BJ", "Benin");
            put("CH", "Switzerland");
            put("CI", "Côte d’Ivoire");
            put("CM", "Cameroon");
            put("CY", "Cyprus");
            put("CZ", "Czechia");
            put("DE", "Germany");
            put("DJ", "Djibouti");
            put("DK", "Denmark");
            put("DZ", "Algeriav");
            put("EE", "Estonia");
            put("EG", "Egypt");
            put("ES", "Spain");
            put("ET", "Ethiopia");
            put("FI", "Finland");
            put("FR", "France");
            put("GA", "Gabon");
            put("GB", "United Kingdom");
            put("GE", "Georgia");
            put("GG", "Guernsey");
            put("GH", "Ghana");
            put("GM", "Gambia");
            put("GN", "Guinea");
            put("GR", "Greece");
            put("HR", "Croatia");
            put("HU", "Hungary");
            put("IE", "Ireland");
            put("IL", "Israel");
            put("IQ", "Iraq");
            put("IR", "Iran");
            put("IS", "Iceland");
            put("IT", "Italy");
            put("JO", "Jordan");
            put("KE", "Kenya");
            put("KW", "Kuwait");
            put("LB", "Lebanon");
            put("LT", "Lithuania");
            put("LU", "Luxembourg");
            put("LV", "Latvia");
            put("MA", "Morocco");
            put("MD", "Moldova");
            put("MG", "Madagascar");
            put("MK", "Macedonia (FYROM)");
            put("ML", "Mali");
            put("MT", "Malta");
            put("MU", "Mauritius");
            put("MW", "Malawi");
            put("MZ", "Mozambique");
            put("NE", "Niger");
            put("NG", "Nigeria");
            put("NL", "Netherlands");
            put("NO", "Norway");
            put("OM", "Oman");
            put("PK", "Pakistan");
            put("PL", "Poland");
            put("PS", "Palestine");
            put("PT", "Portugal");
            put("QA", "Qatar");
            put("RO", "Romania");
            put("RS", "Serbia");
            put("RU", "Russian");
            put("RW", "Rwanda");
            put("SA", "Saudi Arabia");
            put("SD", "Sudan");
            put("SE", "Sweden");
            put("SI", "Slovenia");
            put("SK", "Slovakia");
            put("SL", "Sierra Leone");
            put("SN", "Senegal");
            put("TG", "Togo");
            put("TN", "Tunisia");
            put("TR", "Turkey");
            put("TZ", "Tanzania");
            put("UA", "Ukraine");
            put("UG", "Uganda");
            put("UZ", "Uzbekistan");
            put("ZA", "South Africa");
            put("ZM", "Zambia");
            put("ZW", "Zimbabwe");
        }
    };

    /**
     * コンストラクタ.<br>
     *
     * @param context コンテキスト
     */
    public RsiSession(@Nonnull final Context context) {
        // ロケールを取得して国コードを判定
        Region region = detectRegion();
        // Each of the three Region values has its own case, so authType is set before the OAuth
        // client is built; the default branch would leave it null.
        switch (region) {
            case NA:
                authType = OAuthRegion.RSI_OAUTH;
                break;
            case EU:
                authType = OAuthRegion.RSI_EU_OAUTH;
                break;
            case UNKNOWN:
                authType = OAuthRegion.RSI_UNKNOWN;
                break;
            default:
                break;
        }
        // The OAuth client and the endpoint set are both derived from the same region once, here,
        // so a session keeps that region for its lifetime even if the device locale changes
        // afterwards.
        oauthClient = new OAuthStateManager(context, authType);
        endpoints = DataCenterLocation.fromRegion(region);
    }

    /**
     * ユーザー情報取得.<br>
     *
     * @param cb コールバック
     */
    private void fetchCurrentUserInfo(@Nonnull final UserInfoCallback cb) {
        LOG.info("getCurrentUserInfo start.");
        // A missing authorization state is reported synchronously on the calling thread, before
        // any request is built.
        if (!isSignedIn()) {
            cb.onResult(SessionResult.RSI_SESSION_NO_SIGN_IN);
            return;
        }
        final String url = endpoints.getUserinfoUrl();
        // The Bearer header reads the accessToken field, so callers must store the refreshed token
        // before calling this method, as signIn does.
        Request request = new Request.Builder().url(url).addHeader(AUTHORIZATION_HEADER, "Bearer " + accessToken).build();
        // A new OkHttpClient is created per call; enqueue returns at once and the callback runs on
        // an OkHttp worker thread, so cb is invoked off the main thread.
        OkHttpClient client = new OkHttpClient();
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, @Nonnull IOException e) {
                LOG.warn("getCurrentUserInfo IOException", e);
                // Any transport failure, such as no connection or a timeout, maps to
                // ERROR_NETWORK.
                cb.onResult(SessionResult.RSI_SESSION_ERROR_NETWORK);
            }

            @Override
            public void onResponse(Call call, @Nonnull Response response) {
                LOG.info("getCurrentUserInfo responseCode : " + response.code());
                // Any status other than exactly 200, including other 2xx codes, is reported as
                // ERROR_OTHER without reading the body.
                if (response.code() != HTTP_OK) {
                    cb.onResult(SessionResult.RSI_SESSION_ERROR_OTHER);
                    return;
                }
                // Optional fields default to empty strings and an empty role list, so PrintJobInfo
                // receives no null strings for keys the server omits.
                String userId = "";
                String tenantId = "";
                String status = "";
                String name = "";
                String email = "";
                String locale = "";
                List<String> roles = new ArrayList<String>();
                try {
                    // parseResponseBody yields an empty object when the body is missing or not
                    // JSON; that object has no ext key and so ends in ERROR_SERVER below rather
                    // than in a JSONException.
                    JSONObject json = parseResponseBody(response);
                    if (JsonUtils.hasKey(json, UserJsonKey.EXT.toString())) {
                        JSONObject extJson = json.getJSONObject(UserJsonKey.EXT.toString());
                        // userId
                        if (JsonUtils.hasKey(extJson, UserJsonKey.USER_ID.toString())) {
                            userId = extJson.getString(UserJsonKey.USER_ID.toString());
                        }
                        // tenantId
                        if (JsonUtils.hasKey(extJson, UserJsonKey.TENANT_ID.toString())) {
                            tenantId = extJson.getString(UserJsonKey.TENANT_ID.toString());
                        }
                        // userId, tenantId は必須
                        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tenantId)) {
                            // userId and tenantId must both be non-empty; for example an ext of
                            // {"userId":"u1"} with no tenantId is rejected as ERROR_SERVER and
                            // userInfo is left unchanged.
                            cb.onResult(SessionResult.RSI_SESSION_ERROR_SERVER);
                            return;
                        }
                        // status
                        if (JsonUtils.hasKey(extJson, UserJsonKey.STATUS.toString())) {
                            status = extJson.getString(UserJsonKey.STATUS.toString());
                        }
                        // roles
                        if (JsonUtils.hasKey(extJson, UserJsonKey.ROLES.toString())) {
                            // getJSONArray and getString throw JSONException when a key holds the
                            // wrong type, for example roles given as a plain string, and the catch
                            // below turns that into ERROR_OTHER.
                            JSONArray array = extJson.getJSONArray(UserJsonKey.ROLES.toString());
                            for (int i = 0; i < array.length(); i++) {
                                roles.add(array.getString(i));
                            }
                        }
                    } else {
                        // Without an ext object there is no userId or tenantId, so the response is
                        // treated as a server error.
                        cb.onResult(SessionResult.RSI_SESSION_ERROR_SERVER);
                        return;
                    }
                    // name
                    if (JsonUtils.hasKey(json, UserJsonKey.NAME.toString())) {
                        // name, email and locale are read from the top level of the response,
                        // unlike the ext fields read above.
                        name = json.getString(UserJsonKey.NAME.toString());
                    }
                    // email
                    if (JsonUtils.hasKey(json, UserJsonKey.E_MAIL.toString())) {
                        email = json.getString(UserJsonKey.E_MAIL.toString());
                    }
                    // locale
                    if (JsonUtils.hasKey(json, UserJsonKey.LOCALE.toString())) {
                        locale = json.getString(UserJsonKey.LOCALE.toString());
                    }
                    // ユーザー情報を生成
                    userInfo = new PrintJobInfo(
                            name,
                            userId,
                            email,
                            locale,
                            tenantId,
                            status,
                            roles);
                    // userInfo is replaced before OK is reported, so a callback that reads
                    // getUserInfo on OK sees the new value; signIn depends on this when it builds
                    // features.
                    cb.onResult(SessionResult.RSI_SESSION_OK);
                } catch (JSONException e) {
                    LOG.warn("getCurrentUserInfo JSONException", e);
                    cb.onResult(SessionResult.RSI_SESSION_ERROR_OTHER);
                }
            }
        };
        client.newCall(request).enqueue(callback);
    }

    /**
     * オンプレミスアカウント取得.<br>
     *
     * @param cb コールバック
     */
    private void fetchOnPremiseAccounts(@Nonnull final DataCallback cb) {
        // Reads the same URL as fetchAppExtension; only the onpremiseAccounts part of the response
        // is used here.
        final String url = endpoints.getMeUrl();
        Request request = new Request.Builder().url(url).addHeader(AUTHORIZATION_HEADER, "Bearer " + accessToken).build();
        OkHttpClient client = new OkHttpClient();
        final Callback callback = new Callback() {
            @Override
            public void onFailure(@Nonnull Call call, @Nonnull IOException e) {
                LOG.warn("getAppData IOException", e);
                // The null data signals that nothing was received; postDataResult delivers it on
                // the main thread.
                postDataResult(null, SessionResult.RSI_SESSION_ERROR_NETWORK, cb);
            }

            @Override
            public void onResponse(@Nonnull Call call, @Nonnull Response response) {
                LOG.info("getAppData response code : " + response.code());

                // コールバックがなければ以降の処理を行わない
                if (cb == null) return;
                if (response.code() != HTTP_OK) {
                    // On a non-200 status the parsed error body, or an empty object, is passed to
                    // the caller with ERROR_OTHER.
                    postDataResult(parseResponseBody(response), SessionResult.RSI_SESSION_ERROR_OTHER, cb);
                    return;
                }
                JSONObject json = parseResponseBody(response);
                try {
                    // オンプレミスアカウント取得
                    onPremiseAccounts = json.getJSONArray(ON_PREMISE_ACCOUNTS_KEY);
                    // Scans every entry and keeps the last one whose type is "card"; for types
                    // [other, card A, card B] onPremiseAccount ends as card B. If no card entry
                    // exists the field keeps what it held before, which may be null or a value set
                    // by addCardAccount.
                    for (int i = 0; i < onPremiseAccounts.length(); i++) {
                        JSONObject account = onPremiseAccounts.getJSONObject(i);
                        if ("card".equals(account.getString("type"))) {
                            onPremiseAccount = account;
                        }
                    }
                    // The data passed on success is the single card account, not the whole list.
                    postDataResult(onPremiseAccount, SessionResult.RSI_SESSION_OK, cb);
                } catch (JSONException e) {
                    LOG.warn("getAppData JSONException", e);
                    // A missing onpremiseAccounts key or an entry without a type raises
                    // JSONException; the caller then gets ERROR_OTHER with the card account as it
                    // stood, possibly from an earlier call.
                    postDataResult(onPremiseAccount, SessionResult.RSI_SESSION_ERROR_OTHER, cb);
                }
            }
        };
        client.newCall(request).enqueue(callback);
    }

    /**
     * アプリデータ取得結果返信.<br>
     *
     * @param json 取得データ
     * @param result 取得結果
     * @param callback 取得コールバック
     */
    private void postDataResult(final JSONObject json, final SessionResult result, @Nonnull final DataCallback callback) {
        // Callbacks are re-posted to the main Looper so callers can touch UI state; the data and
        // result are captured as final values when the Runnable is created.
        final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread at delivery time, so a null callback
                // simply drops the result.
                if (callback != null) callback.onResult(json, result);
            }
        });
    }

    /**
     * 端末ロケール情報から地域を取得.<br>
     * 国コードが欧州に含まれればEU、含まれなければNAと判定
     *
     * @return Region 地域(NA/EU/UNKNOWN)
     */
    public static Region detectRegion() {
        // UNKNOWN is returned only when LocaleHelper yields no locale; every non-null locale
        // resolves to EU or NA.
        Locale locale = LocaleHelper.getLocale();
        if (locale == null) {
            return Region.UNKNOWN;
        }
        // getCountry returns the locale's region code or an empty string; for example fr_FR gives
        // "FR" and EU, while ja_JP gives "JP" and falls through to NA.
        String countryCode = locale.getCountry();
        if (eu_COUNTRY_CODE_HASH_MAP.containsKey(countryCode)) {
            return Region.EU;
        }
        // Anything not in the EU key set, including an empty country code, lands here.
        return Region.NA;
    }

    /**
     * 端末ロケール情報から地域を判定.<br>
     * 国コードが北米に含まれるか判定
     *
     * @return boolean true:北米に含まれる false:含まれない
     */
    public static boolean isNorthAmericaLocale() {
        // A null locale counts as not North American, matching the UNKNOWN case of detectRegion.
        Locale locale = LocaleHelper.getLocale();
        if (locale == null) {
            return false;
        }
        String countryCode = locale.getCountry();
        // Only US and CA are keys, so en_GB returns false here while detectRegion sorts it into
        // EU, and ja_JP returns false here while detectRegion reports NA.
        if (NA_COUNTRY_CODE_HASH_MAP.containsKey(countryCode)) {
            return true;
        }
        return false;
    }

    /**
     * 書き込み権限を持っているか否か判定.<br>
     *
     * @param whiteScopes 許可スコープ
     * @return boolean true:権限あり false:権限なし
     */
    private boolean hasWriteScope(String whiteScopes) {
        // A plain substring test on whatever string is passed; the send methods pass the value of
        // oauthClient.getAccessToken(), so true means that string contains "aut:me:write"
        // anywhere.
        return whiteScopes.contains("aut:me:write");
    }

    /**
     * アプリデータ送信.<br>
     *
     * @param callback 送信コールバック
     */
    private void sendAppData(final StatusCallback callback) {
        final String url = endpoints.getMeUrl();
        // The scope check happens before any request is built, and its result is posted on the
        // main thread like the network results.
        if (!hasWriteScope(oauthClient.getAccessToken())) {
            postStatus(SessionResult.RSI_SESSION_NO_WRITE_SCOPE, callback);
            return;
        }
        // The body is appData serialized with toString, set by putAppData just before the token
        // refresh, and is sent with PUT to the same URL the fetch methods read.
        Request request = new Request.Builder().url(url)
                .addHeader(AUTHORIZATION_HEADER, "Bearer " + accessToken)
                .addHeader(CONTENT_TYPE_HEADER, JSON_MEDIA_TYPE)
                .put(RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), appData.toString())).build();
        OkHttpClient client = new OkHttpClient();
        final Callback okhttpCallback = new Callback() {
            @Override
            public void onFailure(@Nonnull Call call, @Nonnull IOException e) {
                LOG.warn("putAppData IOException", e);
                postStatus(SessionResult.RSI_SESSION_ERROR_NETWORK, callback);
            }

            @Override
            public void onResponse(@Nonnull Call call, @Nonnull Response response) {
                LOG.info("putAppData response code : " + response.code());

                // コールバックがなければ以降の処理を行わない
                if (callback == null) return;
                // Only status 200 counts as success; the response body is not read on either path.
                if (response.code() != HTTP_OK) {
                    postStatus(SessionResult.RSI_SESSION_ERROR_OTHER, callback);
                    return;
                }
                postStatus(SessionResult.RSI_SESSION_OK, callback);
            }
        };
        client.newCall(request).enqueue(okhttpCallback);
    }

    /**
     * オンプレミスアカウント送信(カードアカウントを差し替え).<br>
     *
     * @param callback 送信コールバック
     */
    private void sendOnPremiseAccounts(final StatusCallback callback) {
        final String url = endpoints.getMeUrl();
        if (!hasWriteScope(oauthClient.getAccessToken())) {
            postStatus(SessionResult.RSI_SESSION_NO_WRITE_SCOPE, callback);
            return;
        }
        // onPremiseAccounts is filled only by fetchOnPremiseAccounts, so addCardAccount without a
        // prior successful getCardAccount ends here with ERROR_OTHER.
        if (onPremiseAccounts == null) {
            postStatus(SessionResult.RSI_SESSION_ERROR_OTHER, callback);
            return;
        }
        try {
            // Removes every card entry in place; i is stepped back after each removal because
            // later entries shift down one index. For types [card, other, card]: i=0 removes to
            // [other, card], i returns to 0 and keeps other, i=1 removes, leaving [other].
            for (int i = 0; i < onPremiseAccounts.length(); i++) {
                JSONObject o = onPremiseAccounts.getJSONObject(i);
                if ("card".equals(o.getString("type"))) {
                    onPremiseAccounts.remove(i);
                    i--;
                }
            }
            // onPremiseAccount is appended once the old card entries are gone, so the sent list
            // carries this session's card entry in their place. The field is edited before the
            // request goes out, so it keeps the edited list even when the PUT later fails.
            onPremiseAccounts.put(onPremiseAccount);
        } catch (JSONException e) {
            LOG.warn("putOnPremiseAccounts JSONException", e);
            postStatus(SessionResult.RSI_SESSION_ERROR_OTHER, callback);
            return;
        }
        // The list is wrapped as {"onpremiseAccounts": [...]}, under the same key it was read
        // from.
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, ON_PREMISE_ACCOUNTS_KEY, onPremiseAccounts);

        Request request = new Request.Builder().url(url)
                .addHeader(AUTHORIZATION_HEADER, "Bearer " + accessToken)
                .addHeader(CONTENT_TYPE_HEADER, "application/json")
                .put(RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), json.toString())).build();
        OkHttpClient client = new OkHttpClient();
        final Callback okhttpCallback = new Callback() {
            @Override
            public void onFailure(@Nonnull Call call, @Nonnull IOException e) {
                LOG.warn("putOnPremiseAccounts IOException", e);
                postStatus(SessionResult.RSI_SESSION_ERROR_NETWORK, callback);
            }

            @Override
            public void onResponse(@Nonnull Call call, @Nonnull Response response) {
                LOG.info("putOnPremiseAccounts response code : " + response.code());

                // コールバックがなければ以降の処理を行わない
                if (callback == null) return;
                if (response.code() != HTTP_OK) {
                    postStatus(SessionResult.RSI_SESSION_ERROR_OTHER, callback);
                    return;
                }
                postStatus(SessionResult.RSI_SESSION_OK, callback);
            }
        };
        client.newCall(request).enqueue(okhttpCallback);
    }

    /**
     * アプリデータ送信結果返信.<br>
     *
     * @param result Sessionの実行結果
     * @param callback ステータスコールバック
     */
    private void postStatus(final SessionResult result, final StatusCallback callback) {
        // Same main-thread delivery as postDataResult, for callbacks that take only a status.
        final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * セッションデータ破棄(認証状態、ユーザー情報、機能を破棄).<br>
     */
    private void clearSessionData() {
        // 未サインインの場合、破棄不要
        if (!isSignedIn()) return;
        // 保存されている情報を破棄
        oauthClient.clearAuthState();
        // ユーザー情報は破棄
        userInfo = null;
        // userInfo and features are dropped together, so getUserInfo and getFeatures both return
        // null after sign-out.
        features = null;
    }

    /**
     * アプリデータ取得.<br>
     *
     * @param cb コールバック
     */
    private void fetchAppExtension(@Nonnull final DataCallback cb) {
        // Same GET as fetchOnPremiseAccounts; here only the appExtension object is used.
        final String url = endpoints.getMeUrl();
        Request request = new Request.Builder().url(url).addHeader(AUTHORIZATION_HEADER, "Bearer " + accessToken).build();
        OkHttpClient client = new OkHttpClient();
        final Callback callback = new Callback() {
            @Override
            public void onFailure(@Nonnull Call call, @Nonnull IOException e) {
                LOG.warn("getAppData IOException", e);
                postDataResult(null, SessionResult.RSI_SESSION_ERROR_NETWORK, cb);
            }

            @Override
            public void onResponse(@Nonnull Call call, @Nonnull Response response) {
                LOG.info("getAppData response code : " + response.code());

                // コールバックがなければ以降の処理を行わない
                if (cb == null) return;
                if (response.code() != HTTP_OK) {
                    postDataResult(parseResponseBody(response), SessionResult.RSI_SESSION_ERROR_OTHER, cb);
                    return;
                }
                JSONObject json = parseResponseBody(response);
                try {
                    // アプリデータ取得
                    appExtension = json.getJSONObject("appExtension");
                    // An empty object is a valid reply meaning no stored data: {} gives
                    // NO_APP_DATA while {"a":1} gives OK, and both pass the object on.
                    if (appExtension.length() != 0) {
                        postDataResult(appExtension, SessionResult.RSI_SESSION_OK, cb);
                        return;
                    }
                    postDataResult(appExtension, SessionResult.RSI_SESSION_NO_APP_DATA, cb);
                } catch (JSONException e) {
                    LOG.warn("getAppData JSONException", e);
                    // After a JSONException the appExtension field still holds its value from an
                    // earlier call, or null, and that is what the caller receives.
                    postDataResult(appExtension, SessionResult.RSI_SESSION_ERROR_OTHER, cb);
                }
            }
        };
        client.newCall(request).enqueue(callback);
    }

    /**
     * レスポンスから取得結果をJSONObjectにパース.<br>
     *
     * @param response レスポンス
     * @return JSONObject
     */
    @Nonnull
    private JSONObject parseResponseBody(@Nonnull final Response response) {
        // Starts from an empty object so the method never returns null: a missing body, a read
        // failure or invalid JSON all yield {}.
        JSONObject json = new JSONObject();
        try {
            ResponseBody resonseBody = response.body();
            if (resonseBody != null) {
                // ResponseBody.string() reads and closes the body, so it can be read once per
                // response; each caller in this class calls this method once per response.
                json = new JSONObject(resonseBody.string());
            }
        } catch (IOException e) {
            LOG.warn("[RSISession] json parse io exception.", e);
        } catch (JSONException e) {
            LOG.warn("[RSISession] json parse json exception.", e);
        }
        return json;
    }

    /**
     * カードアカウント取得.
     *
     * <p>
     *     サーバーからオンプレミスアカウントを取得し、カードアカウント情報を返す
     * </p>
     *
     * @param callback カードアカウント取得コールバック
     */
    public void getCardAccount(@Nonnull final DataCallback callback) {
        // Not-signed-in is reported synchronously on the calling thread and as ERROR_OTHER, not
        // NO_SIGN_IN.
        if (!isSignedIn()) {
            callback.onResult(null, SessionResult.RSI_SESSION_ERROR_OTHER);
            return;
        }
        // Every OAuth refresh failure, whatever its kind, is reported as ERROR_NETWORK.
        authenticate(new OAuthStateManager.TokenRefreshCallback() {
            @Override
            public void onRefreshFailed(AuthorizationFragment.OAuthError error) {
                callback.onResult(null, SessionResult.RSI_SESSION_ERROR_NETWORK);
            }

            @Override
            public void onAccessTokenRefreshed(String accessToken) {
                // The token is stored in the field before fetching because the fetch reads the
                // field for its Bearer header.
                RsiSession.this.accessToken = accessToken;
                fetchOnPremiseAccounts(callback);
            }
        });
    }

    @Nullable
    public PrintJobInfo getUserInfo() {
        // Null until signIn's user-info fetch succeeds, and null again after signOut clears the
        // session.
        return userInfo;
    }

    public DataCenterLocation getEndpoints() {
        return endpoints;
    }

    @Nullable
    public PrintJobFactory getFeatures() {
        // Null until signIn succeeds; then built from the token and user info current at that
        // moment.
        return features;
    }

    public OAuthRegion getAuthType() {
        return authType;
    }

    /**
     * サインイン有無判定.
     *
     * <p>
     *     端末に保存されているOAuthAuthorizationStateからサインイン済みか判定する<br>
     *     AccessTokenの有効性は含まない<br>
     * </p>
     *
     * @return boolean true:サインイン済み false:未サインイン
     */
    public boolean isSignedIn() {
        // Reloads the stored state on every call, so each check reflects the state as stored at
        // that moment rather than a cached flag.
        oauthClient.loadAuthState();
        return oauthClient.isAuthorized();
    }

    /**
     * アプリデータ送信(保存).
     *
     * <p>
     *     渡されたアプリデータをアプリデータとして保存する
     * </p>
     *
     * @param json アプリデータ
     * @param callback 保存ステータスコールバック
     */
    public void putAppData(final JSONObject json, @Nonnull final StatusCallback callback) {
        // Checked before appData is replaced, so a not-signed-in call leaves the previous appData
        // in place and reports ERROR_OTHER synchronously.
        if (!isSignedIn()) {
            callback.onResult(SessionResult.RSI_SESSION_ERROR_OTHER);
            return;
        }
        // Stored before the refresh because sendAppData, which runs later from the refresh
        // callback, reads the field rather than a parameter.
        appData = json;
        authenticate(new OAuthStateManager.TokenRefreshCallback() {
            @Override
            public void onRefreshFailed(AuthorizationFragment.OAuthError error) {
                callback.onResult(SessionResult.RSI_SESSION_ERROR_NETWORK);
            }

            @Override
            public void onAccessTokenRefreshed(String accessToken) {
                RsiSession.this.accessToken = accessToken;
                sendAppData(callback);
            }
        });
    }

    /**
     * カードアカウント登録.
     *
     * <p>
     *     カードアカウントを登録
     * </p>
     *
     * @param cardAccountId カードアカウントID
     * @param callback 登録ステータスコールバック
     */
    public void addCardAccount(String cardAccountId, final StatusCallback callback) {
        if (!isSignedIn()) {
            callback.onResult(SessionResult.RSI_SESSION_ERROR_OTHER);
            return;
        }

        // Builds the new card entry with type, id and deviceType keys; sendOnPremiseAccounts
        // appends it after removing the existing card entries.
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "type", "card");
        JsonUtils.putValue(json, "id", cardAccountId);
        JsonUtils.putValue(json, "deviceType", "RicohMfp");
        // Set before the refresh, so the field holds this entry even when the refresh or the send
        // later fails.
        onPremiseAccount = json;

        authenticate(new OAuthStateManager.TokenRefreshCallback() {
            @Override
            public void onRefreshFailed(AuthorizationFragment.OAuthError error) {
                callback.onResult(SessionResult.RSI_SESSION_ERROR_NETWORK);
            }

            @Override
            public void onAccessTokenRefreshed(String accessToken) {
                RsiSession.this.accessToken = accessToken;
                sendOnPremiseAccounts(callback);
            }
        });
    }

    /**
     * サインアウト.
     *
     * <p>
     *     トークンを無効化し、端末内のAuthorizationStateを削除
     * </p>
     *
     * @param callback サインアウトコールバック
     */
    public void signOut(@Nullable final SignOutCallback callback) {
        // Reloads the stored state before the revoke call, as the other entry points do.
        oauthClient.loadAuthState();
        // パラメータの設定
        String revokeUrl = endpoints.getRevokeUrl();

        JSONObject paramObject = new JSONObject();
        // The body carries the accessToken field, that is the last token stored by a successful
        // refresh, or the empty initial value if none happened in this session.
        JsonUtils.putValue(paramObject, "token", accessToken);

        // Basic認証
        String clientSecret = endpoints.getClientSecret();
        String clientKey = endpoints.getClientKey();
        // Joins secret and key as secret:key with null parts replaced by empty strings; for secret
        // "s" and key "k" this is "s:k", which Base64 encodes to "czpr", giving the header "Basic
        // czpr".
        String tempAuthHeader = String.format(
                "%s:%s",
                ((null == clientSecret) ? "" : clientSecret),
                ((null == clientKey) ? "" : clientKey)
        );

        // NO_WRAP keeps the encoded value on one line, since a line break inside a header value
        // would break the request.
        String authHeader = String.format(
                "Basic %s",
                Base64.encodeToString(
                        tempAuthHeader.getBytes(Charset.defaultCharset()),
                        Base64.NO_WRAP
                )
        );

        Request request = new Request.Builder().url(revokeUrl).
                addHeader(AUTHORIZATION_HEADER, authHeader).
                addHeader(CONTENT_TYPE_HEADER, JSON_MEDIA_TYPE).
                post(RequestBody.create(MediaType.parse(JSON_CONTENT_TYPE), paramObject.toString())).
                build();
        OkHttpClient client = new OkHttpClient();

        final Callback callbackHttp = new Callback() {
            // One main-thread Handler is created with the OkHttp callback and shared by both
            // outcomes.
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onFailure(Call call, @Nonnull IOException e) {
                LOG.warn("signOutRevokeToken IOException", e);
                // A null callback is accepted here, unlike the other entry points; the request
                // still runs and the session is still cleared.
                if (null != callback) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(SignOutResult.RSI_SESSION_SIGN_OUT_FAILURE);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, @Nonnull final Response response) throws IOException {
                LOG.info("signOutRevokeToken response code : " + response.code());
                if (null != callback) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SignOutResult result = SignOutResult.RSI_SESSION_SIGN_OUT_FAILURE;
                            // Only exactly 200 is treated as a successful revoke; the status is
                            // read on the main thread inside the posted Runnable.
                            if (response.code() == HTTP_OK) {
                                result = SignOutResult.RSI_SESSION_SIGN_OUT_SUCCESS;
                            }
                            callback.onResult(result);
                        }
                    });
                }
            }
        };

        // The revoke is enqueued and local data is cleared at once without waiting for the
        // response, so the session ends locally even if the revoke fails; the request already
        // holds the token it sends.
        client.newCall(request).enqueue(callbackHttp);
        // トークン、ユーザー情報破棄
        clearSessionData();
    }

    /**
     * 認証処理.
     *
     * <p>
     *     端末に保存しているOAuthAuthorizationStateからAccessTokenを生成して認証
     * </p>
     *
     * @param callback 認証コールバック
     */
    public void authenticate(@Nonnull final OAuthStateManager.TokenRefreshCallback callback) {
        // The state is loaded again so the refresh starts from what is stored; the outcome reaches
        // callback through OAuthStateManager.
        oauthClient.loadAuthState();
        oauthClient.refreshAccessToken(callback, endpoints);
    }

    /**
     * サインイン.
     *
     * <p>
     *     端末に保存しているOAuthAuthorizationStateで認証し、ユーザー情報を取得してサインインを試みる
     * </p>
     *
     * @param callback サインインコールバック
     */
    public void signIn(@Nonnull final SignInCallback callback) {
        // コールバック用ハンドラ生成
        final Handler handler = new Handler(Looper.getMainLooper());
        // Unlike the other entry points, the not-signed-in result is posted to the main thread
        // instead of being delivered synchronously.
        if (!isSignedIn()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(SessionResult.RSI_SESSION_NO_SIGN_IN);
                }
            });
            return;
        }

        final UserInfoCallback userInfoCallback = new UserInfoCallback() {
            @Override
            public void onResult(final SessionResult result) {
                // Runs on the OkHttp worker thread that delivered the user info, before the result
                // is posted; on OK, userInfo has just been set, so it is non-null here.
                switch (result) {
                    case RSI_SESSION_OK:
                        List<PrintJobFactory.ServiceFeature> features = new ArrayList<>();
                        // When the application package matches, all four features are granted;
                        // otherwise two are granted when a region is detected, and none when
                        // detectRegion returns UNKNOWN, which happens only for a null locale.
                        if (MyApplication.matchesAppPackage()) {
                            features.add(PrintJobFactory.ServiceFeature.RSI_SERVICE_FEATURE_TENANT_USER_FREE_PRINT);
                            features.add(PrintJobFactory.ServiceFeature.KARACHI);
                            features.add(PrintJobFactory.ServiceFeature.RSI_BACKUP);
                            features.add(PrintJobFactory.ServiceFeature.RSI_RESTORE);
                        } else {
                            // The region is read again here rather than taken from the
                            // constructor, so a locale change since construction can change the
                            // features but not the endpoints.
                            Region region = detectRegion();
                            if (region != Region.UNKNOWN) {
                                features.add(PrintJobFactory.ServiceFeature.RSI_SERVICE_FEATURE_TENANT_USER_FREE_PRINT);
                                features.add(PrintJobFactory.ServiceFeature.KARACHI);
                            }
                        }
                        // features is replaced only on OK; on any other result the previous value
                        // stays as it was.
                        RsiSession.this.features = new PrintJobFactory(
                                RsiSession.this.accessToken,
                                features,
                                RsiSession.this.userInfo.getHostAddress(),
                                RsiSession.this.userInfo.getAccessToken(),
                                endpoints
                        );
                        break;
                    default:
                        break;
                }
                // The result is posted to the main thread for every outcome, after features has
                // been updated.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };

        authenticate(new OAuthStateManager.TokenRefreshCallback() {
            @Override
            public void onAccessTokenRefreshed(String accessToken) {
                RsiSession.this.accessToken = accessToken;
                fetchCurrentUserInfo(userInfoCallback);
            }

            @Override
            public void onRefreshFailed(AuthorizationFragment.OAuthError error) {
                // Refresh failures go to onOAuthError rather than onResult, so callers handle them
                // on a separate path with the mapped error kind.
                final OAuthError librslError = OAUTH_ERROR_MAP.get(error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOAuthError(librslError);
                    }
                });
            }
        });
    }

    /**
     * アプリデータ取得.
     *
     * <p>
     *     アプリデータ取得
     * </p>
     *
     * @param callback 取得コールバック
     */
    public void getAppExtension(@Nonnull final DataCallback callback) {
        // Reported synchronously with ERROR_OTHER, the same pattern as getCardAccount and
        // putAppData.
        if (!isSignedIn()) {
            callback.onResult(null, SessionResult.RSI_SESSION_ERROR_OTHER);
            return;
        }

        authenticate(new OAuthStateManager.TokenRefreshCallback() {
            @Override
            public void onRefreshFailed(AuthorizationFragment.OAuthError error) {
                callback.onResult(null, SessionResult.RSI_SESSION_ERROR_NETWORK);
            }

            @Override
            public void onAccessTokenRefreshed(String accessToken) {
                // Stored before fetchAppExtension runs because that method reads the field for its
                // Bearer header.
                RsiSession.this.accessToken = accessToken;
                fetchAppExtension(callback);
            }
        });
    }

    /**
     * ユーザー(サインイン)処理コールバック.<br>
     */
    public interface UserInfoCallback {
        /**
         * 結果取得コールバック.<br>
         *
         * @param result 処理結果
         */
        void onResult(SessionResult result);
    }

    /**
     * ステータス取得コールバック.<br>
     */
    public interface StatusCallback {
        /**
         * 結果取得コールバック.<br>
         *
         * @param result 処理結果
         */
        void onResult(SessionResult result);
    }

    /**
     * ユーザーサインインコールバック.<br>
     */
    public interface SignInCallback {
        /**
         * 結果取得コールバック.<br>
         *
         * @param result 処理結果
         */
        void onResult(SessionResult result);

        /**
         * エラー結果取得コールバック.
         *
         * @param error エラー内容
         */
        void onOAuthError(OAuthError error);
    }

    /**
     * ユーザーサインアウトコールバック.<br>
     */
    public interface SignOutCallback {
        /**
         * 結果取得コールバック.<br>
         *
         * @param result サインアウト結果
         */
        void onResult(SignOutResult result);
    }

    /**
     * データ取得コールバック.<br>
     */
    public interface DataCallback {
        /**
         * 取得データ取得コールバック.<br>
         *
         * @param json 取得データ
         * @param result 取得ステータス
         */
        void onResult(JSONObject json, SessionResult result);
    }
}
