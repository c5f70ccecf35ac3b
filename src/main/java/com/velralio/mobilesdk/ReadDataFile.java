/*
 * Holds the file paths for a read job, with a file type detected from the first path, plus a
 * context and a single path value. create builds one from a FileEntryStore: it looks up the store
 * entry for the first path and stores that entry's PASSWORD_VALIDATOR value as path.
 */
package com.velralio.mobilesdk;

import android.content.Context;

import java.util.List;

class ReadDataFile {
    private List<String> paths;
    private String path;
    private FileType fileType;
    private Context context;

    static ReadDataFile create(Context context, FileEntryStore store) {
        ReadDataFile rdf = new ReadDataFile(store.getFilePaths());
        rdf.setContext(context);
        rdf.setPath(store.getFileOrDefault(store.getFilePaths().get(0)).get(Validator.PASSWORD_VALIDATOR));
        return rdf;
    }

    ReadDataFile(List<String> pathList) {
        // The type comes from the first path only, and an empty list throws from get(0).
        detectFileType(pathList.get(0));
        paths = pathList;
    }

    private void detectFileType(String path) {
        switch(FileUtils.getFileType(path)) {
        case PDF:
            fileType = FileType.PDF;
            break;
        case JPEG:
        // JPEG, PNG and HEIF all map to IMAGE; any other detected type becomes UNKNOWN.
        case PNG:
        case HEIF:
            fileType = FileType.IMAGE;
            break;
        default:
            fileType = FileType.UNKNOWN;
            break;
        }
    }

    Context getContext() {
        return context;
    }

    public FileType getFileType() {
        return fileType;
    }

    String getPathAt(int i) {
        return paths.get(i);
    }

    List<String> getPaths() {
        return paths;
    }

    String getPath() {
        return path;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setPath(String path) {
        this.path = path;
    }

    enum FileType {
        IMAGE,
        PDF,
        UNKNOWN
    }
}
