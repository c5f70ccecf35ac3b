/*
 * Provides the shared base for storage back ends (local folders, document providers and cloud
 * services) and runs their operations away from the calling thread. Each public command, such as
 * open, listen, createEntry or downloadEntries, starts a worker thread through a CommandListener
 * and calls an abstract method that a subclass implements. It stores the result or exception in
 * that listener, then posts back through the Handler so that onSuccess, onFailure or onCanceled
 * runs on the thread that built the service. getService hands out one instance per StorageType
 * from a static weak-reference cache, and start holds an instance strongly so later lookups return
 * the same one. Connection state changes go to weakly held StorageListener objects, and moving to
 * DISCONNECT or UNAUTHORIZE empties the per-service LRU cache of folder listings.
 */
package com.velralio.smartdeviceconnector.model.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.model.storage.box.BoxStorageService;
import com.velralio.smartdeviceconnector.model.storage.dropbox.DropboxStrageService;
import com.velralio.smartdeviceconnector.model.storage.googledrive.GoogleDriveStorageService;
import com.velralio.smartdeviceconnector.model.storage.karachi.KarachiStorageService;
import com.velralio.smartdeviceconnector.model.storage.local.ApplicationStorageService;
import com.velralio.smartdeviceconnector.model.storage.local.DocumentStorageService;
import com.velralio.smartdeviceconnector.model.storage.lynx.LynxStorageService;
import com.velralio.smartdeviceconnector.model.storage.onedrive.OneDriveStorageService;
import com.velralio.smartdeviceconnector.model.storage.renveMex.RenveMexStorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 外部ストレージとの通信基盤サービスです。
 *
 */
public abstract class StorageService {
    public static final String TAG = "StorageService";

    /**
     * Marker stored in thumbnailPaths in place of a file path when a thumbnail fetch failed in a
     * way isThumbnailFailure says to remember. hasThumbnailError treats it like an already fetched
     * file, so that path is not fetched again.
     */
    private static final String THUMBNAIL_DOWNLOAD_ERROR = "thumbnail_downloaded_error";
/** ログ */
    static final Logger LOGGER = LoggerFactory.getLogger(StorageService.class);

/** ファイルダウンロード時のバッファサイズ */
    private static final int BUFFER_SIZE = 2048;

/** キャッシュの保持数 */
    private static final int CACHE_SIZE = 5;

/** リスナー（非同期処理呼び出し元の状態変化通知先） */
 private ArrayList<WeakReference<StorageListener>> statusListeners;

/** 自身の接続状態 */
    private ConnectionState state = ConnectionState.DISCONNECT;

/** ストレージサービスのキャッシュ */
    private static Map<StorageType, WeakReference<StorageService>> serviceCache = new HashMap<StorageService.StorageType, WeakReference<StorageService>>();

/** 起動済みのサービス（アプリケーションの動作中は強参照で保持し、キャッシュから再利用させる） */
    private static final Map<StorageType, StorageService> startedServices = new HashMap<StorageService.StorageType, StorageService>();

    /**
     * Maps a folder path to the CommandListener that last listed it successfully; listen and
     * existsFile copy its entry and entries instead of calling getEntry and listChildren again. It
     * is emptied whenever setState moves to DISCONNECT or UNAUTHORIZE.
     */
    LruCache<String, CommandListener> listenCache;

// アプリケーションコンテキスト
protected Context context;

// このサービスが対応しているサービスタイプ
protected StorageType storageType;

    // サービスの設定を読み込むためのインスタンス
    public SharedPreferences preferences;

    // サービスのルートパス
    protected String rootPath;

    /**
     * サムネイル取得の例外を、以後取得しないエラーとして記録するかどうかを返します。
     *
     * @param e 発生した例外
     * @return 記録する場合は true
     */
    protected abstract boolean isThumbnailFailure(Exception e);

// メインスレッドとのやりとりする時のハンドラ
    protected Handler handler;

/**
 * 自身の接続状態の定義
 */
    public enum ConnectionState {
        /** 接続できていない状態 */
        DISCONNECT,
        /** 権限が無い状態 */
        UNAUTHORIZE,
        /** 接続できている状態 */
        CONNECT;
    }

/**
 * サービスタイプ定義
 */
    public enum StorageType {
// アプリケーションディレクトリ
APPLICATION("application", false,
                new StorageCapabilities(false, false, true, true)),
        // Android フレームワークインターフェース(documents provider)
        DOCUMENT("document", false,
                new StorageCapabilities(false, false, true, true)),
        // GoogleDrive(クラウドサービス)
        GOOGLEDRIVE("googledrive", true, new StorageCapabilities(true, false, false, false)),
        // Dropbox(クラウドサービス)
        DROPBOX("dropbox", true, new StorageCapabilities(false, true, true, true)),
        // Box(クラウドサービス)
        BOX("box", true, new StorageCapabilities(false, true, true, true)),
        // OneDrive(クラウドサービス)
        ONE_DRIVE("one_drive", true, new StorageCapabilities(false, true, true, true)),
        //lynx(クラウドサービス)
        LYNX("lynx", true, new StorageCapabilities(false, true, true, true)),
        //print cloud
        RENVEMEX("print_cloud", false, new StorageCapabilities(false, true, true, true)),
        //karachi
        KARACHI("karachi_print", false, new StorageCapabilities(false, true, true, true)),
        // 不明
        UNKNOWN("unknown", false, new StorageCapabilities(true, false, false, false));

        /**
         * Name matched by schemeOf. It does not always follow the constant name: RENVEMEX uses
         * "print_cloud" and KARACHI uses "karachi_print".
         */
        private final String scheme;

        /**
         * True only for GOOGLEDRIVE, DROPBOX, BOX, ONE_DRIVE and LYNX. RENVEMEX and KARACHI are
         * false.
         */
        private final boolean remote;

        private final StorageCapabilities capabilities;

        private StorageType(String scheme, boolean isRemote, StorageCapabilities capabilities) {
            this.scheme = scheme;
            this.remote = isRemote;
            this.capabilities = capabilities;
        }

        /**
         * スキーム文字列からストレージタイプを特定します。
         *
         * @param scheme スキーム文字列
         * @return ストレージタイプ
         */
        public static StorageType schemeOf(String scheme) {
            LOGGER.trace("schemeOf(String) - start");

            // Compares each constant's scheme with equals, so a null or unmatched argument falls
            // through to UNKNOWN instead of throwing. schemeOf("dropbox") returns DROPBOX, while
            // schemeOf("renvemex") returns UNKNOWN because that type's scheme is "print_cloud".
            for (StorageType type : StorageType.values()) {
                if (type.scheme.equals(scheme)) {
                    LOGGER.trace("schemeOf(String) - end");
                    return type;
                }
            }

            LOGGER.trace("schemeOf(String) - end");
            return UNKNOWN;
        }

        public StorageCapabilities getCapabilities(){
            return this.capabilities;
        }

        public boolean isRemote(){
            return this.remote;
        }

        public String getScheme(){
            return this.scheme;
        }
    }

    /**
     * サービスがサポートする操作種別のデータ保持クラス
     */
    public static class StorageCapabilities{

        private final boolean browsable; //閲覧可能かどうか
        private final boolean uploadable; //追加可能かどうか
        private final boolean deletable; //削除可能かどうか
        private final boolean renamable; //リネーム可能かどうか

        /**
         * Flag order is browsable, uploadable, deletable, renamable. DROPBOX passes (false, true,
         * true, true), so isUploadable, isDeletable and isRenamable are true and isBrowsable is
         * false.
         */
        StorageCapabilities(boolean browsable, boolean uploadable, boolean deletable, boolean renamable){
            this.browsable = browsable;
            this.uploadable = uploadable;
            this.deletable = deletable;
            this.renamable = renamable;
        }

        public boolean isBrowsable(){ return this.browsable; }
        public boolean isRenamable(){
            return this.renamable;
        }
        public boolean isDeletable(){
            return this.deletable;
        }
        public boolean isUploadable(){
            return this.uploadable;
        }

        // The file-name check reads the flags under these names: the first flag is set only for
        // GOOGLEDRIVE (names may repeat) and UNKNOWN, which skip listing; the second for the
        // case-insensitive cloud storages; the fourth for the storages whose renames ignore case.
        public boolean isFileListUnavailable(){ return this.browsable; }
        public boolean isCaseInsensitive(){ return this.uploadable; }
        public boolean isCaseInsensitiveName(){ return this.renamable; }

    }

    /**
     * Immutable pair of an account id and a display name, as returned by getAccount.
     */
    public static class AccountInfo
    {
        private final String id;
        private final String name;

        public AccountInfo(String id, String name)
        {
            this.id = id;
            this.name = name;
        }

        public String getName() { return this.name; }
        public String getId() { return this.id; }
    }

/**
 * リスナーインターフェース <br>
 * 接続状態の通知を行います。
 */
    public interface StorageListener {
        /**
         * 接続状態変化時の通知メソッド <br>
         * 接続状態が変化した際に呼び出されます。
         *
         * @param status 変化後の状態
         */
        void onStateChanged(ConnectionState status);
    }

    /**
     * アクティビティ/フラグメントでの認証結果を受け取るコールバックです。
     *
     */
    public abstract class AuthCallback {

        /**
         * AuthCallback is an inner class, so each instance belongs to one StorageService. Both
         * outcomes default to doing nothing, so an anonymous subclass overrides only the ones it
         * needs.
         */
        protected AuthCallback() {
        }

        /**
         * 失敗した場合に呼び出されます。
         */
        public void onFailure() {
        }

        /**
         * 成功した場合に呼び出されます。
         */
        public void onSuccess() {
        }
    }

/**
 * コマンドの実行結果を受け取るリスナーです。
 *
 */
public static abstract class CommandListener {

/**
 * Reasons a command can report. getErrorReason maps StorageServiceException types one to one onto
 * these and turns every other failure into OTHER.
 */
public static enum ErrorReason {
        NONE, // 無し
        NETWORK, // ネットワークエラー
        PERMISSION, // アカウントのアクセス権限エラー
        LOCATION, // アクセス先のパスが不正
        CAPACITY_LACK, // 端末/外部ストレージの容量不足
        UPLOAD_SIZE_TOO_LARGE, // アップロード時のファイルサイズ上限を超えた場合
        OTHER;
    }

/**
 * Result slots filled on the worker thread and read by the posted callback. Each command judges
 * success by a different slot: entry for open, openDefaultFolder, createEntry and renameEntry;
 * entries for listen and search; files for downloads and thumbnails.
 */
private StorageEntry entry = null;

private List<StorageEntry> entries = null;

private List<File> files = null;

/**
 * Set when the command's code threw or refused for lack of rights. deleteEntry treats null here as
 * success.
 */
private Exception error = null;

/**
 * Outcome of existsFile, true when a child with the given name was found. The static exists method
 * sets it to FALSE when attaching fails.
 */
private Boolean result = null;

/**
 * Assigned only by start(Runnable); cancel interrupts this thread.
 */
private Thread worker = null;

/**
 * Read by every posted callback. Once true, onCanceled is called in place of onSuccess or
 * onFailure, even when the work itself finished.
 */
private boolean canceled = false;

/**
 * Marks the listener canceled and interrupts its worker. The worker still posts its callback,
 * which then reports onCanceled. worker is assigned only in start(Runnable), so this applies to a
 * listener whose command has already started.
 */
public void cancel(){
    LOGGER.trace("cancel() - start");
        canceled=true;
        worker.interrupt();
        LOGGER.trace("cancel() - end");
    }

/**
 * 呼び出しの成功時の副作用を記述します。
 */
protected abstract void onSuccess();

        /**
         * 呼び出しの失敗時の副作用を記述します。
         */
        protected abstract void onFailure();

        /**
         * 呼び出しのキャンセル時の副作用を記述します。
         */
        protected void onCanceled() {
        }

        /**
         * 取得したエントリを返します。
         *
         * @return エントリ {@link StorageEntry}
         */
        protected StorageEntry getEntry() {
    return entry;
}

        /**
         * 外部ストレージからのファイル一覧を返します。
         *
         * @return エントリのリスト {@link StorageEntry}
         */
        protected List<StorageEntry> getEntries() {
    return entries;
}

        /**
         * 発生したエラーの理由を返します。
         *
         * @return エラー理由 {@link ErrorReason}
         */
        protected ErrorReason getErrorReason() {
    LOGGER.trace("getErrorReason() - start");

    // Returns NONE when no error was recorded and the matching reason when the error is a
    // StorageServiceException. Any other exception, or a type without a case below, gives OTHER;
    // for example, the IOException that deleteEntry records when deleteFile returns false gives
    // OTHER.
    ErrorReason errorCode = ErrorReason.NONE;

    if (error != null) {
        if (error instanceof StorageServiceException) {
            StorageServiceException e = (StorageServiceException) error;

            switch (e.getType()) {
                case NETWORK:
                    errorCode = ErrorReason.NETWORK;
                    break;
                case PERMISSION:
                    errorCode = ErrorReason.PERMISSION;
                    break;
                case LOCATION:
                    errorCode = ErrorReason.LOCATION;
                    break;
                case CAPACITY_LACK:
                    errorCode = ErrorReason.CAPACITY_LACK;
                    break;
                case UPLOAD_SIZE_TOO_LARGE:
                    errorCode = ErrorReason.UPLOAD_SIZE_TOO_LARGE;
                    break;
                default:
                    errorCode = ErrorReason.OTHER;
                    break;
            }
        } else {
            errorCode = ErrorReason.OTHER;
        }
    }

    LOGGER.trace("getErrorReason() - end");
    return errorCode;
}

        /**
         * 発生した例外を返します。
         *
         * @return 例外
         */
        protected Exception getError() {
    return error;
}

        /**
         * 取得ファイルのリストを返します。
         *
         * @return リスト{@link File}
         */
        protected List<File> getFiles() {
    return files;
}

        /**
         * 結果を返します。
         *
         * @return 結果
         */
        public Boolean getResult() {
    return result;
}

        /**
         * キャンセル要求があったかどうかを返します。
         *
         * @return キャンセルされた場合は true
         */
        protected boolean isCanceled() {
    LOGGER.trace("isCanceled() - start");

    LOGGER.trace("isCanceled() - end");
    return canceled;
}

        /**
         * 取得したエントリを設定します。
         *
         * @param entry {@link StorageEntry}
         */
        protected void setEntry(StorageEntry entry) {
    this.entry = entry;
}

        /**
         * リストされているコンテンツを設定します。
         *
         * @param entries 項目リスト{@link StorageEntry}
         */
        protected void setEntries(List<StorageEntry> entries) {
    this.entries = entries;
}

        /**
         * 通信中のエラーを設定します。
         *
         * @param error エラー
         */
        protected void setError(Exception error) {
    this.error = error;
}

        /**
         * 取得ファイルのリストを設定します。
         *
         * @param files リスト{@link File}
         */
        protected void setFiles(List<File> files) {
    this.files = files;
}

        /**
         * 結果を設定します。
         *
         * @param result boolean型 結果
         */
        public void setResult(Boolean result) {
    this.result = result;
}

        /**
         * 処理を新しいスレッドで実行します。
         *
         * @param runner 実行する処理 {@link Runnable}
         */
        protected void start(Runnable runner) {
    LOGGER.trace("start(Runnable) - start");
        // Each call creates a new thread and replaces worker, so cancel only interrupts the most
        // recent one.
        worker=new Thread(runner);
        worker.start();

    LOGGER.trace("start(Runnable) - end");
}
}

/**
 * Конструктор.
 * @param context контекст приложения
 * @param rootPath путь к корневому каталогу сохранения
 */
protected StorageService(Context context, String rootPath) {
    LOGGER.trace("StorageService(Context, String) - start");

    // The no-argument Handler binds to the Looper of the constructing thread, so every callback
    // this class posts runs there. The constructor therefore needs a thread that has a Looper,
    // such as the main thread.
    this.handler=new Handler();
        statusListeners = new ArrayList<WeakReference<StorageListener>>();
        listenCache=new LruCache<String, CommandListener>(CACHE_SIZE);
        // The application context is kept instead of the one passed in, so a service held for the
        // whole run of the app does not keep an Activity reachable.
        this.context=context.getApplicationContext();
        // Every subclass opens the same private preferences file named "StorageService", so keys
        // from different storage types share one namespace.
        this.preferences = this.context.getSharedPreferences("StorageService",
                Context.MODE_PRIVATE);
        this.rootPath=rootPath;

    LOGGER.trace("StorageService(Context, String) - end");
}

        /**
         * Activity を使って外部ストレージへのアクセスを要求します。<br>
         *
         * @param activity activity instance for read/write authentication by storage-service provider.
         * @param callback 結果の通知先
         */
        protected abstract void doAttachActivity(@Nonnull Activity activity, @Nonnull AuthCallback callback);

        /**
         * Fragment を使って外部ストレージへのアクセスを要求します。<br>
         *
         * @param fragment 認証に使う {@link Fragment}
         * @param callback 結果の通知先
         */
protected abstract void doAttachFragment(@Nonnull Fragment fragment, @Nonnull AuthCallback callback);

/**
 * Reports an attach outcome on the handler thread, where no result slot is checked. A null
 * listener is ignored, and a canceled listener receives onCanceled instead of onFailure.
 */
final void notifyFailure(final CommandListener listener){
    if(listener==null){
        return;
    }

    handler.post(new Runnable() {
        @Override
        public void run() {
            if(listener.isCanceled()){
                listener.onCanceled();
            }
            else {
                listener.onFailure();
            }
        }
    });
}

    /**
     * Counterpart of notifyFailure: it calls onSuccess unless the listener was canceled, in which
     * case it calls onCanceled.
     */
    final void notifySuccess(final CommandListener listener){
        if(listener==null){
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener.isCanceled()){
                    listener.onCanceled();
                }
                else {
                    listener.onSuccess();
                }
            }
        });
    }

/**
 * Fragment を使って外部ストレージへのアクセスを要求します。
 *
 * @param fragment 認証に使う {@link Fragment}
 * @param listener 結果の通知先 {@link CommandListener}
 */
public void attachFragment(@Nonnull Fragment fragment, @Nullable final CommandListener listener) {
    // Adapts the CommandListener to the AuthCallback the subclass expects, so the listener hears
    // the result on the handler thread through notifySuccess or notifyFailure. A null listener
    // means the result is dropped.
    doAttachFragment(fragment, new AuthCallback(){
        @Override
        public void onFailure() {
            notifyFailure(listener);
        }

        @Override
        public void onSuccess() {
            notifySuccess(listener);
        }
    });
}

/**
 * Activity を使って外部ストレージへのアクセスを要求します。
 *
 * @param activity activity instance for read/write authentication by storage-service provider.
 * @param listener 結果の通知先 {@link CommandListener}
 */
public void attachActivity( @Nonnull Activity activity, @Nullable final CommandListener listener){
    // Same adaptation as attachFragment, but authentication goes through an Activity.
    doAttachActivity(activity, new AuthCallback() {
        @Override
        public void onFailure() {
            notifyFailure(listener);
        }

        @Override
        public void onSuccess() {
            notifySuccess(listener);
        }
    });
}

/**
 * 使用したリソースを解放します。
 */
public void release() {
}

/**
 * Activity の一時停止時に呼び出し、リソースを解放します。
 *
 * @param activity 一時停止する {@link Activity}
 */
public void onPause(Activity activity) {
    // The base release does nothing, so pausing frees resources only in subclasses that override
    // release.
    release();
            }

/**
 * Fragment の onActivityResult から呼び出します。
 *
 * @param fragment    フラグメント
 * @param requestCode リクエストコード
 * @param resultCode  結果コード
 * @param data        結果のデータ
 */
public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
}

/**
 * Hook with no action here; subclasses override it when they must react to a fragment detaching.
 */
public void onFragmentDetach(Fragment fragment) {
}

/**
 * Fragment の再開時に呼び出します。外部の認証画面から戻った結果を受け取るサービスが使います。
 *
 * @param fragment フラグメント
 */
public void onResume(Fragment fragment) {
}

/**
 * サインイン済みかどうかを返します。
 *
 * @return 接続できている場合は true
 */
public boolean isLoggedIn() {
    // Only CONNECT counts; UNAUTHORIZE and DISCONNECT both give false.
    return state == ConnectionState.CONNECT;
}

/**
 * サインアウトします。
 */
public void logout() {
    // Going through setState also empties listenCache and notifies status listeners, unless the
    // state already was UNAUTHORIZE.
    setState(ConnectionState.UNAUTHORIZE);
}

/**
 * 指定されたストレージタイプのサービスを返します。生成済みのものがあれば再利用します。
 *
 * @param context コンテキスト
 * @param type    ストレージタイプ
 * @return サービス
 */
public static StorageService getService(Context context, StorageType type) {
            LOGGER.trace("getService(Context, StorageType) - start");

            // A missing key and a reference whose service was collected are handled alike: both
            // lead to building a new instance.
            WeakReference<StorageService> reference = serviceCache.get(type);
            StorageService service = (reference != null) ? reference.get() : null;

            if (service == null) {
                // UNKNOWN has no case, so for it service stays null, nothing is cached and null is
                // returned.
                switch (type) {
                    case APPLICATION:
                        service = new ApplicationStorageService(context);
                        break;
                    case DOCUMENT:
                        service = new DocumentStorageService(context);
                        break;
                    case GOOGLEDRIVE:
                        service = new GoogleDriveStorageService(context);
                        break;
                    case DROPBOX:
                        service = new DropboxStrageService(context);
                        break;
                    case BOX:
                        service = new BoxStorageService(context);
                        break;
                    case ONE_DRIVE:
                        service = new OneDriveStorageService(context);
                        break;
                    case LYNX:
                        service = new LynxStorageService(context);
                        break;
                    case RENVEMEX:
                        service = new RenveMexStorageService(context);
                        break;
                    case KARACHI:
                        service = new KarachiStorageService(context);
                        break;
                    default:
                        break;
                }

                if (service != null) {
                    // Only a weak reference is stored. Unless start was called or the caller keeps
                    // the service, a later call may build a fresh instance.
                    serviceCache.put(type, new WeakReference<StorageService>(service));
                }
            }

            LOGGER.trace("getService(Context, StorageType) - end");
            return service;
}

/**
 * サービスを起動します。起動したサービスはアプリケーションの動作中保持されるので、
 * コンストラクタで始めたサインインの状態を以後の {@link #getService(Context, StorageType)} が引き継ぎます。
 */
public void start() {
    // Keyed by the subclass's storageType, so starting a second service of the same type replaces
    // the first here. This is the only place that locks on the map.
    synchronized (startedServices) {
        startedServices.put(storageType, this);
    }
}

/**
 * エントリが存在するかどうかを、接続後に親フォルダを調べて返します。
 *
 * @param activity 接続に使う {@link Activity}
 * @param entry    調べるエントリ
 * @param listener 結果の通知先
 */
public static void exists(Activity activity, final StorageEntry entry, final CommandListener listener) {
            LOGGER.trace("exists(Context, StorageEntry, CommandListener) - start");

            // The service is chosen from the storage type the entry returns from getAccount. The
            // chain runs in order: attach through the activity, then on success list the entry's
            // parent folder and match the name in existsFile, whose result reaches the caller's
            // listener.
            final StorageService service = getService(activity, entry.getAccount());
            service.attachActivity(activity, new CommandListener() {
                @Override
                protected void onSuccess() {
                    service.existsFile(entry.getParent(), entry.getName(), listener);
                }

                @Override
                protected void onFailure() {
                    // On attach failure, the result is set to FALSE and the listener is notified
                    // of the failure.
                    listener.setResult(Boolean.FALSE);
                    service.notifyFailure(listener);
                }
            });

            LOGGER.trace("exists(Context, StorageEntry, CommandListener) - end");
}

/**
 * 現在使用しているストレージタイプを返します。
 *
 * @return ストレージタイプ
 */
public StorageType getStorageType() {
            return this.storageType;
            }

/**
 * アカウント情報を取得します。
 *
 * @return アカウントのIDと名前
 */

public abstract StorageService.AccountInfo getAccount();

/**
 * サービスが利用可能かどうかを返します。
 *
 * @return 利用可能な場合は true
 */
public boolean isAvailable() {
            // The base reports every service as available; subclasses can override this.
            return true;
            }

/**
 * ファイル種別が既定の用途でサポートされているかどうかを返します。
 *
 * @param type ファイル種別
 * @return サポートされている場合は true
 */
public boolean isSupportedFileType(FileTypeMapper.FileType type) {
            return isSupportedFileType(type, FileTypeMapper.PrintMode.APP_DEFAULT);
}

/**
 * ファイル種別が指定された用途でサポートされているかどうかを返します。
 *
 * @param type        ファイル種別
 * @param supportType 用途
 * @return サポートされている場合は true
 */
public boolean isSupportedFileType(FileTypeMapper.FileType type, FileTypeMapper.PrintMode supportType) {
            boolean supported;
            // LF_PRINT checks FileTypeMapper.isAllowed. Every other mode, including the
            // APP_DEFAULT mode used by the one-argument overload, checks isSupported.
            switch (supportType) {
                case LF_PRINT:
                    supported = FileTypeMapper.isAllowed(type);
                    break;
                default:
                    supported = FileTypeMapper.isSupported(type);
                    break;
            }
            return supported;
}

/**
 * 一覧でサムネイルを取得するファイル種別かどうかを返します。フォルダと対応外の種別はアイコンのままです。
 *
 * @param type ファイル種別
 * @return 取得する場合は true
 */
public boolean canLoadThumbnail(FileTypeMapper.FileType type) {
            // Folders never load thumbnails; other types load them only when supported in the
            // default mode.
            return type != FileTypeMapper.FileType.FOLDER && isSupportedFileType(type);
}

/**
 * 接続状態を変更し、リスナーに通知します。
 */
public void setState(final ConnectionState newState) {
            LOGGER.trace("changeState(State) - start");

            // Setting the same state again does nothing: no eviction and no notification.
            if (this.state != newState) {
            this.state = newState;

            // ストレージ接続先からログアウトした場合、listenCacheを削除する
                if (this.state == ConnectionState.DISCONNECT || this.state == ConnectionState.UNAUTHORIZE) {
                    evictListenCache();
                }

                // Listeners are always called later on the handler thread, never inside setState
                // itself, even when setState runs on that same thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        LOGGER.trace("$Runnable.run() - start");

                        final Iterator<WeakReference<StorageListener>> loop = statusListeners.iterator();

                        while (loop.hasNext()) {
                            // A null here means the listener was collected. It is removed through
                            // the iterator so the list does not fill with dead references.
                            StorageListener listener = loop.next().get();

                            if (listener == null) {
                                loop.remove();
                            } else {
                                // The captured newState is passed rather than the current field.
                                // If the state changes again before this runs, each posted run
                                // still reports the state it was made for.
                                listener.onStateChanged(newState);
                            }
                        }

                        LOGGER.trace("$Runnable.run() - end");
                    }
                });
            }

            LOGGER.trace("changeState(State) - end");
        }

        /**
         * Установите обратный вызов уведомления о состоянии.<br>
         *
         * @param listener обратный вызов
         */
        public void addStatusListener(final StorageListener listener) {
            LOGGER.trace("setStatusListener(StatusListener) - start");

    // The add is posted as well, so the list changes only on the handler thread and the listener
    // is registered slightly after this call returns.
    handler.post(new Runnable() {
        @Override
        public void run() {
            LOGGER.trace("$Runnable.run() - start");

        // イベント通知先リストに追加
            statusListeners.add(new WeakReference<StorageListener>(listener));

            // 未接続以外なら即時コールバック
            if (state != ConnectionState.DISCONNECT) {
                // Sends CONNECT or UNAUTHORIZE right away, so a listener added after connecting
                // learns the state without waiting for a change. In DISCONNECT it waits for the
                // next change.
                listener.onStateChanged(state);
            }

            LOGGER.trace("$Runnable.run() - end");
        }
    });

            LOGGER.trace("setStatusListener(StatusListener) - end");
}

/**
 * 指定パスのエントリを取得します。
 *
 * @param path     パス（null の場合はルートパス）
 * @param listener 結果の通知先
 */
public void open(final String path, final CommandListener listener) {
            LOGGER.trace("open(String, CommandListener) - start");

            final String target = (path == null) ? rootPath : path;

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        // If getEntry throws, the error is recorded and entry stays unset, so the
                        // callback calls onFailure. A null entry returned without an exception
                        // also leads to onFailure.
                        listener.setEntry(getEntry(target));
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            // Cancellation is checked first, so it wins over any result the worker
                            // stored.
                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getEntry() != null) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("open(String, CommandListener) - end");
        }

        /**
         * Implemented by each storage. It is called on worker threads by open, openDefaultFolder,
         * createEntry, deleteEntry, downloadEntries, renameEntry, listen and existsFile, and those
         * callers treat a null entry as failure.
         */
        protected abstract StorageEntry getEntry(String path) throws Exception;

/**
 * Looks for a folder the user can add files to, first at rootPath and then down path one segment
 * at a time. The entry found is handed to the listener on a worker thread, with the result posted
 * back as in open.
 */
public void openDefaultFolder(final String path, final CommandListener listener){
            LOGGER.trace("openDefaultFolder(String, CommandListener) - start");

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        StorageEntry entry = getEntry(rootPath);
                        // The root is used as it is when it exists and grants the add right;
                        // otherwise the path is walked.
                        if(entry == null || entry.getAccessRights() == null || !entry.getAccessRights().getAllowAdd()) {
                            // ルートが使えない場合は path を1段ずつたどって探す
                            String[] directory = path.split((File.separatorChar == '\\') ? "\\\\" : File.separator);
                            StringBuffer target = new StringBuffer(rootPath);
                            // Example: rootPath "/root" and path "/a/b" split into "", "a" and
                            // "b". The empty part is skipped, then "/root/a" and "/root/a/b" are
                            // checked in turn, and the first that grants the add right becomes the
                            // entry. If neither does, the root entry found earlier is kept, even
                            // without that right, and gives onSuccess when it is not null.
                            for(int i = 0; i < directory.length; i++) {
                                if(!directory[i].equals("")) {
                                    // Avoids a doubled separator when rootPath already ends with
                                    // one, as with "/".
                                    if(!target.toString().endsWith(File.separator)) {
                                        target.append(File.separator);
                                    }
                                    target.append(directory[i]);
                                    StorageEntry candidate = getEntry(target.toString());
                                    if(candidate != null && candidate.getAccessRights() != null && candidate.getAccessRights().getAllowAdd()){
                                        entry = candidate;
                                        break;
                                    }
                                }
                            }
                        }
                        listener.setEntry(entry);
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getEntry() != null) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("openDefaultFolder(String, CommandListener) - end");
}

        /**
         * パスで指定されたストレージ上にファイルを作成します。<br>
         *
         * @param parentPath 親パス
         * @param name       作成するファイル名
         * @param type       作成するファイルの種別
         * @param file       アップロード対象のファイル
         * @param listener callback
         */
public void createEntry(final String parentPath, final String name, final FileTypeMapper.FileType type, final File file, final CommandListener listener) {
            LOGGER.trace("create(String, String, FileType, File, CommandListener) - start");

            final String target = (parentPath == null) ? rootPath : parentPath;

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        StorageEntry entry = getEntry(target);
                        // A file needs the add right on the parent and a folder needs the view
                        // right. Either refusal records a PERMISSION error, leaves entry unset and
                        // leads to onFailure.
                        if(type != FileTypeMapper.FileType.FOLDER && !entry.getAccessRights().getAllowAdd()) {
                            listener.setError(new StorageServiceException(
                                    StorageServiceException.ExceptionType.PERMISSION));
                        } else if(type == FileTypeMapper.FileType.FOLDER && !entry.getAccessRights().getAllowView()) {
                            listener.setError(new StorageServiceException(
                                    StorageServiceException.ExceptionType.PERMISSION));
                        } else {
                            // Success depends on the entry createFile returns; a null return gives
                            // onFailure with no error recorded.
                            listener.setEntry(createFile(target, name, type, file));
                        }
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getEntry() != null) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("create(String, String, FileType, File, CommandListener) - end");
}

/**
 * Called only after the rights check in createEntry has passed, with a parent path already
 * defaulted to rootPath.
 */
protected abstract StorageEntry createFile(String parentPath, String name, FileTypeMapper.FileType type, File file) throws Exception;

/**
 * Просмотрите данные внешней сети.
 *
 * @param path      исходное местоположение
 * @param keyword   фразы поиска
 * @param fileType  тип поиска
 * @param listener  обратный вызов
 * @see CommandListener
 */
public void search(final String path, final String keyword, final FileTypeMapper.FileType fileType, final CommandListener listener) {
            LOGGER.trace("search(String, String, CommandListener) - start");

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        // path is passed as given and not replaced by rootPath when null. An empty
                        // list counts as success; only a thrown exception or a null list gives
                        // onFailure.
                        listener.setEntries(searchFiles(path, keyword, fileType));
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getEntries() != null) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("search(String, String, CommandListener) - end");
}

protected abstract List<StorageEntry> searchFiles(String path, String keyword, final FileTypeMapper.FileType fileType) throws Exception;

/**
 * Удалить указанный путь хранения файлов на внешних ресурсах.
 *
 * @param path     пути
 * @param listener обратный вызов
 */
public void deleteEntry(final String path, final CommandListener listener) {
            LOGGER.trace("delete(String, CommandListener) - start");

            final String target = (path == null) ? rootPath : path;

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        StorageEntry entry = getEntry(path);
                        if(!entry.getAccessRights().getAllowDelete()) {
                            listener.setError(new StorageServiceException(
                                    StorageServiceException.ExceptionType.PERMISSION));
                        } else if (!deleteFile(target)) {
                            listener.setError(new IOException("deleteFile returned false: " + target));
                        }
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getError() == null) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("delete(String, CommandListener) - end");
}

/**
 * Returns false to report a failed delete without throwing; deleteEntry turns that into an error.
 */
protected abstract boolean deleteFile(String path) throws Exception;

/**
 * Загрузить файл с экстерно на указанный путь хранения.
 *
 * @param paths      путь для загрузки
 * @param dir        каталог сохранения
 * @param listener   обратный вызов
 * @see CommandListener  
 */
public void downloadEntries(final List<String>paths, final String dir, final CommandListener listener) {
            LOGGER.trace("download(List<String>, String, CommandListener) - start");

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        List<File> files = new ArrayList<File>();

                        // Paths are handled in order. The loop stops at the first path that cannot
                        // be viewed or whose download returns null, and files already fetched
                        // remain on disk.
                        for (String path : paths) {
                            StorageEntry entry = getEntry(path);
                            if(!entry.getAccessRights().getAllowView()) {
                                listener.setError(new StorageServiceException(
                                        StorageServiceException.ExceptionType.PERMISSION));
                                break;
                            } else {
                                // Each download goes into its own new directory, dir plus "/" plus
                                // a random UUID, so two paths with the same file name do not
                                // overwrite each other.
                                String tmpPath = dir + "/" + UUID.randomUUID();
                                FileUtils.createDirectory(tmpPath);
                                File file = downloadFile(path, tmpPath);
                                if (file == null) {
                                    break;
                                }

                                files.add(file);
                            }
                        }

                        // Files are reported only when every path produced one. With three paths
                        // and a null result for the second, the sizes are 3 and 1, files stays
                        // null and onFailure is called. An empty paths list gives 0 and 0, so an
                        // empty list is reported as success.
                        if (paths.size() == files.size()) {
                            listener.setFiles(files);
                        }
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getFiles() != null) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("download(List<String>, String, CommandListener) - end");
}

/**
 * Returning null ends the batch in downloadEntries, and the listener then gets onFailure.
 */
protected abstract File downloadFile(String path, String tmpDir) throws Exception;


        /**
         * listen のキャッシュをすべて削除します。
         */
public void evictListenCache(){
            LOGGER.trace("evictListenCache() - start");
        // Also reached from setState whenever the state becomes DISCONNECT or UNAUTHORIZE.
        this.listenCache.evictAll();
            LOGGER.trace("evictListenCache() - end");
        }

        /**
         * 指定パスのエントリと子エントリの一覧を取得します。<br>
         * キャッシュがある場合はキャッシュの内容を返します。
         *
         * @param parentPath 取得するパス（null の場合はルートパス）
         * @param listener   обратный вызов
         * @see CommandListener  
         */
public void listen(String parentPath, final CommandListener listener) {
            LOGGER.trace("listen(String, CommandListener) - start");

            // new File(...).getPath() normalizes the key, so "/a/b/" and "/a/b" share one cache
            // entry. A null path means rootPath.
            final String resolvedPath =
                    (parentPath == null) ? rootPath : new File(parentPath).getPath();

            // RenveMex と Karachi はキャッシュを使わずに毎回取得する
            if (storageType == StorageType.RENVEMEX || storageType == StorageType.KARACHI) {
                listenCache.evictAll();
            }

            // The lookup runs on the calling thread before the worker starts. A hit skips both
            // getEntry and listChildren and copies the cached listener's slots.
            final CommandListener cached = listenCache.get(resolvedPath);

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        if (cached == null) {
                            listener.setEntry(getEntry(resolvedPath));
                            listener.setEntries(listChildren(resolvedPath));
                        } else {
                            listener.setEntry(cached.getEntry());
                            listener.setEntries(cached.getEntries());
                        }
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getEntries() != null) {
                                // Only a successful, non-canceled listing is cached, and the
                                // listener object itself becomes the value, so its entry and
                                // entries are what later hits copy. Failed or canceled listings
                                // leave the cache unchanged.
                                listenCache.put(resolvedPath, listener);
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("listen(String, CommandListener) - end");
}

        /**
         * The list returned here is cached through the listener by listen and existsFile, and
         * existsFile scans it by name.
         */
        protected abstract List<StorageEntry> listChildren(String path) throws Exception;

        /**
         * Переименовать путь файла хранения на внешние ресурсы.
         *
         * @param path     пути
         * @param newName  после переименования имя
         * @param listener обратный вызов
         */
public void renameEntry(final String path, final String newName, final CommandListener listener) {
            LOGGER.trace("rename(String, String, CommandListener) - start");

            final String target = (path == null) ? rootPath : path;

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        StorageEntry entry = getEntry(path);
                        // Renaming needs the edit right. Without it a PERMISSION error is recorded
                        // and onFailure follows.
                        if(!entry.getAccessRights().getAllowEdit()) {
                            listener.setError(new StorageServiceException(
                                    StorageServiceException.ExceptionType.PERMISSION));
                        } else {
                            // The entry renameFile returns decides success; a null return gives
                            // onFailure.
                            listener.setEntry(renameFile(target, newName));
                        }
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getEntry() != null) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("rename(String, String, CommandListener) - end");
}

/**
 * Receives a path already defaulted to rootPath; the returned entry is what renameEntry reports.
 */
protected abstract StorageEntry renameFile(String path, String newName) throws Exception;

        /**
         * Возвращает существует ли файл со стоковым используются<br>
         *
         * @param parentPath исходное местоположение
         * @param name       имя файла для поиска
         * @param listener   обратный вызов
         */
public void existsFile(final String parentPath, final String name, final CommandListener listener) {
            LOGGER.trace("exists(String, String, FileType, File, CommandListener) - start");

            // The key is used as given, without the File normalization that listen applies, so
            // "/a/b/" and "/a/b" are looked up as different keys here.
            final String target = (parentPath == null) ? rootPath : parentPath;

            // Shares listenCache with listen, so a folder listed by either method is reused by the
            // other when the keys are equal.
            final CommandListener cached = listenCache.get(target);

            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");

                    try {
                        if (cached == null) {
                            listener.setEntry(getEntry(target));
                            listener.setEntries(listChildren(target));
                        } else {
                            listener.setEntry(cached.getEntry());
                            listener.setEntries(cached.getEntries());
                        }
                    } catch (Exception e) {
                        LOGGER.warn("$Runnable.run()", e);
                        listener.setError(e);
                    }

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getEntries() != null) {
                                listenCache.put(target, listener);
                                // Names are compared ignoring case, and the loop stops at the
                                // first match. With children "Report.PDF" and "memo.txt", the name
                                // "report.pdf" gives true, while an empty folder gives false. The
                                // result is set before onSuccess so the callback can read it
                                // through getResult.
                                Boolean result = false;
                                for(StorageEntry e : listener.getEntries()) {
                                    result = e.getName().equalsIgnoreCase(name);
                                    if(result) {
                                        break;
                                    }
                                }
                                listener.setResult(result);
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });

            LOGGER.trace("exists(String, String, FileType, File, CommandListener) - end");
}

/**
 * Fetches thumbnails for paths into saveDir on a worker thread and records each saved path in
 * thumbnailPaths for later calls on the same service.
 */
public void getThumbnails(final List<String> paths, final String saveDir, final CommandListener listener) {
            LOGGER.trace("getThumbnail(List<String>, String, CommandListener) - start");
            listener.start(new Runnable() {

                @Override
                public void run() {
                    LOGGER.trace("$Runnable.run() - start");
                    List<File> files = new ArrayList<File>();

                    for (String path : paths) {
                        // A path whose recorded value is the error marker or an existing file is
                        // not fetched again; its recorded value is added to the list as a File.
                        if (hasThumbnailError(path)) {
                            files.add(new File(thumbnailPaths.get(path)));
                        } else {
                            try {
                                // A null result ends the whole loop and leaves later paths
                                // unprocessed, while an exception only skips the current path and
                                // the loop goes on.
                                File file = fetchThumbnail(path, saveDir);
                                if (file != null) {
                                    files.add(file);
                                    thumbnailPaths.put(path, file.getPath());
                                } else {
                                    break;
                                }
                            } catch (Exception e) {
                                LOGGER.warn("$Runnable.run()", e);
                                // Only exceptions the subclass classes as lasting are recorded.
                                // Others leave the path unrecorded, so a later call tries it
                                // again.
                                if (isThumbnailFailure(e)) {
                                    thumbnailPaths.put(path, THUMBNAIL_DOWNLOAD_ERROR);
                                }
                            }
                        }
                    }

                    // Unlike the other commands, files is set here even when empty, so the
                    // callback decides by size: at least one file gives onSuccess and none gives
                    // onFailure.
                    listener.setFiles(files);

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            LOGGER.trace("$Runnable.run() - start");

                            if (listener.isCanceled()) {
                                listener.onCanceled();
                            } else if (listener.getFiles() != null && listener.getFiles().size() > 0) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                            LOGGER.trace("$Runnable.run() - end");
                        }
                    });

                    LOGGER.trace("$Runnable.run() - end");
                }
            });
            LOGGER.trace("getThumbnail(List<String>, String, CommandListener) - end");
}

    /**
     * ストレージからサムネイルを取得して返します。
     */
    protected abstract File fetchThumbnail(String path, String saveDir) throws Exception;

private boolean hasThumbnailError(String path){
            String filePath = thumbnailPaths.get(path);
            // True for the marker, or when FileUtils reports that the recorded path exists. A
            // thumbnail whose file was deleted is therefore fetched again.
            return THUMBNAIL_DOWNLOAD_ERROR.equals(filePath) || FileUtils.fileExists(filePath);
}

    /**
     * Maps a storage path to the local file its thumbnail was saved to, or to the error marker. It
     * lasts as long as the service and is not cleared by evictListenCache.
     */
    private HashMap<String, String> thumbnailPaths = new HashMap<String, String>();


/**
 * Copies file into dir under filename through file channels and returns the new File, or null when
 * a stream cannot be opened or the copy throws. An existing target file is truncated when
 * FileOutputStream opens it.
 */
protected static File copyContent(String dir, String filename, File file) {
            LOGGER.trace("copyContent(String, String, File) - start");

            FileInputStream in = null;
            FileOutputStream out = null;

            FileChannel inChannel = null;
            FileChannel outChannel = null;

            try {
            File toFile = new File(dir, filename);

            in = new FileInputStream(file);

            out = new FileOutputStream(toFile);

            inChannel = in.getChannel();

            outChannel = out.getChannel();

            // A single transferFrom call writes from position 0 and asks for the whole source size
            // as measured at this moment.
            outChannel.transferFrom(inChannel, 0, inChannel.size());

        LOGGER.trace("copyContent(String, String, File) - end");
            return toFile;
        } catch (FileNotFoundException e) {
            LOGGER.warn("copyContent(String, String, File)", e);
            LOGGER.error("copyContent(String, String, File) - error", e);

            return null;
        } catch (IOException e) {
            LOGGER.warn("copyContent(String, String, File)", e);
            LOGGER.error("copyContent(String, String, File) - error", e);

            return null;
        } finally {
        // Each close sits in its own try block, so a failure closing one channel or stream still
        // lets the rest close. Such failures are only logged and do not change the returned value.
        if (outChannel != null) {
        try {
        outChannel.close();
        } catch (IOException e) {
            LOGGER.warn("copyContent(String, String, File) - warn", e);
        }
        }

        if (inChannel != null) {
        try {
        inChannel.close();
        } catch (IOException e) {
            LOGGER.warn("copyContent(String, String, File) - warn", e);
        }
        }

        if (out != null) {
        try {
        out.close();
        } catch (IOException e) {
            LOGGER.warn("copyContent(String, String, File) - warn", e);
        }
        }

        if (in != null) {
        try {
        in.close();
        } catch (IOException e) {
            LOGGER.warn("copyContent(String, String, File) - warn", e);
        }
        }
        }
}

/**
 * Writes the stream into dir under filename and returns the File, or null on failure. The method
 * closes in in every case, so the caller hands over the stream.
 */
protected static File downloadContent(String dir, String filename, InputStream in) {
            LOGGER.trace("downloadContent(String, String, InputStream) - start");

            FileOutputStream out = null;

            try {
            byte[] buffer = new byte[BUFFER_SIZE];
            File toFile = new File(dir, filename);
            out = new FileOutputStream(toFile);
            int read = 0;

            // By InputStream's contract, read returns 0 only for an empty buffer, so with 2048
            // bytes this loop ends only at end of stream, when read returns -1.
            while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
            }

        LOGGER.trace("downloadContent(String, String, InputStream) - end");
            return toFile;
        } catch (FileNotFoundException e) {
            LOGGER.warn("downloadContent(String, String, InputStream)", e);
            LOGGER.error("downloadContent(String, String, InputStream) - error", e);

            return null;
        } catch (IOException e) {
            LOGGER.warn("downloadContent(String, String, InputStream)", e);
            LOGGER.error("downloadContent(String, String, InputStream) - error", e);

            return null;
        } finally {
        // The input is closed first, then the output; a failure closing one does not stop the
        // other from closing.
        if (in != null) {
        try {
        in.close();
        } catch (IOException e) {
            LOGGER.warn("downloadContent(String, String, InputStream) - warn", e);
        }
        }

        if (out != null) {
        try {
        out.close();
        } catch (IOException e) {
            LOGGER.warn("read(String, String)", e);
        }
        }
        }
}
}
