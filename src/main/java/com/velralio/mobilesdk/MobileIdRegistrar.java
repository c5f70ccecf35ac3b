/*
 * Registers this device's mobile ID with a server over HTTP and reports the outcome through a
 * callback. Construction checks the host, port and device ID and stores them. register checks the
 * user ID, password and callback, then runs a RegisterTask on a new single-thread executor. The
 * task posts a register request carrying the encrypted password, then an auth request carrying the
 * device ID, and stops at the first response that maps to a RegisterError. Results are posted
 * through a Handler created on the thread that called register, so callbacks run on that thread's
 * Looper.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.os.Handler;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

import androidx.annotation.IntRange;
import androidx.annotation.Size;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * モバイル ID 登録をするクラスです。<br>
 * コンストラクタでサーバーと接続するための情報を保持し、
 * {@link #register(String, String, RegisterCallback)}でリクエストを送信します。<br>
 * このクラスのインスタンスは{@link MobileIdRegistrarFactory}から取得できます。
 */
public class MobileIdRegistrar {
    /**
     * Both requests post to this path, which is appended after the host and port.
     */
    private static final String AUTH_PATH = "/mbAuth/gapi";
    /**
     * Connect and read timeouts are ten seconds each, and a timeout surfaces as
     * SocketTimeoutException, which run reports as CONNECTION_FAILED.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 10000;
    /**
     * These are the form keys sent in requests and read from responses; KEY_ERROR and KEY_RESULT
     * are looked up in the server's properties-format reply.
     */
    private static final String KEY_MODE = "m";
    private static final String KEY_USER = "u";
    private static final String KEY_PASSWORD = "p";
    private static final String KEY_CLIENT = "c";
    private static final String KEY_ACTION = "a";
    private static final String KEY_RESULT = "r";
    private static final String KEY_ERROR = "err";
    private static final String KEY_ACTION_VALUE = "a";
    private static final String MODE_REGISTER = "5";
    /**
     * This result value means success, and any other value under the result key is translated
     * through RegisterError.fromCode.
     */
    private static final String SUCCESS_CODE = "E00000";
    private static final String CONTEXT_NULL_MESSAGE = "'context' must not be null.";
    private static final String SERVER_INVALID_MESSAGE = "'server' must not be null, empty, and be ASCII";
    private static final String PORT_RANGE_MESSAGE = "'port' must be between 0 to 65535.";
    private static final String DEVICE_ID_NULL_MESSAGE = "'deviceID' must not be null.";
    private static final String USER_ID_MESSAGE = "'userID' must not be null, empty, and be ASCII, length between 1 to 128";
    private static final String PASSWORD_MESSAGE = "'password' must not be null, and be ASCII, length between 0 to 128.";
    private static final String HANDLER_NULL_MESSAGE = "'handler' must not be null.";

    /**
     * Only initialize sets these fields, after validation, so every constructed instance holds a
     * non-empty ASCII host, a port from 0 to 65535 and a non-null device ID.
     */
    private String host;
    private int port;
    private String deviceId;

    /**
     * モバイル ID 管理(登録) のエラー種別を表す列挙です。
     */
    public enum RegisterError {
        /**
         * 接続に失敗しました。
         */
        CONNECTION_FAILED,
        /**
         * 認証に失敗しました。
         */
        AUTH_FAILED,
        /**
         * 登録済みの端末です。
         */
        ALREADY_REGISTERED,
        /**
         * 他のユーザーが登録している端末です。
         */
        REGISTERED_ANOTHER,
        /**
         * 送信されたリクエストが不正です。
         */
        INVALID_REQUEST,
        /**
         * サーバー内部でエラーが発生しました。
         */
        SERVER_ERROR,
        /**
         * 原因不明のエラーが発生しました。
         */
        UNKNOWN;

        /**
         * Filled once during enum initialization, with many codes mapping to the same constant;
         * any code not listed, such as E01018, becomes UNKNOWN.
         */
        private static final Map<String, RegisterError> ERROR_CODE_MAP = new HashMap<>();

        static {
            ERROR_CODE_MAP.put("E00001", SERVER_ERROR);
            ERROR_CODE_MAP.put("E00002", SERVER_ERROR);
            ERROR_CODE_MAP.put("E00003", SERVER_ERROR);
            ERROR_CODE_MAP.put("E00004", SERVER_ERROR);
            ERROR_CODE_MAP.put("E00005", SERVER_ERROR);
            ERROR_CODE_MAP.put("E00006", SERVER_ERROR);
            ERROR_CODE_MAP.put("E00007", SERVER_ERROR);
            ERROR_CODE_MAP.put("E00008", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01001", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E01002", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01003", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01004", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01005", UNKNOWN);
            ERROR_CODE_MAP.put("E01006", UNKNOWN);
            ERROR_CODE_MAP.put("E01007", UNKNOWN);
            ERROR_CODE_MAP.put("E01008", UNKNOWN);
            ERROR_CODE_MAP.put("E01009", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01010", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01011", AUTH_FAILED);
            ERROR_CODE_MAP.put("E01012", AUTH_FAILED);
            ERROR_CODE_MAP.put("E01013", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01014", AUTH_FAILED);
            ERROR_CODE_MAP.put("E01015", AUTH_FAILED);
            ERROR_CODE_MAP.put("E01016", AUTH_FAILED);
            ERROR_CODE_MAP.put("E01017", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01019", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E01020", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01021", SERVER_ERROR);
            ERROR_CODE_MAP.put("E01022", SERVER_ERROR);
            ERROR_CODE_MAP.put("E03001", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E03002", AUTH_FAILED);
            ERROR_CODE_MAP.put("E50001", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E50002", SERVER_ERROR);
            ERROR_CODE_MAP.put("E50003", AUTH_FAILED);
            ERROR_CODE_MAP.put("E52001", ALREADY_REGISTERED);
            ERROR_CODE_MAP.put("E52002", REGISTERED_ANOTHER);
            ERROR_CODE_MAP.put("E53001", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E53002", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E60001", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E70001", INVALID_REQUEST);
            ERROR_CODE_MAP.put("E80001", INVALID_REQUEST);
        }

        /**
         * Looks the code up in ERROR_CODE_MAP and falls back to UNKNOWN, so E52002 gives
         * REGISTERED_ANOTHER. A null code also gives UNKNOWN because the HashMap holds no null
         * key.
         */
        private static RegisterError fromCode(String errorCode) {
            if (ERROR_CODE_MAP.containsKey(errorCode)) {
                return ERROR_CODE_MAP.get(errorCode);
            } else {
                return UNKNOWN;
            }
        }
    }

    /**
     * モバイル ID 登録の結果を通知するためのコールバックです。
     */
    public interface RegisterCallback {
        /**
         * モバイル ID 登録に成功した場合に呼ばれます。
         */
        void onSuccess();

        /**
         * モバイル ID 登録に失敗した場合に呼ばれます。<br>
         * 原因はエラーの状態を表す {@link RegisterError} で通知されます。
         *
         * @param error エラーの状態
         */
        void onError(RegisterError error);
    }

    /**
     * Carries out one registration attempt away from the caller's thread, using the enclosing
     * instance's host, port and device ID. Each run that ends normally or with an IOException
     * posts one callback.
     */
    private class RegisterTask implements Runnable {
        private final String userId;
        private final String password;
        private final RegisterCallback listener;
        /**
         * notifySuccess and notifyError post to this Handler, so listener methods run on the
         * thread that built the task rather than on the executor thread.
         */
        private final Handler handler;

        @Override
        public void run() {
            try {
                // A new client is built for each run, with the ten-second connect and read
                // timeouts.
                OkHttpClient client = HttpClientFactory.createClientWithTimeouts(
                        CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
                Response registerResponse = sendRegisterRequest(client, userId, password);
                // A null result means the response passed, and the auth request is sent only after
                // the register request has succeeded.
                RegisterError registerError = checkResponse(registerResponse);
                if (registerError != null) {
                    notifyError(registerError);
                    return;
                }
                // deviceId here is the enclosing instance's field, validated at construction.
                Response authResponse = sendAuthRequest(client, userId, deviceId);
                RegisterError authError = checkResponse(authResponse);
                if (authError != null) {
                    notifyError(authError);
                    return;
                }
                notifySuccess();
            } catch (ConnectException e) {
                Logger.errorWithThrowable("RegisterMobileIDTask#run", "catch ConnectException", e);
                notifyError(RegisterError.CONNECTION_FAILED);
            } catch (SocketTimeoutException e) {
                Logger.errorWithThrowable("RegisterMobileIDTask#run", "catch SocketTimeoutException", e);
                notifyError(RegisterError.CONNECTION_FAILED);
            } catch (IOException e) {
                Logger.errorWithThrowable("RegisterMobileIDTask#run", "catch IOException", e);
                notifyError(RegisterError.UNKNOWN);
            }
        }

        private RegisterTask(String userId, String password, RegisterCallback listener) {
            this.userId = userId;
            this.password = password;
            this.listener = listener;
            // A no-argument Handler binds to the current thread's Looper, so this constructor must
            // run on a thread that has one; register builds the task before handing it to the
            // executor.
            this.handler = new Handler();
        }

        private Response sendRegisterRequest(OkHttpClient client, String userId, String password)
                throws IOException {
            // The register request holds mode 5, the user ID, the hex-encoded encrypted password
            // and an empty action field.
            Properties request = new Properties();
            request.put(KEY_MODE, MODE_REGISTER);
            request.put(KEY_USER, userId);
            // If encryption fails this is null; it is reported as an IOException so run delivers
            // an error callback.
            String encryptedPassword = encryptPassword(password);
            if (encryptedPassword == null) {
                throw new IOException("password encryption failed");
            }
            request.put(KEY_PASSWORD, encryptedPassword);
            request.put(KEY_ACTION, "");
            return executeRequest(client, request);
        }

        private Response sendAuthRequest(OkHttpClient client, String userId, String deviceId)
                throws IOException {
            Properties request = new Properties();
            // The auth request uses mode a, sends the device ID under the client key, and carries
            // a fixed comma-separated action list.
            request.put(KEY_MODE, "a");
            request.put(KEY_CLIENT, deviceId);
            request.put(KEY_USER, userId);
            request.put(KEY_ACTION, "ui,udn,un");
            return executeRequest(client, request);
        }

        private Response executeRequest(OkHttpClient client, Properties request)
                throws IOException {
            RequestBody body = HttpClientFactory.createFormBody(
                    "text/plain", request);
            Request httpRequest = new Request.Builder()
                    .url(buildUrl())
                    .post(body)
                    .build();
            // Both requests go through this method, so they share the URL, the text/plain body
            // type and the client timeouts; execute blocks the executor thread until a response
            // arrives or an exception is thrown.
            Call call = client.newCall(httpRequest);
            return call.execute();
        }

        /**
         * Returns null when the exchange counts as success: a 2xx status and a body with neither
         * an err key nor an r value other than E00000. A non-2xx status becomes CONNECTION_FAILED,
         * and an err value takes precedence over r. For example, a body line r=E52001 gives
         * ALREADY_REGISTERED, while a body with neither key passes.
         */
        private RegisterError checkResponse(Response response) {
            RegisterError error = null;
            if (!response.isSuccessful()) {
                error = RegisterError.CONNECTION_FAILED;
            } else {
                try {
                    Properties responseBody = new Properties();
                    // Properties.load parses key=value lines, so the reply is read in that format,
                    // and a read failure is reported as UNKNOWN.
                    responseBody.load(response.body().byteStream());
                    if (responseBody.containsKey(KEY_ERROR)) {
                        error = RegisterError.fromCode(asString(responseBody.get(KEY_ERROR)));
                    } else if (responseBody.containsKey(KEY_RESULT)
                            && !SUCCESS_CODE.equals(responseBody.get(KEY_RESULT))) {
                        error = RegisterError.fromCode(asString(responseBody.get(KEY_RESULT)));
                    }
                } catch (IOException e) {
                    Logger.warnWithThrowable("RegisterMobileIDTask#checkResponse", "catch IOException", e);
                    error = RegisterError.UNKNOWN;
                }
            }
            return error;
        }

        /**
         * Takes the password's ASCII bytes, encrypts them with EncryptNative and writes each
         * output byte as two uppercase hex digits, so bytes 0x0A and 0xFF become 0AFF. Returns
         * null when encryption returns null or throws EncryptException.
         */
        private String encryptPassword(String password) {
            String encryptedPassword = null;
            try {
                // register accepts only ASCII passwords, so US-ASCII encoding maps each character
                // to exactly one byte.
                byte[] pass = EncryptNative.encryptWithMebiusKey(password.getBytes(Charset.forName("US-ASCII")));
                if (pass == null) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : pass) {
                    // %02X formats a negative byte as its unsigned value, so -1 becomes FF and
                    // every byte adds exactly two characters.
                    builder.append(String.format("%02X", b));
                }
                encryptedPassword = builder.toString();
            } catch (EncryptException e) {
                Logger.warnWithThrowable("RegisterMobileIDTask#encryptPassword",
                        "catch EncryptionFailureException", e);
            }
            return encryptedPassword;
        }

        /**
         * Properties values loaded from a stream are Strings; anything else becomes null, which
         * fromCode maps to UNKNOWN.
         */
        private String asString(Object object) {
            if (object instanceof String) {
                return (String) object;
            } else {
                return null;
            }
        }

        private String buildUrl() {
            return String.format("%s:%d%s", host, port, AUTH_PATH);
        }

        private void notifySuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }

        private void notifyError(final RegisterError error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    /**
     * MobileIdRegistrarFactory uses this package-private constructor, which takes the device ID
     * directly instead of deriving it from a Context.
     */
    MobileIdRegistrar(String host, int port, String deviceID) throws IllegalArgumentException {
        initialize(host, port, deviceID);
    }

    /**
     * モバイル ID 登録を行うコンストラクタです。
     *
     * @param context Android Context
     * @param server  サーバーのIPアドレス
     * @param port    サーバーのポート番号
     */
    public MobileIdRegistrar(@Nonnull Context context,
                             @Nonnull String server,
                             @IntRange(from = 0x0000, to = 0xFFFF) int port) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException(CONTEXT_NULL_MESSAGE);
        }
        // The device ID comes from DeviceUuid, and initialize rejects a null result.
        String deviceID = DeviceUuid.getDeviceUuid(context);
        initialize(server, port, deviceID);
    }

    private void initialize(String host, int port, String deviceID)
            throws IllegalArgumentException {
        // Rejects a host that is not ASCII or is empty; no further format check is made.
        if (!StringUtils.isAscii(host) || host.isEmpty()) {
            throw new IllegalArgumentException(SERVER_INVALID_MESSAGE);
        }
        // Shifting right by 16 leaves zero only for 0 to 65535: 65536 gives 1 and -1 gives -1, so
        // both are rejected.
        if ((port >> 16) != 0) {
            throw new IllegalArgumentException(PORT_RANGE_MESSAGE);
        }
        if (deviceID == null) {
            throw new IllegalArgumentException(DEVICE_ID_NULL_MESSAGE);
        }
        this.host = host;
        this.port = port;
        this.deviceId = deviceID;
    }

    /**
     * Builds the same task as register but skips argument checks and scheduling. The caller runs
     * it, and its Handler binds to the thread that calls this method.
     */
    Runnable createTask(String userId, String password, RegisterCallback listener) {
        return new RegisterTask(userId, password, listener);
    }

    /**
     * モバイル ID の登録リクエストを送ります。
     *
     * @param userId   ユーザーID
     * @param password パスワード
     * @param handler  モバイル ID 登録の結果を通知するハンドラ
     * @throws IllegalArgumentException 引数が不正です
     */
    public void register(@Size(min = 1, max = 128) String userId,
                         @Size(min = 0, max = 128) String password,
                         @Nonnull RegisterCallback handler) throws IllegalArgumentException {
        // The checks run in the order user ID, password, callback, and the first failure throws
        // before any thread starts. User IDs must be 1 to 128 ASCII characters and passwords 0 to
        // 128, so an empty password is accepted.
        if (!StringUtils.isLengthInRange(userId, 1, 128)
                || !StringUtils.isAscii(userId)) {
            throw new IllegalArgumentException(USER_ID_MESSAGE);
        }
        if (!StringUtils.isLengthInRange(password, 0, 128)
                || !StringUtils.isAscii(password)) {
            throw new IllegalArgumentException(PASSWORD_MESSAGE);
        }
        if (handler == null) {
            throw new IllegalArgumentException(HANDLER_NULL_MESSAGE);
        }
        // Each call creates its own single-thread executor, so concurrent registrations run in
        // parallel on separate threads.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new RegisterTask(userId, password, handler));
    }
}
