/*
 * Spools print data into a uniquely named .prn file in the cache print directory, then submits
 * that file to the printer over IPP. prepare opens the file behind a 4096-byte buffer. writeData
 * and writeFile hand byte arrays or whole files to the executor, which appends them to that
 * buffer. finish queues one last task that flushes and closes the file and passes it to
 * IppClient.print. Outcomes, including I/O failures along the way, are reported through
 * postResult, with IPP error categories mapped to FileTransferError values.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.model.ipp.Credentials;
import com.velralio.smartdeviceconnector.model.ipp.ErrorCategory;
import com.velralio.smartdeviceconnector.model.ipp.IppCallback;
import com.velralio.smartdeviceconnector.model.ipp.IppClient;
import com.velralio.smartdeviceconnector.model.ipp.IppResponse;
import com.velralio.smartdeviceconnector.model.util.BinaryUtil;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

/**
 * 印刷データをファイルに書き出し、IPPで送信するジョブ
 */
class FilePrintJob extends PrintJobBase {
	private static final Logger LOG = LoggerFactory.getLogger(FilePrintJob.class);
	private static final String OUTPUT_DIR = AppConstants.getCacheDirPath() + "/print/";
	/**
	 * Holds the printer URL string given as the name constructor argument; finish parses it with
	 * new URL.
	 */
	private final String printerUrl;
	private final String userName;
	private final String password;
	private final String jobName;
	private File file;
	private BufferedOutputStream bufferedOut;
	private FileOutputStream fileOut;

	FilePrintJob(String host, String name, String user, String password,
			String jobName, FileTransferListener listener) {
		super(host, listener);
		this.printerUrl = name;
		this.userName = user;
		this.password = password;
		this.jobName = jobName;
	}

	/**
	 * The buffered stream is closed before the file stream so its remaining bytes reach the file
	 * first; onPrepared is called before either close.
	 */
	private void closeStreams() {
		onPrepared();
		BinaryUtil.closeQuietly(bufferedOut);
		BinaryUtil.closeQuietly(fileOut);
	}

	@Override
	/* package */ void prepare() {
		onReset();

		// Resets state left by an earlier run: started and eventPosted go back to false and
		// recorded write futures are dropped.
		started = false;
		eventPosted = false;
		futures.clear();

		try {
			// the spool folder is there only once a job made it
			FileUtils.createDirectory(OUTPUT_DIR);
			// A random UUID gives each prepare call its own file, such as
			// <cache>/print/<uuid>.prn, so separate jobs do not share a spool file.
			StringBuilder sb = new StringBuilder(OUTPUT_DIR)
					.append(UUID.randomUUID().toString())
					.append(".prn");
			this.file = new File(sb.toString());
			this.fileOut = new FileOutputStream(this.file);
			this.bufferedOut = new BufferedOutputStream(this.fileOut, 4096);
		} catch (FileNotFoundException e) {
			LOG.error("initialize()", e);
			closeStreams();
			postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
		}
	}

	@Override
	/* package */ void finish() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Flushing pushes the buffered bytes into the file before it is reopened for
					// reading below.
					FilePrintJob.this.bufferedOut.flush();
					closeStreams();

					URL url = new URL(printerUrl);
					Credentials credentials = new Credentials(userName, password);
					FileInputStream in = new FileInputStream(file);
					IppCallback callback = new IppCallback() {
						@Override
						public void onResponse(IppResponse response, Credentials credentials) {
							postResult(JobResult.COMPLETED, null);
						}

						@Override
						public void onFailure(ErrorCategory category, Credentials credentials) {
							FileTransferError cause;
							// Maps the IPP failure category to the transfer error reported to
							// listeners; for example, TIMEOUT becomes CONNECTION_TIMEOUT, and any
							// category not listed becomes OTHER.
							switch (category) {
							case NETWORK:
								cause = FileTransferError.CONNECTION_UNREACHABLE;
								break;
							case TIMEOUT:
								cause = FileTransferError.CONNECTION_TIMEOUT;
								break;
							case NOT_AUTHENTICATED:
								cause = FileTransferError.SERVER_AUTHENTICATION;
								break;
							default:
								cause = FileTransferError.OTHER;
							}

							postResult(JobResult.ERROR_OCCURED, cause);
						}
					};
					new IppClient().print(url, in, credentials, jobName, callback);
				} catch (IOException e) {
					LOG.error("notifyWriteEnd()", e);
					postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
				}
			}
		});
	}

	@Override
	/* package */ void abort() {
		onPrepared();
	}

	@Override
	/* package */ void writeData(final byte[] data) {
		// Writes are ignored once started is set; null or empty arrays are ignored without
		// queueing a task.
		if (started) {
			return;
		}
		if (data == null) {
			return;
		}
		if (data.length == 0) {
			return;
		}

		executor.submit(new Runnable() {
			@Override
			public void run() {
				// Progress is reported with the full array length before the write, so it is
				// counted even if the write then fails.
				onDataWritten(data, data.length);
				try {
					bufferedOut.write(data);
				} catch (IOException e) {
					LOG.error("writeData()", e);
					closeStreams();
					postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
				}

			}
		});
	}

	@Override
	/* package */ void writeFile(final String filePath, final int id,
			final ProgressCallback callback) {
		if (started) {
			return;
		}
		if (filePath == null) {
			return;
		}

		Future<?> future = executor.submit(new Runnable() {
			@Override
			public void run() {
				LOG.info("[start]writeFileData(), filePath:" + filePath + ", id:" + id);
				FileInputStream in = null;
				try {
					in = new FileInputStream(filePath);

					byte[] buf = new byte[4096];

					int length;
					// read returns -1 at end of file; each chunk of up to 4096 bytes is reported
					// and copied with its real length, so a short final chunk of, say, 1000 bytes
					// is not padded.
					while ((length = in.read(buf)) >= 0) {
						onDataWritten(buf, length);
						bufferedOut.write(buf, 0, length);
					}

					// The callback fires only after the whole file was copied without an
					// IOException.
					if (callback != null) {
						callback.onWritten(filePath, id);
					}
				} catch (IOException e) {
					LOG.error("writeFileData()", e);
					closeStreams();
					postResult(JobResult.ERROR_OCCURED, FileTransferError.OTHER);
				} finally {
					BinaryUtil.closeQuietly(in);
				}
				LOG.info("[end]writeFileData(), filePath:" + filePath + ", id:" + id);
			}
		});
		LOG.info("writeFileData(), filePath:" + filePath + ", task:" + future);
		// The future is recorded in futures, which prepare clears for the next run.
		futures.add(future);
	}
}
