/*
 * Builds the request URLs of the itfolder storage API and sends GET or POST requests, using a new
 * HttpClient for each call. Each response goes to the handler that matches the caller's listener.
 * Downloads, images and PDFs choose between a path-based URL and an id-based URL by the operation
 * type, and long-running operation types get an effectively unlimited timeout. Attribute and
 * thumbnail requests always use the encoded path, and uploadFile posts a local file as an octet
 * stream. Every URL ends with the query from getAccessLocationQuery.
 */
package com.velralio.smartdeviceconnector.model.storage.lynx.api;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpClient;
import com.velralio.smartdeviceconnector.model.http.entity.InputStreamEntity;

/**
 * <p>
 * This class provide use case operations for application.
 * </p>
 *
 */
public class ItfolderService extends LynxApiClient {

	/**
	 * Each %s is filled in order: host, then the path or id. The path is URL-encoded, its slashes
	 * kept.
	 */
	private static final String ITFOLDER_LIST_URL = "https://%s/1/itfolder?path=%s";
	private static final String THUMBNAIL_PATH_URL = "https://%s/1/itfolder/thumbnail?filePath=%s";
	private static final String IMAGE_PATH_URL = "https://%s/1/itfolder/image?filePath=%s&type=%s&returnFile=%s";
	private static final String IMAGE_ID_URL = "https://%s/1/itfolder/image?id=%s&type=%s";
	private static final String PDF_PATH_URL = "https://%s/1/itfolder/pdf?filePath=%s&type=%s&returnFile=%s";
	private static final String PDF_ID_URL = "https://%s/1/itfolder/pdf?id=%s&type=%s";
	private static final String FILE_DOWNLOAD_PATH_URL = "https://%s/1/itfolder/files?filePath=%s&type=%s&returnFile=%s";
	private static final String FILE_DOWNLOAD_ID_URL = "https://%s/1/itfolder/files?id=%s&type=%s";
	private static final String FILE_UPLOAD_PATH_URL = "https://%s/1/itfolder/files?filePath=%s";

	private static final Logger LOG = LoggerFactory.getLogger(ItfolderService.class);

	/**
	 * Sent as the returnFile query value, but only in path-based URLs; id-based URLs leave it out.
	 */
	private boolean returnFile;

	public ItfolderService(String host, String accessDevice, String appVersion, String accessLocation, boolean returnFile) {
		super(host, accessDevice, appVersion, accessLocation);
		this.returnFile = returnFile;
	}

	/**
	 * QUERY_STATUS and GET_RESULT fill the id template with the host, the raw parameter and the
	 * operation name. Every other type fills the path template with the host, the parameter
	 * encoded with its slashes kept, the operation name and returnFile. For example, the path "a
	 * b/c.pdf" with returnFile false gives filePath=a%20b/c.pdf and returnFile=false. The id is
	 * not encoded, so it must already be URL-safe.
	 */
	private String buildUrl(String pathTypeUrl, String idTypeUrl, String parameter, OperationType operationType) {
		String url;
		switch (operationType) {
			case QUERY_STATUS:
			case GET_RESULT:
				url = String.format(idTypeUrl, host, parameter, operationType.getOperationName());
				break;
			default:
				url = String.format(pathTypeUrl, host, Uri.encode(parameter, "/"), operationType.getOperationName(), String.valueOf(returnFile));
		}
		return url;
	}

	/**
	 * Only the three listed types change the timeout; the rest keep whatever
	 * addCommonApiHeaderWithTimeout set. Integer.MAX_VALUE milliseconds is about 24.8 days. Each
	 * call builds its own client, so the change does not carry over to other requests.
	 */
	private HttpClient applyTimeout(HttpClient httpClient, OperationType operationType) {
		switch (operationType) {
			case QUERY_STATUS:
			case GET_RESULT:
			case START_ASYNC:
				// no timeout
				httpClient.setTimeoutMillis(Integer.MAX_VALUE);
				break;
		}
		return httpClient;
	}

	public void downloadFile(String path, DownloadFileHttpResponseListener listener, OperationType operationType) {
		LOG.trace("downloadFile(String, DownloadFileHttpResponseListener) - start");

		String url = buildUrl(FILE_DOWNLOAD_PATH_URL, FILE_DOWNLOAD_ID_URL, path, operationType)
			+"&"+ getAccessLocationQuery();

		HttpLogger.logHttpRequest(LOG, url, "GET");

		HttpClient client = new HttpClient();
		client.initialize();
		// applyTimeout runs after addCommonApiHeaderWithTimeout, so its longer timeout is the one
		// left on the client.
		applyTimeout(addCommonApiHeaderWithTimeout(client), operationType)
				.get(url, new DownloadFileHandler(listener));

		LOG.trace("downloadFile(String, DownloadFileHttpResponseListener) - end");
	}

	public void getAttribute(String path, GetAttributeHttpResponseListener listener) {
		LOG.trace("getAttribute(String, GetAttributeHttpResponseListener) - start");

		// Attribute lookups always use the encoded path and take no operation type, so the client
		// keeps its default timeout.
		String url = String.format(ITFOLDER_LIST_URL, host, Uri.encode(path, "/"))
			+"&"+ getAccessLocationQuery();

		HttpLogger.logHttpRequest(LOG, url, "GET");

		HttpClient client = new HttpClient();
		client.initialize();
		addCommonApiHeaderWithTimeout(client).get(url, new GetAttributeHandler(listener));

		LOG.trace("getAttribute(String, GetAttributeHttpResponseListener) - end");
	}

	public void getImage(String path, GetImageHttpResponseListener listener, OperationType operationType) {
		LOG.trace("getImage(String, GetImageHttpResponseListener) - start");

		String url = buildUrl(IMAGE_PATH_URL, IMAGE_ID_URL, path, operationType)
			+"&"+ getAccessLocationQuery();

		HttpLogger.logHttpRequest(LOG, url, "GET");

		HttpClient client = new HttpClient();
		client.initialize();
		applyTimeout(addCommonApiHeaderWithTimeout(client), operationType)
				.get(url, new GetImageHandler(listener));

		LOG.trace("getImage(String, GetImageHttpResponseListener) - end");
	}


	public void getPdfFile(String path, GetPdfHttpResponseListener listener, OperationType operationType) {
		LOG.trace("getPdfFile(String, GetPdfHttpResponseListener) - start");

		String url = buildUrl(PDF_PATH_URL, PDF_ID_URL, path, operationType)
			+"&"+ getAccessLocationQuery();

		HttpLogger.logHttpRequest(LOG, url, "GET");

		HttpClient client = new HttpClient();
		client.initialize();
		applyTimeout(addCommonApiHeaderWithTimeout(client), operationType)
				.get(url, new GetPdfHandler(listener));

		LOG.trace("getPdfFile(String, GetPdfHttpResponseListener) - end");
	}


	public void getThumbnailImage(String path, GetThumbnailHttpResponseListener listener) {
		LOG.trace("getThumbnailImage(String, GetThumbnailHttpResponseListener) - start");

		// Works as getAttribute does: the path only, with its slashes kept by the encoding, and no
		// timeout change.
		String url = String.format(THUMBNAIL_PATH_URL, host, Uri.encode(path, "/"))
			+"&"+ getAccessLocationQuery();

		HttpLogger.logHttpRequest(LOG, url, "GET");

		HttpClient client = new HttpClient();
		client.initialize();
		addCommonApiHeaderWithTimeout(client).get(url, new GetThumbnailHandler(listener));

		LOG.trace("getThumbnailImage(String, GetThumbnailHttpResponseListener) - end");
	}

	public void uploadFile(String filePath, String path, Context context, LoginResultCallback listener) {
		LOG.trace("uploadFile(String, String, Context, UploadFileHttpResponseListener) - start");

		String url = String.format(FILE_UPLOAD_PATH_URL, host, Uri.encode(path, "/"))
			+"&"+ getAccessLocationQuery();

		HttpLogger.logHttpRequest(LOG, url, "POST");

		HttpClient client = new HttpClient();
		client.initialize();
		client = addCommonApiHeaderWithTimeout(client);

		InputStreamEntity ab;
		try {
			File file = new File(filePath);
			// The stream length comes from File.length(). The FileInputStream constructor throws
			// FileNotFoundException for a missing or unreadable file, before the post is sent.
			ab = new InputStreamEntity(new FileInputStream(file), file.length());
			// LoginResponseHandler wraps the LoginResultCallback, so replies reach the same
			// listener that the failure branch below calls directly.
			LoginResponseHandler handler = new LoginResponseHandler(listener);
			client.post(context, url, ab, ContentType.OCTET_STREAM.getMimeType(), handler);
		} catch (FileNotFoundException e) {
			LOG.warn("uploadFile(String, String, Context, UploadFileHttpResponseListener)", e);
			// When the file is missing, failure is reported at once on the calling thread, with a
			// null second argument, and no request is sent.
			listener.onResult(false, null);
		}
		LOG.trace("uploadFile(String, String, Context, UploadFileHttpResponseListener) - end");
	}

}
