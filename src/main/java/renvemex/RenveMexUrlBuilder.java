package renvemex;

import android.content.Context;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import okhttp3.Request;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * RenveMexAPIのURLとリクエストを構築するクラス
 */
public class RenveMexUrlBuilder {

	/** PrintCloudのベースURL */
	private static final String BASE_URL = "https://www.jobservice.example";
	/** ベースURLを別のサーバーに向ける設定の保存先とキー */
	public static final String PREFERENCES_NAME = "RenveMex";
	public static final String BASE_URL_KEY = "RenveMexBaseUrl";
	/** PrintCloudのクライアント識別子 */
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";

	/** ヘッダー: コンテンツタイプ */
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	/** JSONメディアタイプ */
	private static final String MEDIA_TYPE_JSON = "application/json";
	/** JSONコンテンツタイプ（UTF-8） */
	private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
	
	/* キー: clientId */
	private static final String PARAM_CLIENT_ID = "clientId";
	/* キー: command */
	private static final String PARAM_COMMAND = "command";
	/* キー: from */
	private static final String PARAM_FROM = "from";
	/* キー: releaseCode */
	private static final String PARAM_RELEASE_CODE = "releaseCode";
	
	/** サービス名 */
	private static final String SERVICE_NAME = "SoonrWebApi";
	/** ファイルデータ取得コマンド名 */
	private static final String FILE_DATA_COMMAND = "getRenveMexFileData";
	/** ジョブ検索エンドポイント名 */
	private static final String FIND_JOBS_ENDPOINT = "findJobsbyFrom";

	/** バッファサイズ */
	private static final int BUFFER_SIZE = 2048; // 2KB

	private static String baseUrl() {
		Context context = MyApplication.getAppContext();
		return context == null ? BASE_URL
				: context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(BASE_URL_KEY, BASE_URL);
	}

	/**
	 * ファイルデータ取得用URLを構築
	 * 
	 * @param releaseCode リリースコード
	 * @return 構築されたURL
	 */
	private String buildFileDataUrl(String releaseCode) {
		// releaseCode is inserted as-is, so it must already be URL-safe. For example, "ABC1" gives
		// BASE_URL/SoonrWebApi?command=getRenveMexFileData&clientId=<CLIENT_ID>&releaseCode=ABC1.
		return String.format("%s/%s?%s=%s&%s=%s&%s=%s", baseUrl(), SERVICE_NAME, PARAM_COMMAND, FILE_DATA_COMMAND, PARAM_CLIENT_ID, CLIENT_ID, PARAM_RELEASE_CODE, releaseCode);
	}

	/**
	 * ジョブ検索用URLを構築
	 * 
	 * @return 構築されたURL
	 */
	private String buildFindJobsUrl() {
		// There is no query string here; the client ID and the search key travel in the JSON body
		// instead.
		return String.format("%s/%s", baseUrl(), FIND_JOBS_ENDPOINT);
	}

	/**
	 * ジョブ検索用リクエストを作成
	 * 
	 * @param from 検索キー「from」の値
	 * @return 構築されたリクエスト
	 */
	public Request createFindJobsRequest(String from) {
		// The body takes the form {"clientId": CLIENT_ID, "from": from}.
		JSONObject body = new JSONObject();
		JsonUtils.put(body, PARAM_CLIENT_ID, CLIENT_ID);
		JsonUtils.put(body, PARAM_FROM, from);

		// The header and the body media type both declare JSON, but only the body's type names the
		// UTF-8 charset.
		return new Request.Builder()
				.url(buildFindJobsUrl())
				.addHeader(HEADER_CONTENT_TYPE, MEDIA_TYPE_JSON)
				.post(RequestBody.create(MediaType.get(CONTENT_TYPE_JSON), body.toString()))
				.build();
	}

	/**
	 * ファイルデータ取得用リクエストを作成
	 * 
	 * @param releaseCode リリースコード
	 * @return 構築されたリクエスト
	 */
	public Request createFileDataRequest(String releaseCode) {
		// All parameters travel in the URL's query string, unlike the search request, which
		// carries a JSON body.
		return new Request.Builder()
				.url(buildFileDataUrl(releaseCode))
				.get()
				.build();
	}

	/**
	 * RenveMex JSONキーの定義 enum
	 */
	public enum RenveMexJsonKey {

		/** リリースコード */
		CODE("releaseCode"),
		/** データタイプ */
		TYPE("type"),
		/** 有効期限 */
		EXP_DATE("expDate"),
		/** ファイル名 */
		FILE_NAME("fileName"),
		/** ID */
		ID("id"),
		/** 印刷回数 */
		PRINT_COUNT("prtCnt");

		/** キーの値 */
		private final String value;

		/**
		 * コンストラクタ
		 * 
		 * @param value キーの値
		 */
		private RenveMexJsonKey(String value) {
			this.value = value;
		}

		/**
		 * キーの値を文字列として返す
		 * 
		 * @return キーの値
		 */
		@Override
		public String toString() {
			// Returns the wire key, which differs from name(): PRINT_COUNT yields "prtCnt" and
			// EXP_DATE yields "expDate".
			return this.value;
		}
	}
}
