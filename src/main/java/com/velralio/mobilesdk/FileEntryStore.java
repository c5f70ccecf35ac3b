/*
 * Holds print file paths, each with optional print options, keyed by path and kept in insertion
 * order. addFile and putFile add entries, getFilePaths lists the paths, and getFileOrDefault reads
 * the options back, giving fresh default options when an entry is missing or was stored as null.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 指定したファイルを順番に保管します。
 */
public class FileEntryStore {

    private static final String FILE_PATH_NULL_MESSAGE = "filePath must not be null.";

    /**
     * LinkedHashMap keeps first-insertion order, so putting an existing path again replaces its
     * options but does not move it in the list from getFilePaths.
     */
    private final Map<String, FileOptions> files = new LinkedHashMap<>();

    /**
     * ファイルを追加します。
     *
     * @param filePath 印刷ファイルのフルパス
     */
    public void addFile(@Nonnull String filePath) {
        this.putFile(filePath, new FileOptions());
    }

    /**
     * ファイルをオプションと共に追加します。
     *
     * @param filePath 印刷ファイルのフルパス
     * @param options  ファイルのプリントオプション
     */
    public void putFile(@Nonnull String filePath, @Nullable FileOptions options) {
        // filePathがnullなら例外が送出されること
        if (filePath == null) {
            throw new IllegalArgumentException(FILE_PATH_NULL_MESSAGE);
        }
        // Null options are stored as given, and getFileOrDefault later treats them the same as a
        // path that was never added.
        files.put(filePath, options);
    }

    @Nonnull
    public List<String> getFilePaths() {
        if (files.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(files.keySet());
    }

    @Nonnull
    FileOptions getFileOrDefault(String filePath) {
        FileOptions options = files.get(filePath);
        return options == null ? new FileOptions() : options;
    }
}
