/*
 * Acts as a crash report sender that writes each report to its own file in a given directory and
 * then registers that file with the media scanner. The directory string is joined directly to the
 * report ID and the .crash suffix, so it has to end with a path separator for the file to land
 * inside it.
 */
package com.velralio.smartdeviceconnector.log;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashReportFileSender implements ReportSender {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(CrashReportFileSender.class);

	/** コンテキスト */
	private Context context = null;

	/** クラッシュレポート出力先ディレクトリ */
	private String directory = null;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param directory クラッシュレポート出力先ディレクトリ
	 */
	public CrashReportFileSender(Context context, String directory) {
		this.context = context;
		this.directory = directory;
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		logger.trace("send(CrashReportData) - start");

		try {
			String pathName = directory + report.get(ReportField.REPORT_ID) + ".crash";
			File file = new File(pathName);

			File dir = file.getParentFile();
			dir.mkdir();

			// Opened in append mode, so a second report with the same ID adds to the existing file
			// instead of replacing it.
			FileOutputStream fos = new FileOutputStream(file, true);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);

			bw.write(report.toString());
			bw.flush();
			bw.close();

			MediaScannerConnection.scanFile(context, new String[] { pathName }, null, null);

		} catch(Exception e) {
			// Exceptions are only logged, so a failed write does not surface to the caller as a
			// ReportSenderException.
			logger.warn("send(CrashReportData)", e);
		}

		logger.trace("send(CrashReportData) - end");
	}

}
