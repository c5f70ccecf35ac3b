/*
 * Prints the selected documents through an RSI session. Its execute does nothing; the work starts
 * in cleanup, which PrintJob.cancel queues on the executor. cleanup turns the request's file URIs
 * and names into PrintDocument entries, then signs in. When the session is ready, sessionHandler
 * asks it for a PrintJobFactory and runs a print job with those documents, and rsiJobHandler maps
 * that job's result to a Status and PrintJobError for the listener. Every callback path after
 * sign-in ends by emptying the spool directory, except the successful hand-off, which leaves that
 * to rsiJobHandler.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.content.Context;

import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.rsi.PrintDocument;
import com.velralio.smartdeviceconnector.model.rsi.PrintJobFactory;
import com.velralio.smartdeviceconnector.model.rsi.PrintJob.JobCallback;
import com.velralio.smartdeviceconnector.model.rsi.PrintJob.JobResult;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession.OAuthError;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession.SessionResult;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession.SignInCallback;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RSIのうち、印刷のみにかかわる機能の実装
 */
public class RsiPrintJob extends PrintJob {

	private static final Logger LOG = LoggerFactory.getLogger(RsiPrintJob.class);
	/**
	 * Filled by cleanup before signIn is called, then handed to the print job once the session
	 * reports RSI_SESSION_OK.
	 */
	private List<PrintDocument> fileInfos;
	private final RsiSession rsiService;
	private final JobCallback rsiJobHandler =
			new JobCallback() {

		@Override
		public void onResult(JobResult result) {
			LOG.info("[KarachiPrintApp]RSIPrintJobCompletedHandler returnCode : " + result);
			// Each result maps to one status: COMPLETED also clears the selected storage, and any
			// result not listed is reported as OTHER; the spool is emptied after every result.
			switch (result) {

			case COMPLETED:
				// 完了通知
				RsiPrintJob.this.notify(Status.COMPLETED, null);
				MyApplication.getInstance().setSelectedStorage(null);
				break;
			case INVALID_DOC_SIZE:
				// 想定外のファイルサイズエラー
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.INVALID_DOC_SIZE);
				break;
			case INVALID_DOCS:
				// 想定外のファイルダウンロードエラー
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.INVALID_DOCS);
				break;
			case DOC_STOCK_COUNT_OVER:
				// ダウンロードしたファイル数が上限を越えている
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.DOC_STOCK_COUNT_OVER);
				break;
			case NOT_CONNECTED_NETWORK:
				// ネットワーク未接続
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.NOT_CONNECTED_NETWORK);
				break;
			default:
				// 想定外のエラー
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
				break;
			}

			//ダウンロードしたファイルを削除する
			clearSpool();
		}
	};
	private final SignInCallback sessionHandler =
			new SignInCallback() {

		/**
		 * ログイン失敗時とセッションの作成が失敗した時に呼び出される
		 * @param returnCode エラーコード
		 */
		@Override
		public void onOAuthError(OAuthError returnCode) {
			// Only a network error gets its own cause; authorization, server, other and cancel
			// errors all become OTHER, and any other code notifies nothing but still clears the
			// spool.
			LOG.error("[KarachiPrintApp]CreateServiceErrorHandler returnCode : " + returnCode);
			//通信エラー
			switch (returnCode) {
			case RSI_SESSION_OAUTH_ERROR_NETWORK:
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.NOT_CONNECTED_NETWORK);
				break;
			case RSI_SESSION_OAUTH_ERROR_AUTHORIZATION:
				// ログインエラー
			case RSI_SESSION_OAUTH_ERROR_SERVER:
				// ログインエラー
			case RSI_SESSION_OAUTH_ERROR_OTHER:
				// ログインエラー
			case RSI_SESSION_OAUTH_ERROR_CANCEL:
				// ログインエラー
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
				break;
			default:
				break;
			}

			//スプール領域をクリアする
			clearSpool();
		}

		/**
		 * ログイン成功時とセッションの作成が成功した時に呼び出される
		 * @param returnCode セッション結果コード
		 */
		@Override
		public void onResult(SessionResult returnCode) {

			LOG.info("[KarachiPrintApp]CreateServiceCompletedHandler returnCode : " + returnCode);
			switch (returnCode) {
			case RSI_SESSION_OK:

				// A null factory ends the job with OTHER; otherwise the spool is left in place
				// here and cleared by rsiJobHandler once the print result arrives.
				PrintJobFactory printJobFactory = rsiService.getFeatures();
				if (printJobFactory == null) {
					RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
					//スプール領域をクリアする
					clearSpool();
					break;
				}

				printJobFactory.createKarachiPrintJob().executePrintWithConfiguration(rsiService, fileInfos, rsiJobHandler);

				break;

			case RSI_SESSION_ERROR_NETWORK:
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.NOT_CONNECTED_NETWORK);
				//スプール領域をクリアする
				clearSpool();
				break;

			default:
				RsiPrintJob.this.notify(Status.ERROR_OCCURED, PrintJobError.OTHER);
				//スプール領域をクリアする
				clearSpool();
				break;

			}
		}
	};

	/**
	 * パブリックコンストラクタ
	 *
	 * @param selectedDocs     選択されたドキュメント
	 * @param settings         印刷時オプション設定
	 * @param listener         ステータス変更のリスナー
	 * @param appContext       実行中のアプリケーションコンテキスト
	 */
	public RsiPrintJob(final DocumentSource selectedDocs,
					   final SettingInterface settings,
					   final PrintJobListener listener,
					   Context appContext) {
		super(selectedDocs, settings, listener);
		// Each job opens its own RsiSession from the given context.
		this.rsiService = new RsiSession(appContext);
	}

	/**
	 * FirstURIとファイル名からPrintDocumentを作成する
	 *
	 * @param firstURI
	 * @param fileName
	 * @return 作成したPrintDocument
	 */
	@Nullable
	private PrintDocument toFileInfo(@Nonnull final String firstURI,
									 @Nonnull final String fileName) {
		// String.split takes a regex, so a backslash separator must be escaped; the storage UUID
		// is the text before the first separator, so abc/docs/a.pdf gives abc, and a URI without a
		// separator is used whole.
		String spliter = File.separator.equals("\\") ? "\\\\" : "/";
		String storageUuid = firstURI.split(spliter)[0];
		PrintDocument fileInfo = new PrintDocument(fileName, storageUuid);
		return fileInfo;
	}

	/**
	 * ダウンロードファイル情報から読み込むために必要なファイル情報を生成する
	 *
	 * @return PrintDocumentのList
	 */
	@Nullable
	private List<PrintDocument> buildFileInfos(@Nonnull final DocumentSource request) {

		// ファイルパスを取得
		List<String> fileURIs = request.getConverterData().getFiles();

		// ファイルのFirstURIとファイル名からPrintDocumentを作成する
		List<PrintDocument> fileInfos = new ArrayList<PrintDocument>();
		// The i-th URI is paired with the i-th file name, so getFileNames() must hold at least as
		// many entries as there are URIs, or get throws IndexOutOfBoundsException.
		for (int i = 0; i < fileURIs.size(); i++) {
			String firstUri = fileURIs.isEmpty() ? "" : fileURIs.get(i);
			fileInfos.add(toFileInfo(firstUri, request.getFileNames().get(i)));
		}

		return fileInfos;

	}

	/**
	 * スプールディレクトリの一時データをすべて削除する
	 */
	private void clearSpool() {
		FileUtils.deleteChildren(SPOOL_PATH);
	}

	@Override
	public void execute() {
		// NOOP
	}

	@Override
	public boolean isCancellable() {
		return false;
	}

	@Override
	void cleanup() {
		fileInfos = buildFileInfos(request);
		// With no documents the error is reported and sign-in is skipped; the spool is not cleared
		// on this path.
		if (fileInfos == null || fileInfos.isEmpty()) {
			LOG.error("[KarachiPrintApp]can't create RsiPrintFileInfo");

			notify(Status.ERROR_OCCURED, PrintJobError.OTHER);

			return;
		}

		// The job continues in the sessionHandler callbacks.
		rsiService.signIn(sessionHandler);
	}
}
