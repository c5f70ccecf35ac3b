/*
 * Implements a storage back end that lists, looks up, renames, deletes, searches, creates,
 * downloads and thumbnails files on a remote folder service, using two clients built from the
 * stored account when it is marked connected. Each operation starts an asynchronous client call
 * with a listener that fills a ResponseLatch and counts it down, then blocks in await() and turns
 * a failed result into a StorageServiceException through toStorageServiceException. JSON replies
 * are read field by field through parseObject with JsonKey names, and listed items become
 * LynxEntry objects. The clients must exist before any operation runs, so the constructor or
 * doAttachFragment has to find the account marked connected first. Office documents and some image
 * formats are downloaded as server-side conversion jobs whose results are fetched in a second
 * request.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx;

import static com.velralio.smartdeviceconnector.model.storage.lynx.api.LynxApiClient.OperationType.GET_RESULT;
import static com.velralio.smartdeviceconnector.model.storage.lynx.api.LynxApiClient.OperationType.START_ASYNC;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException;
import com.velralio.smartdeviceconnector.model.storage.StorageServiceException.ExceptionType;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.CapabilitiesResultCallback;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.DownloadFileHttpResponseListener;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.GetAttributeHttpResponseListener;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.GetImageHttpResponseListener;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.GetPdfHttpResponseListener;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.GetThumbnailHttpResponseListener;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.ItfolderService;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.LoginResultCallback;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.LogoutResultCallback;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.LynxApiClient.ContentType;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.LynxFolderApi;
import com.velralio.smartdeviceconnector.model.storage.lynx.api.RenameResultListener;
import com.velralio.smartdeviceconnector.model.util.DeviceFeatures;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zenrifen.LoginLauncher;
import settings.ConnectionStatusSetting;
import settings.PasscodeSettingKey;

/**
 * Connection state follows the stored account: CONNECT when its connected flag is set and the
 * clients are built, UNAUTHORIZE when the flag is unset or after logout. The blocking operations
 * all share the two client fields.
 */
public class LynxStorageService extends StorageService {

    private static final int VERSION = 1;
    static final Logger LOGGER = LoggerFactory.getLogger(LynxStorageService.class);
    public static final int REQUEST_CODE = 51;
    /**
     * Root marker: getEntry answers it without a request, deleteFile refuses it, and createFile
     * adds no separator after it.
     */
    static final String ROOT_PATH = "/";
    /**
     * Attribute listings, uploads, thumbnails and the two-step conversion downloads go through
     * this client.
     */
    private ItfolderService httpClient = null;
    /**
     * Rename, delete and folder creation go through this client; both fields stay null until a
     * connected account has been read.
     */
    private LynxFolderApi fileClient = null;
    /**
     * Error codes arrive from the server as plain message strings. toStorageServiceException maps
     * the first seven to exception types, and the last three are the codes isThumbnailFailure
     * treats as thumbnail failures.
     */
    private static final String ERROR_NO_READ_PERMISSION = "error.no_read_permission";
    private static final String ERROR_NO_WRITE_PERMISSION = "error.no_write_permission";
    private static final String ERROR_OUT_OF_ACCESSIBLE_AREA = "error.out_of_accessible_area";
    private static final String ERROR_EXTERNAL_NAS_CONNECTION = "error.external_nas_connection_error";
    private static final String ERROR_NO_DISK_SPACE = "error.no_disk_space";
    private static final String ERROR_REQ_ENTITY_TOO_LARGE = "error.req_entity_too_large";
    private static final String ERROR_ACCESS_LOCATION_REQUIRED = "error.access_location_required";
    private static final String ERROR_NO_SUPPORTED_FILE = "error.no_supported_file";
    private static final String ERROR_PASSWORD_PROTECTED = "error.password_protected";
    private static final String ERROR_INVALID_FILE = "error.invalid_file";
    /**
     * Built once when the class loads, so the HEIF check runs a single time per process.
     * isSupportedFileType and searchFiles both filter against this set.
     */
    private static final Set<FileType> SUPPORTED_FILE_TYPES = new HashSet<FileType>() {{
        add(FileType.PDF);
        add(FileType.JPEG);
        add(FileType.PNG);
        add(FileType.TIFF);
        add(FileType.BMP);
        add(FileType.DOC);
        add(FileType.PPT);
        add(FileType.XLS);
        if (DeviceFeatures.isHeifSupported()) {
            add(FileType.HEIF);
        }
    }};

    // Waits for one asynchronous response and keeps its outcome.
    private class ResponseLatch extends CountDownLatch {
        /**
         * The listener sets these fields before countDown(). CountDownLatch makes those writes
         * visible to the thread returning from await(). Because success starts false, a response
         * whose listener never sets it reads as a failure.
         */
        private boolean success = false;
        private JSONObject json = null;
        private ByteArrayInputStream stream = null;
        private String error = null;

        public ResponseLatch() {
            // A count of one means the first countDown() from a listener releases the waiting
            // operation; further countDown() calls have no effect.
            super(1);
        }

        public ByteArrayInputStream getStream() {
            return stream;
        }

        public JSONObject getJson() {
            return json;
        }

        public String getError() {
            return error;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setStream(ByteArrayInputStream stream) {
            this.stream = stream;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        public void setError(String error) {
            this.error = error;
        }
    }

    /**
     * The clients are built only if the stored account is marked connected. Otherwise httpClient
     * and fileClient stay null until doAttachFragment() builds them, and any operation before
     * that fails with a NullPointerException.
     */
    public LynxStorageService(Context context) {
        super(context, ROOT_PATH);
        LOGGER.trace("LynxStorageService(Context) - start");
        storageType = StorageType.LYNX;

        SettingInterface setting = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
        Boolean isConnected = (Boolean) setting.getValue(ConnectionStatusSetting.IS_CONNECTED.getKey());
        if (isConnected) {
            String dev_addr = (String) setting.getValue(ConnectionStatusSetting.IP_HOST.getKey());
            String user_name = (String) setting.getValue(ConnectionStatusSetting.USER_NAME.getKey());
            String user_password = (String) setting.getValue(ConnectionStatusSetting.USER_PASSWORD.getKey());
            String device_id = (String) setting.getValue(ConnectionStatusSetting.DEVICE_ID.getKey());
            // The same address, user, password and device id feed both clients. Keep this block in
            // step with doAttachFragment(), which repeats it.
            httpClient = new ItfolderService(dev_addr, user_name, user_password, device_id, true);
            fileClient = new LynxFolderApi(dev_addr, user_name, user_password, device_id);
            // The state is set here directly, so a service built while the account is connected
            // can be used without attaching a fragment first.
            setState(ConnectionState.CONNECT);
        } else {
            setState(ConnectionState.UNAUTHORIZE);
        }
        LOGGER.trace("LynxStorageService(Context) - end");
    }

    @Override
    public AccountInfo getAccount() {
        // No account details are exposed; callers always receive null.
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the stored connected flag on each call rather than the service's state, so it can
        // be true while the clients are still null if the flag was set after this service was
        // built.
        LOGGER.trace("isAuthenticated() - start");
        SettingInterface setting = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
        Boolean isConnected = (Boolean) setting.getValue(ConnectionStatusSetting.IS_CONNECTED.getKey());
        LOGGER.trace("isAuthenticated() - end");
        return isConnected;
    }

    @Override
    protected boolean isThumbnailFailure(Exception e) {
        // Matches the raw server code that fetchThumbnail passes as the message of its plain
        // Exception. Only those three codes count as thumbnail failures, and a null message gives
        // false.
        String message = e.getMessage();
        return ERROR_NO_SUPPORTED_FILE.equals(message) || ERROR_PASSWORD_PROTECTED.equals(message)
            || ERROR_INVALID_FILE.equals(message);
    }

    @Override
    protected void doAttachActivity(@Nonnull Activity activity, @Nonnull AuthCallback callback) {
        // Marks the service connected and reports success without reading the account or building
        // clients. Later operations rely on clients already made by the constructor or
        // doAttachFragment.
        setState(ConnectionState.CONNECT);
        callback.onSuccess();
    }

    @Override
    protected void doAttachFragment(@Nonnull Fragment fragment, @Nonnull AuthCallback callback) {
        LOGGER.trace("login(Fragment) - start");
        SettingInterface setting = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
        Boolean isConnected = (Boolean) setting.getValue(ConnectionStatusSetting.IS_CONNECTED.getKey());
        // Rebuilds both clients from the current account each time a fragment attaches, so changed
        // address or credentials take effect from here on.
        if (isConnected) {
            String dev_addr = (String) setting.getValue(ConnectionStatusSetting.IP_HOST.getKey());
            String user_name = (String) setting.getValue(ConnectionStatusSetting.USER_NAME.getKey());
            String user_password = (String) setting.getValue(ConnectionStatusSetting.USER_PASSWORD.getKey());
            String device_id = (String) setting.getValue(ConnectionStatusSetting.DEVICE_ID.getKey());
            httpClient = new ItfolderService(dev_addr, user_name, user_password, device_id, true);
            fileClient = new LynxFolderApi(dev_addr, user_name, user_password, device_id);
            setState(ConnectionState.CONNECT);
            callback.onSuccess();
        } else {
            // With no connected account, the login screen is launched from the fragment. Neither
            // callback method is called in this branch.
            LoginLauncher.startZenriFen(fragment);
        }
        LOGGER.trace("login(Fragment) - end");

    }

    @Override
    public void logout() {
        LOGGER.trace("logout() - start");
        SettingInterface setting = SettingFactory.createSetting(SettingType.LYNX_ACCOUNT, null);
        setting.reset();
        setting = SettingFactory.createSetting(SettingType.PASSCODE, null);
        // The cast unboxes the stored value, so the passcode flag must be present as a Boolean;
        // the passcode setting is reset only when this flag is true.
        boolean isPasscodeExist = (boolean) setting.getValue(PasscodeSettingKey.LYNX_IS_EFECTIVE_PASSCODE.getKey());
        if (isPasscodeExist) {
            setting.reset();
        }
        // Only local settings and state change here; no server call is made.
        setState(ConnectionState.UNAUTHORIZE);
        LOGGER.trace("logout() - end");
    }

    @Override
    protected List<StorageEntry> listChildren(String path) throws Exception {
        LOGGER.trace("listen(String) - start");

        // One latch per call: the listener fills it from the client's callback while this thread
        // blocks in await().
        ResponseLatch responseLatch = new ResponseLatch();
        GetAttributeHttpResponseListener getAttr = new GetAttributeHttpResponseListener() {
            @Override
            public void onAttributeResult(boolean success, JSONObject response, String errorMessage) {
                LOGGER.trace("$GetAttributeHttpResponseListener.onRequestResponded(boolean, JSONObject, String) - start");

                responseLatch.setSuccess(success);
                responseLatch.setJson(response);
                responseLatch.setError(errorMessage);

                responseLatch.countDown();
                LOGGER.trace("$GetAttributeHttpResponseListener.onRequestResponded(boolean, JSONObject, String) - end");
            }
        };
        // The reply's filelist array is treated as the children of the folder at path.
        httpClient.getAttribute(path, getAttr);
        try {
            // If the wait is interrupted before the callback runs, success is still false. The
            // check below then throws an exception built from a null error, which maps to NETWORK.
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("listen(String)", e);
        }

        if (!responseLatch.isSuccess()) {
            StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
            throw storageServiceException;
        }

        // A missing or non-array filelist makes parseObject return null, and the method then
        // returns an empty list instead of failing.
        JSONArray entries = (JSONArray) parseObject(responseLatch.getJson(), JsonKey.FILELIST);
        List<StorageEntry> results = new ArrayList<>();
        if (entries != null) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject json = entries.getJSONObject(i);
                // parseObject returns null when folder_type is absent, and the cast then makes
                // equals() throw a NullPointerException. Every listed entry is expected to carry
                // this key.
                if (!((String) parseObject(json, JsonKey.FOLDER_TYPE)).equals("trash")) {
                    // Each kept child is built with the listed folder's path as its parent.
                    results.add(new LynxEntry(path, json));
                }
            }
        }
        LOGGER.trace("listen(String) - end");
        return results;
    }

    @Override
    protected StorageEntry getEntry(String path) throws Exception {
        LOGGER.trace("open(String) - start");
        // The root has no parent to list, so it is answered with an empty LynxEntry and no
        // request.
        if (ROOT_PATH.equals(path)) {
            LOGGER.trace("open(String) - end");
            return new LynxEntry();
        }
        ResponseLatch responseLatch = new ResponseLatch();
        // This listener records no error text because a failure here makes the method return null
        // rather than throw.
        GetAttributeHttpResponseListener getAttr = new GetAttributeHttpResponseListener() {
            @Override
            public void onAttributeResult(boolean success, JSONObject response, String errorMessage) {
                LOGGER.trace("$GetAttributeHttpResponseListener.onRequestResponded(boolean, JSONObject, String) - start");

                responseLatch.setSuccess(success);
                responseLatch.setJson(response);

                responseLatch.countDown();
                LOGGER.trace("$GetAttributeHttpResponseListener.onRequestResponded(boolean, JSONObject, String) - end");
            }
        };
        // An entry is found by listing its parent: for /docs/a.pdf the folder /docs is requested,
        // and each of its children is compared against the requested path.
        String parentPath = new File(path).getParent();
        httpClient.getAttribute(parentPath, getAttr);
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("open(String)", e);
        }

        // Stays null when the request fails or is interrupted, or when no child's path equals the
        // requested one, so callers must handle null. Unlike listChildren, trash entries are not
        // skipped here.
        StorageEntry result = null;
        if (responseLatch.isSuccess()) {
            JSONArray entries = (JSONArray) parseObject(responseLatch.getJson(), JsonKey.FILELIST);
            if (entries != null) {
                for (int i = 0; i < entries.length(); i++) {
                    LynxEntry entry = new LynxEntry(parentPath, entries.getJSONObject(i));
                    if (path.equals(entry.getPath())) {
                        result = entry;
                        break;
                    }
                }
            }
        }
        LOGGER.trace("open(String) - end");
        return result;
    }

    @Override
    protected StorageEntry renameFile(String fromPath, String toName) throws Exception {
        LOGGER.trace("rename(String, String) - start");
        ResponseLatch responseLatch = new ResponseLatch();
        RenameResultListener resultListener = new RenameResultListener() {
            @Override
            public void handleResult(boolean success, String errorMessage) {
                LOGGER.trace("$RenameHttpResponseListener.onRequestResponded(boolean, String) - start");

                responseLatch.setSuccess(success);
                responseLatch.setError(errorMessage);

                responseLatch.countDown();
                LOGGER.trace("$RenameHttpResponseListener.onRequestResponded(boolean, String) - end");
            }
        };
        // Rename goes through fileClient, which also takes the context; the result arrives in
        // resultListener.
        fileClient.rename(fromPath, toName, context, resultListener);
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("rename(String, String)", e);
        }
        if (!responseLatch.isSuccess()) {
            StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
            throw storageServiceException;
        }
        // The renamed entry is read back from the server by rebuilding its path: renaming
        // /docs/a.pdf to b.pdf looks up /docs/b.pdf. The result is null if the parent listing does
        // not show it.
        StorageEntry entry = getEntry(new File(fromPath).getParent() + File.separator + toName);
        LOGGER.trace("rename(String, String) - end");
        return entry;
    }

    @Override
    protected boolean deleteFile(String path) throws Exception {
        LOGGER.trace("delete(String) - start");
        // The root is never deleted; false is returned without a request.
        if (ROOT_PATH.equals(path)) {
            LOGGER.trace("delete(String) - end");
            return false;
        }
        ResponseLatch responseLatch = new ResponseLatch();
        CapabilitiesResultCallback resultCallback = new CapabilitiesResultCallback() {
            @Override
            public void onResult(boolean success, String error) {
                LOGGER.trace("$DeleteHttpResponseListener.onRequestResponded(boolean, String) - start");

                responseLatch.setSuccess(success);
                responseLatch.setError(error);
                responseLatch.countDown();
                LOGGER.trace("$DeleteHttpResponseListener.onRequestResponded(boolean, String) - end");
            }
        };
        fileClient.delete(path, context, resultCallback);
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("delete(String)", e);
        }
        if (!responseLatch.isSuccess()) {
            StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
            throw storageServiceException;
        }
        LOGGER.trace("delete(String) - end");
        // Every failure has already thrown above, so this returns true whenever it is reached.
        return responseLatch.isSuccess();
    }

    @Override
    protected List<StorageEntry> searchFiles(String path, String keyword, FileType type) throws Exception {
        LOGGER.trace("search(String, String, FileType) - start");
        // pathList holds only the starting path and nothing is added inside the loop. One listing
        // is requested, and only the direct children of path are searched.
        List<String> pathList = new ArrayList<String>();
        pathList.add(path);
        // ret is created after the first successful listing, so a search that does not throw
        // returns a list, possibly empty.
        List<StorageEntry> ret = null;
        for (int i = 0; i < pathList.size(); i++) {
            String uri = pathList.get(i);
            ResponseLatch responseLatch = new ResponseLatch();
            GetAttributeHttpResponseListener getAttr = new GetAttributeHttpResponseListener() {
                @Override
                public void onAttributeResult(boolean success, JSONObject response, String errorMessage) {
                    LOGGER.trace("$GetAttributeHttpResponseListener.onRequestResponded(boolean, JSONObject, String) - start");

                    responseLatch.setSuccess(success);
                    responseLatch.setJson(response);
                    responseLatch.setError(errorMessage);

                    responseLatch.countDown();
                    LOGGER.trace("$GetAttributeHttpResponseListener.onRequestResponded(boolean, JSONObject, String) - end");
                }
            };
            httpClient.getAttribute(uri, getAttr);
            try {
                responseLatch.await();
            } catch (InterruptedException e) {
                LOGGER.warn("search(String, String, FileType)", e);
            }
            // Any failed listing ends the whole search with the mapped exception; no partial
            // results are returned.
            if (!responseLatch.isSuccess()) {
                StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
                throw storageServiceException;
            }

            JSONArray entries = (JSONArray) parseObject(responseLatch.getJson(), JsonKey.FILELIST);
            if (ret == null) {
                ret = new ArrayList<StorageEntry>();
            }
            if (entries != null) {
                for (int j = 0; j < entries.length(); j++) {
                    StorageEntry item = new LynxEntry(path, entries.getJSONObject(j));
                    // Matching is case-insensitive under the root locale, and a null or empty
                    // keyword matches every name. For example, keyword "Rep" matches "Monthly
                    // report.pdf" because both sides become "rep" and "monthly report.pdf".
                    boolean isMatchedKeyword = TextUtils.isEmpty(keyword) || item.getName().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
                    // Only items whose type is in SUPPORTED_FILE_TYPES are kept; FOLDER is not in
                    // that set.
                    if (isMatchedKeyword && isSupportedFileType(item.getType())) {
                        ret.add(item);
                    }
                }
            }
        }
        LOGGER.trace("search(String, String, FileType) - end");
        return ret;
    }

    @Override
    protected StorageEntry createFile(String parentPath, String fileName, FileType type, File file) throws Exception {
        LOGGER.trace("create(String, String, FileType, File) - start");
        ResponseLatch responseLatch = new ResponseLatch();
        // No separator is added after the root. Parent / with name x gives /x, while parent /docs
        // gives /docs/x.
        String destPath = parentPath + (parentPath.equals(ROOT_PATH) ? "" : File.separator) + fileName;
        // Folders are created through fileClient and need no local file. Any other type uploads
        // the local file through httpClient, so file must be non-null in that branch.
        if (type == FileType.FOLDER) {
            LogoutResultCallback createFolderListener = new LogoutResultCallback() {
                @Override
                public void onResult(boolean success, String errorMessage) {
                    LOGGER.trace("$CreateFolderHttpResponseListener.onRequestResponded(boolean, String) - start");

                    responseLatch.setSuccess(success);
                    responseLatch.setError(errorMessage);

                    responseLatch.countDown();
                    LOGGER.trace("$CreateFolderHttpResponseListener.onRequestResponded(boolean, String) - end");
                }
            };
            fileClient.createFolder(destPath, context, createFolderListener);
        } else {
            LoginResultCallback uploadFileListener = new LoginResultCallback() {
                @Override
                public void onResult(boolean success, String errorMessage) {
                    LOGGER.trace("$UploadFileHttpResponseListener.onRequestResponded(boolean, String) - start");

                    responseLatch.setSuccess(success);
                    responseLatch.setError(errorMessage);

                    responseLatch.countDown();
                    LOGGER.trace("$UploadFileHttpResponseListener.onRequestResponded(boolean, String) - end");
                }
            };
            httpClient.uploadFile(file.getPath(), destPath, context, uploadFileListener);
        }
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("create(String, String, FileType, File)", e);
        }
        if (!responseLatch.isSuccess()) {
            StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
            throw storageServiceException;
        }
        // A new folder is read back from the server with getEntry, which may return null. An
        // uploaded file is described from the local file without another request.
        StorageEntry entry = type == FileType.FOLDER ? getEntry(destPath) : new LynxEntry(parentPath, fileName, file);
        LOGGER.trace("create(String, String, FileType, File) - end");
        return entry;
    }

    @Override
    public boolean isSupportedFileType(FileType type) {
        // Plain set lookup; types outside the set and a null type give false.
        return SUPPORTED_FILE_TYPES.contains(type);
    }

    @Override
    protected File downloadFile(String path, String localPath) throws Exception {
        LOGGER.trace("download(String, String) - start");
        // The base name is the part before the last dot: report.doc gives report. A name without a
        // dot leaves namePure empty.
        String fileName = new File(path).getName();
        String namePure = "";
        int iExt = fileName.lastIndexOf(".");
        if (iExt >= 0) {
            namePure = fileName.substring(0, iExt);
        }
        File result;
        FileType type = FileTypeMapper.typeOfFileName(path);
        // Types FileTypeMapper cannot resolve are downloaded unchanged under their own name.
        // Returning here also keeps null out of the switch below, which would throw
        // NullPointerException on a null enum.
        if (type == null) {
            return downloadFile(path, localPath, fileName);
        }
        switch (type) {
            // Office documents are fetched as server-converted PDFs, so report.doc is saved
            // locally as report.pdf.
            case DOC:
            case XLS:
            case PPT:
                result = downloadPdf(path, localPath, namePure + ".pdf");
                break;
            // PNG, TIFF and BMP are fetched as converted JPEG images and saved with a .jpg name,
            // so scan.tiff becomes scan.jpg.
            case PNG:
            case TIFF:
            case BMP:
                result = downloadImage(path, localPath, namePure + ".jpg");
                break;
            // PDF, JPEG, HEIF and any other resolved type are downloaded as stored and keep their
            // original file name.
            default:
                result = downloadFile(path, localPath, fileName);
                break;
        }
        LOGGER.trace("download(String) - end");
        return result;
    }

    @Override
    protected File fetchThumbnail(String target, String outDir) throws Exception {
        LOGGER.trace("getThumbnail(String, String) - start");
        ResponseLatch responseLatch = new ResponseLatch();
        GetThumbnailHttpResponseListener getThumbnailHttpResponseListener = new GetThumbnailHttpResponseListener() {
            @Override
            public void onThumbnailResult(boolean success, ByteArrayInputStream stream, String errorMessage) {
                LOGGER.trace("$RenameHttpResponseListener.onRequestResponded(boolean," +
                    "ByteArrayInputStream, String) - start");

                responseLatch.setSuccess(success);
                responseLatch.setStream(stream);
                responseLatch.setError(errorMessage);

                responseLatch.countDown();
                LOGGER.trace("$RenameHttpResponseListener.onRequestResponded(boolean," +
                    "ByteArrayInputStream, String) - end");
            }
        };
        // Thumbnails are requested in one step, with no job id exchange, unlike the conversion
        // downloads.
        httpClient.getThumbnailImage(target, getThumbnailHttpResponseListener);
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("download(String, String)", e);
        }
        // A random UUID name keeps thumbnails written into the same outDir from overwriting each
        // other.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        if (!responseLatch.isSuccess()) {
            // A plain Exception carrying the raw server code is thrown rather than a
            // StorageServiceException, so isThumbnailFailure can inspect its message.
            throw new Exception(responseLatch.getError());
        }
        return downloadContent(outDir, fileName, responseLatch.getStream());
    }

    /**
     * Downloads in two steps. START_ASYNC starts a server job, a JSON reply carries the job id,
     * and the same listener then requests the result with GET_RESULT; only a non-JSON reply fills
     * and releases the latch.
     */
    private File downloadFile(String path, String localPath, String fileName) throws Exception {
        LOGGER.trace("download(String, String) - start");
        ResponseLatch responseLatch = new ResponseLatch();
        DownloadFileHttpResponseListener responseListener = new DownloadFileHttpResponseListener() {
            @Override
            public void onDownloadFileResult(boolean success, ContentType resType, ByteArrayInputStream stream, JSONObject json, String error) {
                LOGGER.trace("$DownloadFileHttpResponseListener.onRequestResponded(boolean, " +
                    "ByteArrayInputStream, String) - start");
                // A JSON reply carries the id of the started job; ask again for its result.
                if (resType == ContentType.JSON) {
                    String id = (String) parseObject(json, JsonKey.ID);
                    // Passing this reuses the same listener for the result request. The latch is
                    // released only by a non-JSON reply, and the waiting thread keeps blocking
                    // while JSON replies continue.
                    httpClient.downloadFile(id, this, GET_RESULT);
                } else {
                    responseLatch.setSuccess(success);
                    responseLatch.setStream(stream);
                    responseLatch.setError(error);
                    responseLatch.countDown();
                    LOGGER.trace("$DownloadFileHttpResponseListener.onRequestResponded(boolean, " +
                        "ByteArrayInputStream, String) - end");
                }
            }
        };
        httpClient.downloadFile(path, responseListener, START_ASYNC);
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("download(String, String)", e);
        }
        if(!responseLatch.isSuccess()) {
            StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
            throw storageServiceException;
        }
        // The received bytes are written under localPath with the name chosen by the caller. For
        // conversions, that name can differ from the remote name.
        File result = downloadContent(localPath, fileName, responseLatch.getStream());
        LOGGER.trace("download(String) - end");
        return result;
    }

    /**
     * Same two-step job flow as the plain download, but through getImage; the caller saves the
     * result with a .jpg name.
     */
    private File downloadImage(String path, String localPath, String fileName) throws Exception {
        LOGGER.trace("download(String, String) - start");
        ResponseLatch responseLatch = new ResponseLatch();
        GetImageHttpResponseListener responseListener = new GetImageHttpResponseListener() {
            @Override
            public void onImageResult(boolean success, ContentType resType, ByteArrayInputStream stream, JSONObject json, String error) {
                LOGGER.trace("$GetImageHttpResponseListener.onRequestResponded(boolean, " +
                    "ByteArrayInputStream, String) - start");
                // A JSON reply carries the id of the started job; ask again for its result.
                if (resType == ContentType.JSON) {
                    String id = (String) parseObject(json, JsonKey.ID);
                    httpClient.getImage(id, this, GET_RESULT);
                } else {
                    responseLatch.setSuccess(success);
                    responseLatch.setStream(stream);
                    responseLatch.setError(error);
                    responseLatch.countDown();
                    LOGGER.trace("$GetImageHttpResponseListener.onRequestResponded(boolean, ByteArrayInputStream, String) - end");
                }
            }
        };
        // Starts the image conversion job; the listener above completes the exchange and releases
        // the latch.
        httpClient.getImage(path, responseListener, START_ASYNC);
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("download(String, String)", e);
        }
        if(!responseLatch.isSuccess()) {
            StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
            throw storageServiceException;
        }
        File result = downloadContent(localPath, fileName, responseLatch.getStream());
        LOGGER.trace("download(String) - end");
        return result;
    }

    /**
     * Same two-step job flow, through getPdfFile; the caller saves the result with a .pdf name.
     */
    private File downloadPdf(String path, String localPath, String fileName) throws Exception {
        LOGGER.trace("download(String, String) - start");
        ResponseLatch responseLatch = new ResponseLatch();
        GetPdfHttpResponseListener responseListener = new GetPdfHttpResponseListener() {
            @Override
            public void onPdfResult(boolean success, ContentType resType, ByteArrayInputStream stream, JSONObject json, String error) {
                LOGGER.trace("$GetPdfHttpResponseListener.onRequestResponded(boolean, " +
                    "ByteArrayInputStream, String) - start");
                // A JSON reply carries the id of the started job; ask again for its result.
                if (resType == ContentType.JSON) {
                    String id = (String) parseObject(json, JsonKey.ID);
                    httpClient.getPdfFile(id, this, GET_RESULT);
                } else {
                    responseLatch.setSuccess(success);
                    responseLatch.setStream(stream);
                    responseLatch.setError(error);
                    responseLatch.countDown();
                    LOGGER.trace("$GetPdfHttpResponseListener.onRequestResponded(boolean, ByteArrayInputStream, String) - end");
                }
            }
        };
        // Starts the PDF conversion job; the listener above completes the exchange and releases
        // the latch.
        httpClient.getPdfFile(path, responseListener, START_ASYNC);
        try {
            responseLatch.await();
        } catch (InterruptedException e) {
            LOGGER.warn("download(String, String)", e);
        }
        if(!responseLatch.isSuccess()) {
            StorageServiceException storageServiceException = toStorageServiceException(responseLatch.getError());
            throw storageServiceException;
        }
        File result = downloadContent(localPath, fileName, responseLatch.getStream());
        LOGGER.trace("download(String) - end");
        return result;
    }

    /**
     * Returns null when json is null, when the key has no case below, or when a typed getter
     * throws JSONException because the field is absent or holds an incompatible value. That
     * exception is caught and logged at info level.
     */
    static Object parseObject(JSONObject json, JsonKey key) {
        LOGGER.trace("parseObject(JSONObject, FolderAttribute) - start");

        Object object = null;
        try {
            if (null == json) {
                LOGGER.trace("parseObject(JSONObject, FolderAttribute) - end");
                return object;
            }

            switch (key) {
                case TOTAL_RESULTS:
                case TOTAL_PAGES:
                    // Counts come back as Integer objects.
                    object = json.getInt(key.getKey());
                    break;

                case FILELIST:
                    // The child listing comes back as a JSONArray, which callers cast.
                    object = json.getJSONArray(key.getKey());
                    break;

                case ICON_TYPE:
                case NAME:
                case FILE_EXTENSION:
                case FOLDER_TYPE:
                case CURRENT_FOLDER_TYPE:
                case ORIGINAL_LOCATION:
                case PATH_ID:
                case USER_TYPE:
                case ID:
                    object = json.getString(key.getKey());
                    break;

                case CONVERTED_FORMAT:
                case CONVERTIBLE_FORMAT:
                case CURRENT_FOLDER_PERMISSION:
                case FOLDER_PERMISSION:
                case FILE_OPERATE_PERMISSION:
                    // Permission and format fields are returned as raw values of whatever JSON
                    // type they hold.
                    object = json.get(key.getKey());
                    break;

                case SIZE:
                    // Sizes come back as Long objects.
                    object = json.getLong(key.getKey());
                    break;

                case IS_DIR:
                case ALLOW_TRANSFER:
                    object = json.getBoolean(key.getKey());
                    break;

                case LAST_ACCESS_TIME:
                case LAST_MODIFIED_TIME:
                case CREATION_TIME:
                case DELETED_TIME:
                    // Times are handed to Date as milliseconds since the epoch, so a value of 1000
                    // gives one second after the epoch.
                    long longTime = json.getLong(key.getKey());
                    Date time = new Date(longTime);
                    object = time;
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            LOGGER.info("parseObject(JSONObject, FolderAttribute)", e);
        }

        LOGGER.trace("parseObject(JSONObject, FolderAttribute) - end");
        return object;
    }

    /**
     * A null or empty code counts as NETWORK, like the external NAS error. Unknown codes,
     * including the three thumbnail codes, fall back to OTHER. For example,
     * error.no_write_permission gives PERMISSION and error.no_disk_space gives CAPACITY_LACK.
     */
    private static StorageServiceException toStorageServiceException(String errorCode) {
        LOGGER.trace("toStorageServiceException(String) - start");
        ExceptionType type = ExceptionType.OTHER;
        if (TextUtils.isEmpty(errorCode) || errorCode.equals(ERROR_EXTERNAL_NAS_CONNECTION)) {
            type = ExceptionType.NETWORK;
        } else if (errorCode.equals(ERROR_NO_READ_PERMISSION) || errorCode.equals(ERROR_NO_WRITE_PERMISSION)
            || errorCode.equals(ERROR_OUT_OF_ACCESSIBLE_AREA)) {
            type = ExceptionType.PERMISSION;
        } else if (errorCode.equals(ERROR_ACCESS_LOCATION_REQUIRED)) {
            type = ExceptionType.LOCATION;
        } else if (errorCode.equals(ERROR_NO_DISK_SPACE)) {
            type = ExceptionType.CAPACITY_LACK;
        } else if (errorCode.equals(ERROR_REQ_ENTITY_TOO_LARGE)) {
            type = ExceptionType.UPLOAD_SIZE_TOO_LARGE;
        }

        // Only the type reaches the exception; the original code string is not passed on.
        StorageServiceException storageServiceException = new StorageServiceException(type);
        LOGGER.trace("toStorageServiceException(String) - end");
        return storageServiceException;
    }

    /**
     * Folder permissions named by the service, matched from their exact, case-sensitive string
     * values.
     */
    enum FolderPermission {
        WITHOUT(""),
        UPLOAD("upload"),
        CREATE_FOLDER("create_folder"),
        SORT("sort"),
        UNKNOWN("unknown");

        private final String value;

        FolderPermission(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * A null value throws NullPointerException. An unmatched string such as "archive" returns
         * WITHOUT rather than UNKNOWN; only the literal "unknown" yields UNKNOWN, and an empty
         * string also gives WITHOUT.
         */
        public static FolderPermission fromValue(String v) {
            Objects.requireNonNull(v);
            for (FolderPermission c: FolderPermission.values()) {
                if (c.getValue().equals(v)) {
                    return c;
                }
            }
            return WITHOUT;
        }
    }

    /**
     * File operations named by the service, matched from their exact, case-sensitive string
     * values.
     */
    enum FileOperation {
        WITHOUT(""),
        RENAME("rename"),
        DELETE("delete"),
        RESTORE("restore"),
        UNKNOWN("unknown");

        private final String value;

        FileOperation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Same lookup rules as FolderPermission.fromValue: null throws NullPointerException, and
         * an unmatched string such as "move" returns WITHOUT.
         */
        public static FileOperation fromValue(String v) {
            Objects.requireNonNull(v);
            for (FileOperation c: FileOperation.values()) {
                if (c.getValue().equals(v)) {
                    return c;
                }
            }
            return WITHOUT;
        }
    }

    /**
     * The JSON field names used by the folder service. Every constant must also have a case in
     * parseObject, or reading it yields null.
     */
    enum JsonKey {
        /**
         * The string given to each constant is the literal field name looked up in the reply JSON.
         */
        FILELIST("filelist"),
        TOTAL_RESULTS("total_results"),
        CURRENT_FOLDER_PERMISSION("current_folder_permission"),
        CURRENT_FOLDER_TYPE("current_folder_type"),
        NAME("name"),
        SIZE("size"),
        IS_DIR("is_dir"),
        LAST_ACCESS_TIME("last_access_time"),
        LAST_MODIFIED_TIME("last_modified_time"),
        CREATION_TIME("creation_time"),
        CONVERTIBLE_FORMAT("convertible_format"),
        CONVERTED_FORMAT("converted_format"),
        TOTAL_PAGES("total_pages"),
        ALLOW_TRANSFER("allow_transfer"),
        DELETED_TIME("deleted_time"),
        ORIGINAL_LOCATION("original_location"),
        PATH_ID("path_id"),
        FILE_EXTENSION("file_extension"),
        FOLDER_TYPE("folder_type"),
        FOLDER_PERMISSION("folder_permission"),
        FILE_OPERATE_PERMISSION("file_operate_permission"),
        USER_TYPE("user_type"),
        ICON_TYPE("icon_type"),
        ID("id");

        private final String key;

        JsonKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
