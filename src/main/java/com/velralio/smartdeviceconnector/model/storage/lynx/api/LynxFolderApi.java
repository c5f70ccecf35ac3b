package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.entity.JsonStringEntity;

/**
 * Sends folder and file operations as JSON POST requests to the Lynx host built by LynxApiClient.
 */
public class LynxFolderApi extends LynxApiClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(LynxFolderApi.class);

    /**
     * URL format for create folder.
     */
    private static final String CREATE_FOLDER_URL_FORMAT = "https://%s/1/itfolder/operation/create_folder";

    /**
     * URL format for delete.
     */
    private static final String DELETE_URL_FORMAT = "https://%s/1/itfolder/operation/delete";

    /**
     * URL format for rename.
     */
    private static final String RENAME_URL_FORMAT = "https://%s/1/itfolder/operation/rename";

    private static final String PATH_KEY = "path";

    private static final String NEW_NAME_KEY = "new_name";

    /**
     * <p>
     * Creates and initializes a new <b>LynxFolderApi</b> object.
     * </p>
     *
     * @param host
     *            an host name
     * @param accessToken
     *            an access token
     * @param version
     *            an access version
     * @param userAgent
     *            a user agent string
     * @category constructor
     */
    public LynxFolderApi(String host, String accessToken, String version, String userAgent) {
        super(host, accessToken, version, userAgent);
    }

    /**
     * <p>
     * create folder.
     * </p>
     *
     * @param newFolderName
     *            folder name.
     * @param mContext
     *            context for access REST API.
     * @param callback
     *            You can get the API execution result (Success or Failure) from the @see
     *            LogoutResultCallback.
     */
    public void createFolder(String newFolderName, Context mContext, LogoutResultCallback callback) {
        LOGGER.trace("createFolder(String, Context, CreateFolderHttpResponseListener) - start");

        String urlBase = String.format(CREATE_FOLDER_URL_FORMAT, host);
        // The access-location query is always appended after "?", so the format strings must not
        // contain a query of their own.
        String url = urlBase + "?" + getAccessLocationQuery();
        HttpLogger.logHttpRequest(LOGGER, url, "POST");

        // Each call builds its own client and applies the common headers and timeout before
        // posting; the client returned by addCommonApiHeaderWithTimeout is the one used.
        HttpClient client = new HttpClient();
        client.initialize();
        client = addCommonApiHeaderWithTimeout(client);
        // Create Json body.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The body is {"path": newFolderName}; JSONObject.put drops the key when the value is
            // null.
            jsonObject.put(PATH_KEY, newFolderName);
            JsonStringEntity jsonEntity = new JsonStringEntity(jsonObject.toString(), "UTF-8");
            // The response goes through LogoutResponseHandler, so the result reaches the caller
            // through LogoutResultCallback, not CreateFolderResultListener.
            LogoutResponseHandler responseHandler = new LogoutResponseHandler(callback);
            client.post(mContext, url, jsonEntity, ContentType.JSON.getMimeType(), responseHandler);
        } catch (JSONException e) {
            LOGGER.warn("createFolder(String, Context, CreateFolderHttpResponseListener)", e);
            LOGGER.trace("createFolder(String, Context, CreateFolderHttpResponseListener) - end");
            return;
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("createFolder(String, Context, CreateFolderHttpResponseListener)", e);
            LOGGER.trace("createFolder(String, Context, CreateFolderHttpResponseListener) - end");
            return;
        }

        LOGGER.trace("createFolder(String, Context, CreateFolderHttpResponseListener) - end");
    }

    /**
     * <p>
     * delete file.
     * </p>
     *
     * @param fileName
     *            file name.
     * @param mContext
     *            context for access REST API.
     * @param callback
     *            You can get the API execution result (Success or Failure) from the @see
     *            CapabilitiesResultCallback.
     */
    public void delete(String fileName, Context mContext, CapabilitiesResultCallback callback) {
        LOGGER.trace("delete(String, Context, DeleteHttpResponseListener) - start");

        // Same request shape as folder creation: POST to the delete URL with the access-location
        // query.
        String urlBase = String.format(DELETE_URL_FORMAT, host);
        String url = urlBase + "?" + getAccessLocationQuery();
        HttpLogger.logHttpRequest(LOGGER, url, "POST");

        HttpClient client = new HttpClient();
        client.initialize();
        client = addCommonApiHeaderWithTimeout(client);
        // Create Json body.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The body holds only the path of the entry to delete.
            jsonObject.put(PATH_KEY, fileName);
            JsonStringEntity jsonEntity = new JsonStringEntity(jsonObject.toString(), "UTF-8");
            // The result is handled by CapabilitiesResponseHandler and reported through
            // CapabilitiesResultCallback.
            CapabilitiesResponseHandler responseHandler = new CapabilitiesResponseHandler(callback);
            client.post(mContext, url, jsonEntity, ContentType.JSON.getMimeType(), responseHandler);
        } catch (JSONException e) {
            LOGGER.warn("delete(String, Context, DeleteHttpResponseListener)", e);
            LOGGER.trace("delete(String, Context, DeleteHttpResponseListener) - end");
            return;
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("delete(String, Context, DeleteHttpResponseListener)", e);
            LOGGER.trace("delete(String, Context, DeleteHttpResponseListener) - end");
            return;
        }

        LOGGER.trace("delete(String, Context, DeleteHttpResponseListener) - end");
    }


    /**
     * <p>
     * rename file.
     * </p>
     *
     * @param oldName
     *            old name.
     * @param newName
     *            new name.
     * @param mContext
     *            context for access REST API.
     * @param callback
     *            You can get the API execution result (Success or Failure) from the @see
     *            RenameResultListener.
     */
    public void rename(String oldName, String newName, Context mContext, RenameResultListener callback) {
        LOGGER.trace("rename(String, String, Context, RenameHttpResponseListener) - start");

        String urlBase = String.format(RENAME_URL_FORMAT, host);
        String url = urlBase + "?" + getAccessLocationQuery();
        HttpLogger.logHttpRequest(LOGGER, url, "POST");

        HttpClient client = new HttpClient();
        client.initialize();
        client = addCommonApiHeaderWithTimeout(client);
        // Create Json body.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // path names the existing entry and new_name the name to give it; both keys go into
            // one body.
            jsonObject.put(PATH_KEY, oldName);
            jsonObject.put(NEW_NAME_KEY, newName);
            JsonStringEntity jsonEntity = new JsonStringEntity(jsonObject.toString(), "UTF-8");
            RenameResponseHandler responseHandler = new RenameResponseHandler(callback);
            // RenameResponseHandler treats only HTTP 200 as success.
            client.post(mContext, url, jsonEntity, ContentType.JSON.getMimeType(), responseHandler);
        } catch (JSONException e) {
            LOGGER.warn("rename(String, String, Context, RenameHttpResponseListener)", e);
            LOGGER.trace("rename(String, String, Context, RenameHttpResponseListener) - end");
            return;
        } catch (UnsupportedEncodingException e) {
            LOGGER.warn("rename(String, String, Context, RenameHttpResponseListener)", e);
            LOGGER.trace("rename(String, String, Context, RenameHttpResponseListener) - end");
            return;
        }

        LOGGER.trace("rename(String, String, Context, RenameHttpResponseListener) - end");
    }
}
