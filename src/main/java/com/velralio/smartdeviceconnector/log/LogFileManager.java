/*
 * Sets up file logging and crash-report capture once per process and lists the resulting files.
 * The first getLogger call builds the singleton. Its constructor picks or resumes a log file,
 * prunes old files, configures log4j through LogConfigurator and installs a CrashReportFileSender
 * for ACRA; later calls only return an SLF4J logger. A start timestamp kept in shared preferences
 * lets a restart within 24 hours keep writing to the same file.
 */
package com.velralio.smartdeviceconnector.log;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.velralio.smartdeviceconnector.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.acra.ACRA;
import org.apache.log4j.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogFileManager {

	/**
	 * Resolved once at class load from the app's external files directory; every other path here
	 * is built on it.
	 */
	private static final String				baseDir				= MyApplication.getAppContext().getExternalFilesDir(null).getPath() + File.separator;
	private static final String				logDirName			= "log";
	private static final String				logDir				= baseDir + logDirName + File.separator;
	private static final String				crashDirName		= "crash";
	private static final String				crashDir			= baseDir + crashDirName + File.separator;
	private static final String				configFileName		= "log.cnf";

	private static final String				logPattern			= "%d{MM-dd HH:mm:ss.SSS} %5p/%-8C{1}(%5L): %m%n";
	private static final long				oneDayMillis		= 24 * 60 * 60 * 1000L;
	private static final int				maxFileCount		= 14;
	private static final long				maxFileSize			= 1000000L;
	private static final int				maxBackupIndex		= 3;

	private static final String				dateFormatPattern	= "yyyyMMddHHmmss";
	/**
	 * The quoted parts are literal, so a file name is log-from, then the 14-digit timestamp, then
	 * .log.
	 */
	private static final String				logFileNamePattern	= "'log-from'" + dateFormatPattern + "'.log'";

	private static final String				prefsName			= "LogPref";
	private static final String				previousDateKey		= "previousDate";

	private static final String				emptyString			= "";

	private static LogFileManager			instance			= null;

	private Context							context				= MyApplication.getAppContext();

	private SharedPreferences				prefs;
	private android.content.SharedPreferences.Editor	prefsEditor;

	/**
	 * Collects plain files ending in .log from the log directory and .crash from the crash
	 * directory. Rolled backups such as name.log.1 end in a digit and are left out. A missing
	 * directory adds nothing instead of failing.
	 */
	public static List<File> listLogFiles() {
		List<File> logFiles = new ArrayList<File>();

		File dir = new File(logDir);
		File[] logFileList = dir.listFiles();
		if (logFileList != null) {
			for (File logFile : logFileList) {
				if (logFile.isFile() && logFile.getPath().endsWith(".log")) {
					logFiles.add(logFile);
				}
			}
		}

		dir = new File(crashDir);
		File[] crashFileList = dir.listFiles();
		if (crashFileList != null) {
			for (File crashFile : crashFileList) {
				if (crashFile.isFile() && crashFile.getPath().endsWith(".crash")) {
					logFiles.add(crashFile);
				}
			}
		}
		return logFiles;
	}

	public static Logger getLogger(Activity activity) {
		Application app = (Application) activity.getApplicationContext();
		LogFileManager.getInstance(app);
		return LoggerFactory.getLogger(activity.getClass());
	}

	public static Logger getLogger(Application app) {
		LogFileManager.getInstance(app);
		return LoggerFactory.getLogger(app.getClass());
	}

	/**
	 * Deletes at most one file per call, the least recently modified, and only when the directory
	 * holds more than maxCount entries, subdirectories included. For example, 15 entries with
	 * maxCount 14 lose the oldest one, while 14 entries lose nothing.
	 */
	private void trimOldFiles(String aDirectory, int maxCount) {
		try {
			File listFile[] = new File(aDirectory).listFiles();
			if (listFile == null) {
				return;
			}

			if (listFile.length > maxCount) {
				File oldFile = listFile[0];
				long oldLastModified = oldFile.lastModified();

				for (int i = 1; i < listFile.length; i++) {
					File file = listFile[i];
					long lastModified = file.lastModified();
					if (lastModified < oldLastModified) {
						oldFile = file;
						oldLastModified = lastModified;
					}
				}

				oldFile.delete();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; the app argument is
	 * ignored once the instance exists.
	 */
	private static synchronized LogFileManager getInstance(Application app) {
		if (instance == null) {
			instance = new LogFileManager(app);
		}
		return instance;
	}

	private LogFileManager(Application app) {
		this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.prefsEditor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

		Context context = app.getApplicationContext();

		Map<String, String> config = null;
		LogConfigurator logConfigurator = new LogConfigurator();

		// ログをファイルに出力
		if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {

			Date now = new Date();
			Date prev = readPreviousDate();

			String logFile = null;

			DateFormat df = new SimpleDateFormat(logFileNamePattern);
			// Example: a saved start 23 hours old resumes that file and trims to 14. A start 25
			// hours old opens a new file named from now, saves now as the start, and trims to 13
			// to leave room for the new file.
			if (prev != null && now.getTime() - prev.getTime() <= oneDayMillis) {
				// 前回ログ記録日から24時間以内なら、前回ログファイルに引き続いて記録する
				logFile = logDir + df.format(prev);
				trimOldFiles(logDir, maxFileCount);
			} else {
				// 新しいログファイルを用意
				logFile = logDir + df.format(now);
				savePreviousDate(now);
				trimOldFiles(logDir, maxFileCount - 1);
			}

			logConfigurator.setFileName(logFile);
			logConfigurator.setLayoutPattern(logPattern);
			logConfigurator.setMaxFileSize(maxFileSize);
			logConfigurator.setMaxBackupIndex(maxBackupIndex);

			List<String> logFiles = new ArrayList<String>();
			logFiles.add(logFile);
			// The counter is incremented inside the add call, so with maxBackupIndex 3 the scanned
			// paths are the file itself plus .1, .2 and .3.
			for (int i = 0; i < logConfigurator.getMaxBackupIndex();) {
				logFiles.add(logFile + "." + Integer.toString(++i));
			}
			MediaScannerConnection.scanFile(context, logFiles.toArray(new String[logFiles.size()]), null, null);
		}
		else {
			// Without mounted external storage, file output is switched off, while the level and
			// pattern settings below still apply.
			logConfigurator.setEnabled(false);
		}

		config = readConfig();

		// ログ出力レベルの設定。構成ファイル未指定時はデバッグビルドか否かでデフォルトのレベルを変更する
		Level level = Level.INFO;
		if (MyApplication.isDebugBuild()) {
            if (config != null) {
                level = Level.toLevel(config.get("Level"), level);
            }
        } else {
		    level = Level.DEBUG;
        }
		logConfigurator.setLevel(level);
		logConfigurator.setMessagePattern("%m");
		logConfigurator.setTagPattern("%C{1}");

		logConfigurator.configure();

		// クラッシュレポートをファイルに出力
		ACRA.init(app);

		trimOldFiles(crashDir, maxFileCount);

		// Relies on ACRA.init above having run; from here on crash reports go to files in
		// crashDir.
		ACRA.getErrorReporter().setReportSender(new CrashReportFileSender(context, crashDir));
	}

	/**
	 * Returns null when no timestamp was saved or parsing fails, which the constructor treats as a
	 * reason to start a new file.
	 */
	private Date readPreviousDate() {
		Date previousDate = null;
		try {
			String previousTime = prefs.getString(previousDateKey, emptyString);
			if (!previousTime.equals(emptyString)) {
				previousDate = new SimpleDateFormat(dateFormatPattern).parse(previousTime);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return previousDate;
	}

	/**
	 * commit writes synchronously, so the new start time is stored before logging is configured.
	 */
	private void savePreviousDate(Date aDateTime) {
		try {
			String previousTime = new SimpleDateFormat(dateFormatPattern).format(aDateTime);
			prefsEditor.putString(previousDateKey, previousTime);
			prefsEditor.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when log.cnf is absent, the decoded JSON map on success, and an empty map if
	 * reading or decoding throws. The bytes are turned into text with the platform default
	 * charset.
	 */
	private Map<String, String> readConfig() {
		Map<String, String> config = null;
		File configFile = new File(baseDir + configFileName);
		if (configFile.exists()) {
			try {
				config = new HashMap<String, String>();

				FileInputStream fis = new FileInputStream(configFile);
				byte[] b = new byte[fis.available()];
				fis.read(b);
				String jsonString = new String(b);
				fis.close();

				@SuppressWarnings("unchecked") Map<String, String> tmpConf = (Map<String, String>) JSON.decode(jsonString);
				config = tmpConf;

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
