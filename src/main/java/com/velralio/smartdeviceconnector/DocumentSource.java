/*
 * Pairs a document to convert with display names for it, built from clipboard text, a WebView, or
 * a list of file paths. Each factory returns null when its input is missing. Otherwise it fills
 * the name list and wraps the content in a model.documentconverter.DocumentSource. That fully
 * qualified name is needed because both classes share the simple name DocumentSource.
 */
package com.velralio.smartdeviceconnector;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;

public class DocumentSource {
    private DocumentSource() {
    }

    public static DocumentSource fromClipboard(ClipboardManager manager) {
        if (manager == null) {
            return null;
        }

        ClipData clip = manager.getPrimaryClip();
        if (null == clip) {
            return null;
        }
        // Only the first clip item is read and any further items are ignored. Text that is null or
        // empty yields null rather than an empty source.
        ClipData.Item clipData = clip.getItemAt(0);
        if (clipData == null) {
            return null;
        }
        CharSequence charSequence = clipData.getText();
        if (TextUtils.isEmpty(charSequence)) {
            return null;
        }

        DocumentSource source = new DocumentSource();
        // Clipboard text carries no file name, so the fixed name clipboard_data is used.
        source.fileNames.add("clipboard_data");
        source.converterData = new com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource(charSequence);
        return source;
    }

    public static DocumentSource fromWebView(Context context, WebView webView, String tatle) {
        if (webView == null || tatle == null) {
            return null;
        }

        DocumentSource source = new DocumentSource();
        source.fileNames.add(tatle);
        source.converterData = new com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource(webView, context);
        return source;
    }

    public static DocumentSource fromFiles(ArrayList<String> filePaths) {
        if (filePaths == null) {
            return null;
        }

        DocumentSource source = new DocumentSource();
        for(String path : filePaths){
            File f = new File(path);
            // Only the last path segment is kept, e.g. /storage/docs/report.pdf gives report.pdf,
            // while the full paths go to the converter. An empty list gives a source with no names
            // rather than null.
            source.fileNames.add(f.getName());
        }
        source.converterData = new com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource(filePaths);
        return source;
    }

    public com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource getConverterData() {
        return converterData;
    }

    private com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource converterData;
    private ArrayList<String> fileNames = new ArrayList<String>();

    /**
     * Returns the live list, so changes made by a caller are seen by this source.
     */
    public ArrayList<String> getFileNames() {
        return fileNames;
    }
}
