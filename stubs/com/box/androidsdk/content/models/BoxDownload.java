// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a finished download.
package com.box.androidsdk.content.models;

import java.io.File;

public class BoxDownload {
    private final File outputFile;

    public BoxDownload(File outputFile) {
        this.outputFile = outputFile;
    }

    public File getOutputFile() {
        return outputFile;
    }
}
