/*
 * Lists the signed-in RSI user's print jobs from a remote job service as storage entries, and
 * downloads a job's file to a local directory. listChildren signs in, waits for the session's user
 * info, requests the job list for the user's mime type and parses the JSON array into
 * RenveMexEntry objects. It caches those objects in items. getEntry, searchFiles and downloadFile
 * look entries up in that cache, so listChildren must run before them. downloadFile streams the
 * response body into a file whose path is checked to stay inside the target directory. getAccount
 * reads the session that listChildren creates.
 */
package com.velralio.smartdeviceconnector.model.storage.renveMex;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.model.rsi.PrintJobInfo;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renvemex.RenveMexUrlBuilder;
import renvemex.RenveMexUrlBuilder.RenveMexJsonKey;

/**
 *  Print Cloud Storage service.
 *
 */
public class RenveMexStorageService extends StorageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RenveMexStorageService.class);

    /**
     * root folderId.
     */
    private static final String ROOT_ID = "root";
    /**
     * Size in bytes of the chunk copied on each read in downloadFile.
     */
    private static final int BUFFER_SIZE = 2048;

    private Context context;

    /**
     * Job entries from the most recent listChildren call, replaced by a new list on each call.
     * findItem and searchFiles read this list, and it is null until the first listing.
     */
    private List<RenveMexEntry> items;
    /**
     * Created anew by each listChildren call; getAccount returns null until this is set and its
     * user info has loaded.
     */
    private RsiSession rsiService;
    /**
     * Builds both the job-list request used by listChildren and the file-data request used by
     * downloadFile.
     */
    private RenveMexUrlBuilder urlBuilder = new RenveMexUrlBuilder();

    /**
     * Constructor.
     *
     * @param context Context
     */
    public RenveMexStorageService(Context context) {
        super(context, ROOT_ID);
        LOGGER.trace("RenveMexStorageService(Activity) - start");

        storageType = StorageType.RENVEMEX;
        // The service is marked connected at once; signing in happens later, inside listChildren.
        setState(ConnectionState.CONNECT);
        this.context = context;
        LOGGER.trace("RenveMexStorageService(Activity) - start");
    }

    /**
     * Reads the whole body as one JSON array. A missing body, an I/O error or malformed JSON each
     * yield an empty array after a logged warning, so the caller sees zero jobs rather than an
     * exception.
     */
    @Nonnull
    private JSONArray parseJsonArray(@Nonnull final Response response) {
        JSONArray array = new JSONArray();
        try {
            final ResponseBody body = response.body();
            if (body != null) {
                array = new JSONArray(body.string());
            }
        } catch (final IOException e) {
            LOGGER.warn("[RSISession] json parse io exception.", e);
        } catch (final JSONException e) {
            LOGGER.warn("[RSISession] json parse json exception.", e);
        }
        return array;
    }

    /**
     * Linear scan of the cached jobs, comparing the id with each entry's path. Returns null when
     * the cache is null or empty, or when nothing matches.
     */
    private RenveMexEntry findItem(final String id) {
        if (items != null && items.isEmpty() == false) {
            for (final RenveMexEntry item : items) {
                if (item.getPath().equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }
    /**
     * Every thumbnail exception counts as a failure, whatever its type.
     */
    @Override
    protected boolean isThumbnailFailure(Exception e) {
        return true;
    }

    /**
     * itemId is not consulted, so every call returns the full job list. When the session is not
     * signed in, an empty list is returned and items is left as a new empty list.
     */
    @Override
    protected List<StorageEntry> listChildren(String itemId) throws Exception {
        LOGGER.trace("listen(String) - start");

        //JOBリスト全件を保持
        items = new ArrayList<>();
        List<StorageEntry> list = new ArrayList<>();

        rsiService = new RsiSession(context);

        if (rsiService.isSignedIn()) {
            // Set from either callback so the wait loop can stop early on failure. AtomicBoolean
            // makes a write from a callback thread visible to the polling thread.
            final AtomicBoolean signInFailed = new AtomicBoolean();
            //RSIサービスへ接続
            rsiService.signIn(new RsiSession.SignInCallback() {
                @Override
                public void onOAuthError(RsiSession.OAuthError returnCode) {
                    LOGGER.error("[RenveMexStorageService]CreateServiceErrorHandler returnCode : " + returnCode);
                    signInFailed.set(true);
                }

                @Override
                public void onResult(RsiSession.SessionResult returnCode) {
                    LOGGER.trace("[RenveMexStorageService]CreateServiceCompletedHandler returnCode : " + returnCode);
                    signInFailed.set(returnCode != RsiSession.SessionResult.RSI_SESSION_OK);
                }
            });

            //RSIサービス接続完了 && ユーザー情報取得 (jobID と mimeType) ができていない場合待機
            if (rsiService.getUserInfo() == null) {
                // Polls every 500 ms until user info is available or the sign-in has failed,
                // blocking the calling thread; a failed sign-in fails the listing.
                while (rsiService.getUserInfo() == null && !signInFailed.get()) {
                    //RSIサービス接続完了 && ユーザー情報取得 (jobID と mimeType) ができていない場合待機
                    Thread.sleep(500);
                }
                // User info that is still null after the loop means sign-in failed; this is
                // reported as a network error.
                if (rsiService.getUserInfo() == null) {
                    throw new StorageServiceException(StorageServiceException.ExceptionType.NETWORK);
                }
            }

            PrintJobInfo userInfo;
            userInfo = rsiService.getUserInfo();
            // The job list is queried by the mime type held in the session's user info.
            Request request = urlBuilder.createFindJobsRequest(userInfo.getMimeType());
            String code = "";
            String fileName = "";
            String expDate = "";
            String id = "";
            int printCount = 0;
            OkHttpClient client = new OkHttpClient();

            try {
                final Response response = client.newCall(request).execute();
                final JSONArray jsonArray = parseJsonArray(response);
                // Each array element becomes one entry. A non-object element makes getJSONObject
                // throw JSONException, which the IOException catch does not handle, so it
                // propagates out of listChildren.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject json = jsonArray.getJSONObject(i);
                    // Each field is read only when JsonUtils.k returns true for that key.
                    if (JsonUtils.k(json, RenveMexJsonKey.CODE.toString())) {
                        code = json.getString(RenveMexJsonKey.CODE.toString());
                    }
                    if (JsonUtils.k(json, RenveMexJsonKey.FILE_NAME.toString())) {
                        fileName = json.getString(RenveMexJsonKey.FILE_NAME.toString());

                        // Change extension to pdf
                        if (fileName != null) {
                            int extensionIndex = fileName.lastIndexOf(".");
                            // Examples: "report.docx" has its dot at index 6, giving "report.pdf".
                            // ".bashrc" has its dot at index 0, which is not > 0, giving
                            // ".bashrc.pdf". "notes" has no dot (-1), giving "notes.pdf".
                            if (extensionIndex > 0) {
                                fileName = fileName.substring(0, extensionIndex).concat(".pdf");
                            } else {
                                fileName = fileName.concat(".pdf");
                            }
                        }
                    }
                    if (JsonUtils.k(json, RenveMexJsonKey.EXP_DATE.toString())) {
                        expDate = json.getString(RenveMexJsonKey.EXP_DATE.toString());
                    }
                    if (JsonUtils.k(json, RenveMexJsonKey.ID.toString())) {
                        id = json.getString(RenveMexJsonKey.ID.toString());
                    }

                    // A print count that is present but not an int sets printCount to 0 instead of
                    // failing the listing.
                    if (JsonUtils.k(json, RenveMexJsonKey.PRINT_COUNT.toString())) {
                        try {
                            printCount = json.getInt(RenveMexJsonKey.PRINT_COUNT.toString());
                        } catch (final JSONException e) {
                            LOGGER.warn("json parse io exception.", e);
                            printCount = 0;
                        }
                    }
                    // The same object goes into both the cache and the returned list, so later
                    // lookups return these instances.
                    RenveMexEntry item = new RenveMexEntry(fileName, code, expDate, id, printCount);
                    items.add(item);
                    list.add((StorageEntry) item);
                }
            } catch (IOException e) {
                LOGGER.error("listen(String)", e);
                throw new StorageServiceException(StorageServiceException.ExceptionType.NETWORK);
            }

            LOGGER.trace("listen(String) - end");
        }

        return list;
    }

    /**
     * Re-marks the service connected and reports success at once; no login screen is shown.
     */
    @Override
    protected void doAttachActivity(@Nonnull Activity activity, @Nonnull AuthCallback callback) {
        setState(ConnectionState.CONNECT);
        callback.onSuccess();
    }

    /**
     * Reports success at once; unlike doAttachActivity, the connection state is left unchanged.
     */
    @Override
    protected void doAttachFragment(@Nonnull Fragment fragment, @Nonnull AuthCallback callback) {
        callback.onSuccess();
    }

    @Override
    protected StorageEntry getEntry(String itemId) throws Exception {
        LOGGER.trace("open(String) - start");

        // The root id yields a RenveMexEntry built with no arguments. Any other id is looked up in
        // the cache and may come back null.
        if (ROOT_ID.equals(itemId)) {
            LOGGER.trace("open(String) - end");
            return new RenveMexEntry();
        } else {
            LOGGER.trace("open(String) - end");
            return findItem(itemId);
        }
    }

    @Override
    protected StorageEntry renameFile(String itemId, String name) throws Exception {
        LOGGER.trace("rename(String, String) - start");

        LOGGER.trace("rename(String, String) - end");
        return null;
    }

    /**
     * Case-sensitive substring match on entry names across the whole cache; dirId and type are
     * ignored. items must already have been set by listChildren.
     */
    @Override
    protected List<StorageEntry> searchFiles(String dirId, String search, FileTypeMapper.FileType type) throws Exception {
        LOGGER.trace("search(String, String, FileType) - start");

        List<StorageEntry> list = new ArrayList<>();

        for (StorageEntry entry : items) {
            if (entry.getName().contains(search)) {
                list.add(entry);
            }
        }

        LOGGER.trace("search(String, String, FileType) - end");
        return list;
    }

    @Override
    protected StorageEntry createFile(String dirId, String name, FileTypeMapper.FileType type, File file) throws Exception {
        LOGGER.trace("create(String, String, FileType, File) - start");

        LOGGER.trace("create(String, String, FileType, File) - end");
        return null;
    }

    @Override
    protected boolean deleteFile(String itemId) throws Exception {
        LOGGER.trace("delete(String) - start");

        LOGGER.trace("delete(String) - end");
        return true;
    }

    @Override
    protected File downloadFile(String itemId, String localDirName) throws Exception {
        LOGGER.trace("download(String, String) - start");

        // An id missing from the cache, as before any listing, returns null instead of throwing.
        RenveMexEntry item = findItem(itemId);
        if (item == null) {
            LOGGER.error("download(String, String) - not initialized");
            return null;
        }

        // the entry keeps the job's release code as its title (its path is the job id)
        Request request = urlBuilder.createFileDataRequest(item.getTitle());
        InputStream input = null;
        FileOutputStream output = null;

        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        // A non-2xx status closes the response and throws before any local file is created.
        if (!response.isSuccessful()) {
            LOGGER.error("download(String, String) - http status " + response.code());
            response.close();
            throw new StorageServiceException(StorageServiceException.ExceptionType.OTHER);
        }
        // The local file takes the entry's name, which the listing has already rewritten to end in
        // ".pdf".
        File localFile = new File(localDirName, item.getName());
        // Rejects names that resolve outside localDirName, such as ones with "../" segments, and
        // returns null without writing anything.
        if (!isInsideDirectory(new File(localDirName, ""), localFile)) {
            LOGGER.error("download(String, String) - invalid file name");
            return null;
        }

        try {
            // With a null body nothing is written and no file is created, yet localFile is still
            // returned.
            if (response.body() != null) {
                input = response.body().byteStream();
                // 入出力ファイルのラッパを取得
                input = new BufferedInputStream(input);
                output = new FileOutputStream(localFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                // 読み取りサイズを格納する変数
                int bytesRead;
                // 入力ファイルを読み込み
                while ((bytesRead = input.read(buffer)) > 0) {
                    // 出力ファイルへ書き込み
                    output.write(buffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            LOGGER.error("download(String, String, InputStream) - error", e);
            throw new StorageServiceException(StorageServiceException.ExceptionType.NETWORK);
        } finally {
            // Errors while closing a stream are reported as OTHER, apart from the NETWORK type
            // used when a read or write fails.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOGGER.warn("downloadContent(String, String, InputStream) - warn", e);
                    throw new StorageServiceException(StorageServiceException.ExceptionType.OTHER);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LOGGER.warn("read(String, String)", e);
                    throw new StorageServiceException(StorageServiceException.ExceptionType.OTHER);
                }
            }
        }

        return localFile;
    }

    /**
     * Walks up from the file's canonical parent, looking for the canonical base directory. Example
     * with dir "/data/x": the name "a.pdf" has parent "/data/x", which matches, so the result is
     * true. The name "../y" resolves to "/data/y", whose ancestors "/data" and "/" never match, so
     * the result is false.
     */
    private static boolean isInsideDirectory(final File dir, final File file) throws IOException {
        final File base = dir.getCanonicalFile();
        File current = file.getCanonicalFile().getParentFile();
        while (current != null) {
            if (current.equals(base)) {
                return true;
            }
            current = current.getParentFile();
        }
        return false;
    }

    /**
     * Built from the session's job id and mime type; null before listChildren has created a
     * session whose user info is loaded.
     */
    @Override
    public StorageService.AccountInfo getAccount() {
        if (rsiService != null && rsiService.getUserInfo() != null) {
            return new StorageService.AccountInfo(rsiService.getUserInfo().getJobId(), rsiService.getUserInfo().getMimeType());
        } else {
            return null;
        }
    }

    /**
     * No thumbnail request is made; null is returned for every item.
     */
    @Override
    protected File fetchThumbnail(String itemId, String dir) throws Exception {
        LOGGER.trace("getThumbnail(String, String) - start");
        LOGGER.trace("getThumbnail(String, String) - end");
        return null;
    }
}
