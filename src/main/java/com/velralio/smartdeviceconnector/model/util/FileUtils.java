/*
 * Static helpers for file and stream work: copying, creating and deleting paths, reading
 * extensions, sizes and MIME types, loading a file into bytes, writing a stream to a file, and
 * closing streams. The only shared state is the logger. Failures come back as return values such
 * as null, an empty string or zero, not as checked exceptions. deleteChildren hands each child to
 * deleteRecursively, and readBytes closes its streams through closeQuietly.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File/Streamの扱いに関するUtilityクラスです。
 */
public final class FileUtils {
    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);
    
    /**
     * privateコンストラクタ
     */
    private FileUtils() {
    }
    
    /**
     * ファイルをコピーします。
     * @param srcpath コピー元のファイル
     * @param dstpath コピー先のパス
     * @return コピー後のファイル {@code null}(処理失敗), {@code File}(成功)を返します。
     */
    public static File copyFile(File dstpath, File srcpath) {
        // The destination comes first and the source second; the result stays null unless the
        // transfer finishes without an exception.
        FileInputStream srcfis = null;
        FileOutputStream dstfos = null;
        FileChannel srcfc = null;
        FileChannel dstfc = null;
        File result = null;
        
        try {
            srcfis = new FileInputStream(srcpath);
            // Opening the output stream creates or truncates dstpath before any byte is copied.
            dstfos = new FileOutputStream(dstpath);

            srcfc = srcfis.getChannel();
            dstfc = dstfos.getChannel();
            // Copies from position 0 up to the source size measured at this moment.
            dstfc.transferFrom(srcfc, 0, srcfc.size());
            
            result = dstpath;

        } catch (FileNotFoundException e) {
            logger.error("copyContent(String, String, File, boolean)", e);
        } catch (IOException e) {
            logger.error("copyContent(String, String, File, boolean)", e);
        } finally {
            // Channels close before the streams they came from; an IOException while closing is
            // printed and does not change the returned value.
            try {
                if (dstfc != null) {
                    dstfc.close();
                }
                if (srcfc != null) {
                    srcfc.close();
                }
                if (dstfos != null) {
                    dstfos.close();
                }
                if (srcfis != null) {
                    srcfis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * ファイル/ディレクトリを作成します。
     * 
     * @param path ファイル/ディレクトリのパス
     * @return 作成結果
     *          {@code null}の場合：作成失敗
     */
    public static File createDirectory(String path) {
        // A null or empty path is the only case that returns null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // An existing path, directory or regular file, is returned as is; mkdirs also creates
        // missing parents, and the same File is returned whether or not that call succeeds.
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * ファイル/ディレクトリを削除します。<br>
     * ディレクトリの場合は配下のファイルも全て削除されます。
     * 
     * @param path ファイル/ディレクトリのパス
     */
    public static void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        
        // Children are removed first because File.delete removes a directory only when it is
        // empty.
        if (file.isDirectory()) {
            File childlen[] = file.listFiles();
            for (File f : childlen) {
                FileUtils.deleteRecursively(f.getPath());
            }
        }
        file.delete();
    }

    /**
     * ディレクトリ配下のファイルを再帰的に削除します。<br>
     * 引数がディレクトリ以外の場合は何も行いません。
     * 
     * @param path ディレクトリパス
     */
    public static void deleteChildren(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        // This check comes before the existence check, so a regular file returns here and a
        // missing path returns on the next one; the directory itself is kept and only its contents
        // are removed.
        if (file.isFile()) {
            return; // ディレクトリが引数の場合のみ処理する
        }
        if (!file.exists()) {
            return;
        }
        File childlen[] = file.listFiles();
        // Each child goes through deleteRecursively, so nested directories are emptied and then
        // removed.
        for (File f : childlen) {
            FileUtils.deleteRecursively(f.getPath());
        }
    }

    /**
     * 指定ファイルの拡張子を取得します。
     * 
     * @param path 指定ファイルのパス
     * @return 拡張子(空文字はディレクトリ/拡張子無しの場合)
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File file = new File(path);
        // Directories give "" even when their name has a dot, such as "backup.d"; a path that does
        // not exist is treated as a file name.
        if (file.isDirectory()) {
            return "";
        }

        String name = file.getName();
        String extension = "";
        // The last dot wins, so "archive.tar.gz" gives "gz"; a leading dot also counts, so
        // ".nomedia" gives "nomedia"; letter case is kept.
        int extensionIndex = file.getName().lastIndexOf("."); // index == -1の場合は拡張子無し.
        if (-1 != extensionIndex) {
            extension = name.substring(extensionIndex + 1);
        }
        return extension;
    }

    /**
     * ファイル/ディレクトリのサイズを取得します。
     * 
     * @param path ファイル/ディレクトリのパス
     * @return サイズ
     */
    public static long getSize(String path) {
        long size = 0;

        // A nonexistent path is not a file, so it reaches the directory branch where listFiles
        // returns null; such a path or an unreadable directory adds nothing to the size.
        File file = new File(path);
        if (file.isFile()) {
            size = file.length();
        } else {
            File[] children = file.listFiles();
            if (children == null) {
                return size;
            }
            // 再帰呼び出しを使わず、キューでディレクトリ配下を走査する
            LinkedList<File> directories = new LinkedList<>(Arrays.asList(children));
            while (!directories.isEmpty()) {
                File f = directories.pollFirst();
                if (f.isDirectory()) {
                    File[] subChildren = f.listFiles();
                    if (subChildren != null) {
                        // Putting subdirectory contents at the front makes the walk depth-first;
                        // only non-directory entries add their length, so a.txt of 10 bytes plus
                        // sub/b.txt of 5 bytes gives 15.
                        directories.addAll(0, Arrays.asList(subChildren));
                    }
                } else {
                    size += f.length();
                }
            }
        }

        return size;
    }

    /**
     * 指定パスのMIMETYPEを取得します。
     * 
     * @param url ファイルパス
     * @return MIMETYPE
     */
    public static String getMimeType(String url) {
        // 最後の"."以降を拡張子として扱う
        String type = null;
        String extension = null;
        // The dot must sit past index 0, so ".png" gives null; "photos/cat.JPG" passes "JPG"
        // unchanged, and a path with no dot gives null.
        int extensionIndex = url.lastIndexOf(".");
        if (0 < extensionIndex) {
            extension = url.substring(extensionIndex + 1);

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // MimeTypeMap returns null for an extension it has no mapping for.
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
    
    /**
     * ファイルが存在しているか確認します。
     * @param path 確認対象ファイルまでのパス
     * @return true:存在する。false:存在しない。
     */
    public static boolean fileExists(String path) {
        // A null or empty path counts as missing without touching the filesystem.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        
        File f = new File(path);
        return f.exists();
    }
    
    /**
     * ファイル内容をByte配列で取得します。
     * @param path ファイルまでのパス
     * @return ファイル内容のByte表現
     */
    public static byte[] readBytes(String path) {
        final int BUFFER_SIZE = 1024;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int size = 0;
            // read returns -1 at the end of the stream, which ends the loop; data is appended up
            // to 1024 bytes at a time.
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Any IOException, including a missing file, gives null instead of partial content.
            return null;
        } finally {
            // Runs after the return value is built; closing the ByteArrayOutputStream does not
            // affect the array already returned.
            closeQuietly(in, out);
        }
    }

    /**
     * 閉じれるものはすべて閉じる
     * @param closeables
     */
    public static void closeQuietly(Closeable... closeables) {
        // Null entries are skipped and each close failure is swallowed, so one failure does not
        // stop the remaining closes.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // 何もしない
                }
            }
        }
    }
    
    /**
     * ストリームをファイルにして書き出します。
     * @param in 入力となるストリーム
     * @param outputFile ストリームを書き出すファイル
     * @return 書き出したファイル 書き出し失敗の場合にはnull
     */
    public static File writeStreamToFile(InputStream in, File outputFile) {
        
        // A null input or target returns before anything is opened, and in that case the input
        // stream is left open.
        if (in == null || outputFile == null) {
            return null;
        }
        
        OutputStream out = null;
        try {
            // バッファサイズ
            final int BUFFER_SIZE = 4096;
            
            byte[] b = new byte[BUFFER_SIZE];
            int readBytes = 0;
            
            // Creates or truncates outputFile; if a later read fails, the bytes written so far
            // stay in the file.
            out = new FileOutputStream(outputFile);
            while (true) {
                readBytes = in.read(b);
                // Only a negative count ends the loop; a zero count writes nothing and reads
                // again.
                if (readBytes < 0) {
                    break;
                }
                out.write(b, 0, readBytes);
            }
            
            return outputFile;
        } catch (IOException ioe) {
            logger.warn("writeFile()", ioe);
            return null;
        } finally {
            try {
                // The caller's input stream is closed here on success and on failure, so it cannot
                // be reused after this call.
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // どうしようもない。スルー
            }
        }
    }
}
