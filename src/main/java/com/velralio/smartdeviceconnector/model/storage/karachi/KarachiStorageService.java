/*
 * Exposes the printable documents of an RsiSession account as a flat, read-only storage listing.
 * listChildren signs in, waits for user info, requests the document status over HTTP and caches
 * the PRINTABLE entries it builds with KarachiEntry.fromJson. getEntry, searchFiles and
 * hasReservedEntry then read that cache and flag, and getAccount reads the session the listing
 * created. A listing must therefore run before those calls give useful results, and each new
 * listing replaces the cache. Attaching an activity or fragment succeeds at once, because signing
 * in happens only during listing.
 */
package com.velralio.smartdeviceconnector.model.storage.karachi;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.model.rsi.KarachiPrintJob;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;

import java.io.File;
import java.io.IOException;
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
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KarachiStorageService handle Module of Karachi storage operation
 */
public class KarachiStorageService extends StorageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(KarachiStorageService.class);
    /**
     * Path that getEntry treats as the root folder; it is also handed to the superclass as the
     * root path.
     */
    private static final String ROOT_FOLDER_ID = "root"; // NON-NLS

    /**
     * Printable entries from the last listing, searched by id in findEntry and by name in
     * searchFiles. The field stays null until the first listing or a call to clearEntries.
     */
    private List<KarachiEntry> entries;
    private Context context;
    /**
     * Session created by the most recent listing; getAccount reads its user info.
     */
    private RsiSession rsiService;
    /**
     * True when the last listing held at least one printable document flagged as reserved.
     */
    private boolean reservedFound;

    /**
     * Constructor
     * @param context context
     */
    public KarachiStorageService(Context context) {
        super(context, ROOT_FOLDER_ID);
        LOGGER.trace("KarachiStorageService(Activity) - start");
        this.storageType = StorageService.StorageType.KARACHI;
        // Starts as connected because there is no separate sign-in step before listing.
        setState(ConnectionState.CONNECT);
        this.context = context;

        LOGGER.trace("KarachiStorageService(Activity) - end");
    }

    /**
     * Reads the body as a JSON object and returns its docs array. A null body, a read failure, or
     * a missing or malformed docs field yields an empty array after logging, so the caller simply
     * lists nothing.
     */
    @Nonnull
    private JSONArray parseDocs(@Nonnull final Response response) {
        JSONArray output = new JSONArray();

        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() consumes the body, so it can be read only once.
                String result = responseBody.string();
                JSONObject jsonResult = (JSONObject) new JSONTokener(result).nextValue();
                output = jsonResult.getJSONArray("docs");
            }

        } catch (IOException ioe) {
            LOGGER.warn("[RSISession] json parse io exception.", ioe);

        } catch (JSONException je) {
            LOGGER.warn("[RSISession] json parse json exception.", je);
        }

        return output;
    }

    /**
     * Exact, case-sensitive match on the document id. Returns null when the cache is unset or
     * empty, or when no id matches.
     */
    private KarachiEntry findEntry(final String path) {
        if (entries != null && !entries.isEmpty()) {
            for (KarachiEntry entry : entries) {
                if (entry.getPath().equals(path)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * The path argument is ignored, since Karachi documents form one flat list rebuilt from the
     * server on every call. The method blocks the calling thread during sign-in and during the
     * HTTP call.
     */
    @Override
    protected List<StorageEntry> listChildren(String path) throws Exception {
        LOGGER.trace("listen(String) - start");
        // Reset first, so that a failed or signed-out listing leaves no stale reserved flag or
        // cached entries behind.
        reservedFound = false;
        entries = new ArrayList<>();

        List<StorageEntry> output = new ArrayList<>();
        // A fresh session is created for each listing, and getAccount later relies on this one.
        rsiService = new RsiSession(context);

        // When the session reports it is not signed in, the empty list is returned without
        // contacting the server.
        if (rsiService.isSignedIn()) {
            // AtomicBoolean, so a value the callback sets is seen by the polling loop below even
            // if the callback runs on another thread.
            final AtomicBoolean signInFailed = new AtomicBoolean();
            rsiService.signIn(new RsiSession.SignInCallback() {
                @Override
                public void onOAuthError(final RsiSession.OAuthError returnCode) {
                    LOGGER.error("[KarachiStorageService]CreateServiceErrorHandler returnCode : " + returnCode);
                    signInFailed.set(true);
                }

                @Override
                public void onResult(final RsiSession.SessionResult returnCode) {
                    LOGGER.trace("[KarachiStorageService]CreateServiceCompletedHandler returnCode : " + returnCode);
                    // An OK result clears the flag; any other result sets it, which ends the wait
                    // and fails the listing.
                    signInFailed.set(returnCode != RsiSession.SessionResult.RSI_SESSION_OK);
                }
            });

            // Blocks this thread, polling every 500 ms, until user info is available or the
            // sign-in has failed; a failed sign-in fails the listing.
            if (rsiService.getUserInfo() == null) {
                while (rsiService.getUserInfo() == null && !signInFailed.get()) {
                    Thread.sleep(500);
                }
                if (rsiService.getUserInfo() == null) {
                    throw new StorageServiceException(StorageServiceException.ExceptionType.NETWORK);
                }
            }

            // The status request is built by the print-job feature of the signed-in session.
            KarachiPrintJob karachiService = rsiService.getFeatures().createKarachiPrintJob();
            OkHttpClient client = new OkHttpClient();
            Request request = karachiService.buildStatusRequest();
            try {
                // Synchronous call on the current thread; an IOException here is turned into a
                // NETWORK StorageServiceException.
                final Response response = client.newCall(request).execute();
                JSONArray docList = parseDocs(response);
                for (int i = 0;i < docList.length() ;i++) {
                    KarachiEntry fileEntry  = KarachiEntry.fromJson(docList.getJSONObject(i));
                    // Only PRINTABLE documents are kept. For example, a record with status 3
                    // (PROCESSING), or with an unknown code whose status is null, is skipped, and
                    // its reserved flag does not count.
                    if (fileEntry.getStatus() == KarachiEntry.DocStatus.PRINTABLE) {
                        entries.add(fileEntry);
                        output.add(fileEntry);
                        if (fileEntry.isReserved()) {
                            reservedFound = true;
                        }
                    }
                }
            } catch (final IOException e) {
                LOGGER.error("listen(String)", e);
                throw new StorageServiceException(StorageServiceException.ExceptionType.NETWORK);
            }
            LOGGER.trace("listen(String) - end");

            return output;
        }
        return output;
    }

    /**
     * The root id gets a fresh folder entry. Any other path is looked up in the cache from the
     * last listing and yields null when it is not found there.
     */
    @Override
    protected StorageEntry getEntry(final String path) throws Exception {
        LOGGER.trace("open(String) - start");
        if (ROOT_FOLDER_ID.equals(path)) {
            LOGGER.trace("open(String) - end");
            return new KarachiEntry();
        } else {
            LOGGER.trace("open(String) - end");
            return findEntry(path);
        }
    }

    @Override
    protected StorageEntry createFile(final String path, final String name,
                                   final FileTypeMapper.FileType type, final File file) throws Exception {
        LOGGER.trace("create(String, String, FileType, File) - start");
        LOGGER.trace("create(String, String, FileType, File) - end");
        return null;
    }

    @Override
    protected StorageEntry renameFile(final String path, final String newName) throws Exception {
        LOGGER.trace("rename(String, String) - start");
        LOGGER.trace("rename(String, String) - end");
        return null;
    }

    @Override
    protected boolean deleteFile(final String path) throws Exception {
        LOGGER.trace("delete(String) - start");
        LOGGER.trace("delete(String) - end");
        return true;
    }

    @Override
    protected List<StorageEntry> searchFiles(final String path, final String keyword,
                                         final  FileTypeMapper.FileType type) throws Exception {
        LOGGER.trace("search(String, String, FileType) - start");
        List<StorageEntry> output = new ArrayList<>();
        // Matches keyword case-sensitively anywhere in the names of the cached entries; path and
        // type are not used. The entries must first have been set by a listing or by clearEntries.
        for (StorageEntry entry : entries) {
            if (entry.getName().contains(keyword)) {
                output.add(entry);
            }
        }
        LOGGER.trace("search(String, String, FileType) - end");
        return output;
    }

    @Override
    protected File downloadFile(final String remotePath, final String localPath) throws Exception {
        return new File(remotePath, localPath);
    }

    @Override
    protected File fetchThumbnail(final String path, final String destDir) throws Exception {
        LOGGER.trace("getThumbnail(String, String) - start");

        LOGGER.trace("getThumbnail(String, String) - end");
        return null;
    }

    /**
     * Marks the service connected and reports success at once; authentication happens through
     * RsiSession inside listChildren.
     */
    @Override
    protected void doAttachActivity(@Nonnull final Activity activity,
                                       @Nonnull final AuthCallback callback) {
        setState(ConnectionState.CONNECT);
        callback.onSuccess();
    }

    /**
     * Reports success without changing the connection state.
     */
    @Override
    protected void doAttachFragment(@Nonnull final Fragment fragment,
                                       @Nonnull final AuthCallback callback) {
        callback.onSuccess();
    }

    @Override
    protected boolean isThumbnailFailure(final Exception exception) {
        return false;
    }

    public void clearEntries() {
        // Empties the documents of the last listing, which openEntry and searchEntries read.
        entries = new ArrayList<>();
    }

    /**
     * Meaningful only after listChildren, which recomputes it on every call.
     */
    public boolean hasReservedEntry() {
        return reservedFound;
    }

    @Override
    public StorageService.AccountInfo getAccount() {
        // Needs a prior listing to have created rsiService with user info; that user's job id and
        // access token form the account.
        return new StorageService.AccountInfo(rsiService.getUserInfo().getJobId(), rsiService.getUserInfo().getAccessToken());
    }
}
