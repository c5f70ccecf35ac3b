/*
 * Holds one input for conversion: clipboard text, a WebView, or a list of file paths. Its
 * SourceType is fixed at construction. For a file list, only the first path's file type decides
 * the type, so a mixed list is typed by its first entry.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;

import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.Md5Utils;

/**
 * This class is for holding source document data.
 */
public class DocumentSource {

    private CharSequence clipboardText;
    private WebView webView;
    private ArrayList<String> files;
    private String path;
    private SourceType type;

    public ArrayList<String> getFiles() {
        return files;
    }

    public String getClipboardText() {
        return clipboardText == null ? "" : clipboardText.toString();
    }

    public DocumentSource(CharSequence clipboardText) {
        this.clipboardText = clipboardText;
        this.type = SourceType.CLIPBOARD;
    }

    public DocumentSource(ArrayList<String> files) {
        // The list must hold at least one path, because an empty list makes get(0) throw.
        this.detectType(files.get(0));
        this.files = files;
    }

    private void detectType(String filePath) {
        switch (FileTypeMapper.typeOfPath(filePath)) {
            case PDF:
                this.type = SourceType.PDF;
                break;
            case PNG:
            case JPEG:
            case HEIF:
                this.type = SourceType.IMAGE;
                break;
            case DOC:
            case PPT:
            case XLS:
                this.type = SourceType.OFFICE;
                break;
            default:
                // ConverterFactory.createConverter has no case for UNKNOWN, so such a source gets
                // a null converter.
                this.type = SourceType.UNKNOWN;
                break;
        }
    }

    /**
     * The context argument is not stored.
     */
    public DocumentSource(WebView webView, Context context) {
        this.webView = webView;
        this.type = SourceType.WEB;
    }

    public SourceType getType() {
        return type;
    }

    public enum SourceType {
        IMAGE,
        PDF,
        WEB,
        OFFICE,
        CLIPBOARD,
        UNKNOWN,
    }

    public String getFileName() {
        if (files != null && !files.isEmpty()) {
            // Returns whatever Md5Utils.computeFileMd5 gives for the first file, not a file name;
            // sources without files return null.
            return Md5Utils.computeFileMd5(files.get(0));
        }
        return null;
    }

    public String getFile(int index) {
        // files is null for clipboard and web sources, so this works only for file-list sources.
        return files.get(index);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    protected WebView getWebView() {
        return webView;
    }
}
