/*
 * Writes local files to an SMB share through the MPJni native library, keeping the library state,
 * the mount and one open remote file handle as instance state. Calls must follow a fixed order.
 * connect() initializes the library, sets credentials, checks them against the host and mounts the
 * share under a random mount name. createFile() then opens a remote file under that mount, and
 * writeFile() streams a local file into it. closeFileHandle() and disconnect() undo these steps;
 * the connected and libInitialized flags guard teardown so each native shutdown runs once per
 * initialization. A guard object with a finalizer performs the same teardown if the instance is
 * collected while still connected or initialized.
 */
package com.velralio.smartdeviceconnector.model.smb;

import com.velralio.smartdeviceconnector.model.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.UUID;

import jp.co.itaccess.mpsample.MPJni;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SMBサーバに接続し、ファイルの書き込みができるようにするクラス
 *
 */
public class SmbConnection {

    private static final Logger logger = LoggerFactory.getLogger(SmbConnection.class);

    /**
     * This caps the write buffer at one eighth of the maximum heap. For example, a 256 MiB heap
     * gives 33554432 bytes.
     */
    private static final int maxBufferSize = (int) (Runtime.getRuntime().maxMemory() / 8);

    /**
     * {@link #connect()} の戻り値の型
     */
    public enum ConnectResult {
        SUCCESS,
        INIT_ERROR,
        CREDENTIAL_ERROR,
        MOUNT_ERROR
    }

    /** createFile()で取得したファイルハンドル */
    private long fileHandle;
    /** サーバに接続したらtrueになり、disconnect()でfalseになる */
    private boolean connected;
    /** ライブラリが初期化されたらtrueになり、releaseLib()でfalseになる */
    private boolean libInitialized;

    /** マウント名(ランダムなUUIDから生成) */
    private String mountName;
    /** 書き込み対象のホスト */
    private String host;
    /** 接続対象の共有フォルダ名 */
    private String shareName;
    /** 接続先共有フォルダに設定されているアカウント名 */
    private String userName;
    /** 接続先共有フォルダに設定されているパスワード */
    private String password;
    /** 接続先共有フォルダのドメイン */
    private String domain;

    /**
     * Because the teardown logic lives in this private object, its finalize() can run once the
     * SmbConnection and this guard become unreachable. It then removes the mount and releases the
     * library if disconnect() was never called.
     */
    private final Object finalizerGuard = new Object() {
        @Override
        protected void finalize() throws Throwable {
            logger.trace("$Object.finalize() - start");
            //まだサーバから切断していない場合は切断する
            if (connected) {
                disconnect();
            }
            //ライブラリが初期化されている場合は終了する
            if (libInitialized) {
                releaseLib();
            }
        logger.trace("$Object.finalize() - end");
        }

    };

    /**
     * コンストラクタ
     * SmbConnectionオブジェクトを生成するだけではSMB接続されないので {@link #connect()}を実行すること
     * @param host {@link #host}
     * @param shareName {@link #shareName}
     * @param userName {@link #userName}
     * @param password {@link #password}
     * @param domain {@link #domain}
     */
    public SmbConnection(String host, String shareName, String userName, String password, String domain) {
        // A leading backslash plus a random UUID gives each instance a distinct mount name.
        mountName = "\\" + UUID.randomUUID().toString();

        // Host names are resolved once here to an IP string. If resolution fails, host stays null
        // and connect() later returns INIT_ERROR.
        if (NetworkUtils.isIpAddress(host)) {
            this.host = host;
        } else {
            InetAddress resolvedAddress = NetworkUtils.resolveAddress(host);
            this.host = resolvedAddress != null ? resolvedAddress.getHostAddress() : null;
        }
        this.shareName = shareName;
        this.userName = userName;
        this.password = password;
        this.domain = domain;
    }

    /**
     * ファイル書き込みライブラリを終了し、リソースを解放する
     */
    private void releaseLib() {
        logger.trace("finalizeLib() - start");

        //初期化されていない場合は何もしない
        if (!libInitialized) {
            // Prevents a second native shutdown after disconnect() or the finalizer has already
            // run one.
            return;
        }

        // Shutdown runs these parts in the reverse of the order in which initLib() starts them.
        MPJni.ccShutdown();
        MPJni.nsExitGuard();
        MPJni.udStop();

        libInitialized = false;

        logger.trace("finalizeLib() - end");
    }

    /**
     * ファイル書き込みライブラリを初期化する
     * @return 成功時 : true<br/>
     *         失敗時 : false
     */
    private boolean initLib() {
        logger.trace("initLib() - start");

        // A failed udInit has started nothing yet, so there is nothing to undo before returning.
        if (MPJni.udInit() == -1) {
            logger.info("udInit() failed");
            logger.trace("initLib() - end");
            return false;
        }

        MPJni.nsInitGuard();

        if (!MPJni.ccInit()) {
            // When ccInit fails, the two parts already started are stopped in reverse order before
            // failure is reported.
            MPJni.nsExitGuard();
            MPJni.udStop();
            logger.info("ccInit() failed");
            logger.trace("initLib() - end");
            return false;
        }

        //初期化されたらtrue
        libInitialized = true;

        logger.trace("initLib() - end");
        return true;
    }

    /**
     * ファイルハンドルを開放する
     */
    public void closeFileHandle() {
        logger.trace("closeFileHandle() - start");

        // A value of 0 means no handle is held. Resetting to 0 makes a repeated call do nothing
        // and makes writeFile() fail until createFile() succeeds again.
        if (fileHandle == 0) return;
        MPJni.ccCloseHandle(fileHandle);
        fileHandle = 0;

        logger.trace("closeFileHandle() - end");
    }

    /**
     * サーバに接続し、ファイル書き込みの準備をする
     * @return 処理結果
     */
    public ConnectResult connect() {
        logger.trace("connectServer() - start");

        //共有ライブラリを初期化する
        if (!initLib()) {
            return ConnectResult.INIT_ERROR;
        }

        //認証情報を設定する
        MPJni.udSetCredentials(password, domain, userName);
        //認証処理を行う
        if (host == null) {
            // From here on the library is already initialized, and returning an error leaves
            // connected false.
            return ConnectResult.INIT_ERROR;
        }
        // A return value of 0 from the credential check is treated as a rejection.
        if (MPJni.nqCheckClientUserCredentials(host) == 0) {
            return ConnectResult.CREDENTIAL_ERROR;
        }

        //サーバに接続する
        String shareFullName = "\\\\" + host + "\\" + shareName;
        if (MPJni.nqAddMount(mountName, shareFullName, 1) == -1) {
            return ConnectResult.MOUNT_ERROR;
        }
        connected = true;

        logger.trace("connectServer() - end");
        return ConnectResult.SUCCESS;
    }

    /**
     * 指定されたファイル名で新しくファイルを作成し、ファイルハンドルを取得する
     * @param fileName ファイル名
     * @return 処理結果 成功:true(ファイルハンドルの取得に成功)<br/>
     *         失敗:false(ファイルハンドルの取得に失敗)
     */
    public boolean createFile(String fileName) {
        logger.trace("createFileHandle(String) - start");

        // The remote path is mountName, a backslash and fileName. A non-zero handle is kept for
        // writeFile() and closeFileHandle().
        fileHandle = MPJni.ccCreateFile(mountName + "\\" + fileName, 1, 1, 0, 0, (short) 0, 1, 0);
        return fileHandle != 0;
    }

    /**
     * 指定されたファイル名のファイルを削除する
     * @param fileName 削除したいファイル名
     * @return 処理結果 成功:true<br/>
     *         失敗:false
     */
    public boolean deleteFile(String fileName) {
        logger.trace("deleteFile(String) - start");

        if (MPJni.ccDeleteFile(mountName + "\\" + fileName)) {
            return true;
        }
        return false;
    }

    /**
     * サーバから切断する
     */
    public void disconnect() {
        logger.trace("disconnectServer() - start");

        // The mount is removed only if connect() completed it. The library is released in either
        // case, which also covers connect() failing after initLib() has succeeded.
        if (connected) {
            MPJni.nqRemoveMount(mountName);
            connected = false;
        }

        //共有ライブラリを開放する
        releaseLib();

        logger.trace("disconnectServer() - end");
    }

    /**
     * 端末内ファイルの中身をサーバ上のファイルに上書きする
     * @param path 読み込みたいファイルのパス
     * @return 処理結果 成功:true<br/>
     *         失敗:false
     */
    public boolean writeFile(String path) {
        logger.trace("writeFile(String) - start");

        if (fileHandle == 0) {
            //接続前・ファイルハンドル未取得の場合は失敗する
            return false;
        }

        // Specify appropriate size according to the available memory.
        FileInputStream in = null;
        try {
            File src = new File(path);

            // The buffer matches the file size when that size is positive and below the cap; empty
            // files and non-positive casts fall back to the cap. Example: with a 33554432-byte
            // cap, a 5000-byte file gets a 5000-byte buffer, and a 50000000-byte file is read in
            // chunks of at most 33554432 bytes.
            int split = (int) src.length();
            if (split <= 0 || split >= maxBufferSize) {
                split = maxBufferSize;
            }
            logger.info("Buffer size is " + split + " byte");

            // MPJni.ccWriteFile に渡すバッファ
            ByteBuffer buffer = ByteBuffer.allocateDirect(split);
            // A 4-byte direct buffer that receives the number of bytes written by each native
            // call.
            ByteBuffer writtenBytes = ByteBuffer.allocateDirect(4);

            in = new FileInputStream(src);

            byte[] tmpBuffer = new byte[split];
            for (int length; (length = in.read(tmpBuffer)) != -1;) {
                // Both buffers are cleared on each pass so the data starts at position 0 and the
                // count is read from position 0. After put, position() equals length, and that
                // value is passed as the byte count.
                buffer.clear();
                writtenBytes.clear();
                buffer.put(tmpBuffer, 0, length);
                if (!MPJni.ccWriteFile(fileHandle, buffer, buffer.position(), writtenBytes)) {
                    // Returning from inside the try still runs the finally block, which closes the
                    // input stream.
                    return false;
                }
                // getInt reads the four bytes in the buffer's default big-endian order, and a
                // count of zero is treated as a failed write.
                if (writtenBytes.getInt() == 0) {
                    return false;
                }
            }
        } catch (FileNotFoundException e) {
            logger.warn("writeFile(String)", e);
            logger.trace("writeFile(String) - end");
            return false;
        } catch (IOException e) {
            logger.warn("writeFile(String)", e);
            logger.trace("writeFile(String) - end");
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        // An empty file sends nothing and still counts as success.
        return true;
    }
}
