package com.velralio.smartdeviceconnector.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.velralio.smartdeviceconnector.MyApplication;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The phone around the app for the start: its shared storage is mounted before the app starts, and
 * the share app shows what it is handed.
 */
public final class StartPhone {

    private StartPhone() {
    }

    /** MyApplication on a phone whose shared storage is ready before the app starts (StartRunner's @Config). */
    public static class MountedApplication extends MyApplication {
        @Override
        public void onCreate() {
            // The storage is mounted before MyApplication.onCreate runs, because the app's log
            // files are written to it from there.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    /** Prints the files that a share hands the share app (ACTION_SEND or ACTION_SEND_MULTIPLE), and what a zip holds. */
    static void share(Context context, Intent sent) throws Exception {
        List<Uri> streams = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(sent.getAction())) {
            // ACTION_SEND_MULTIPLE carries a list of streams.
            streams.addAll(sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        } else if (sent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            streams.add(sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        }
        for (Uri stream : streams) {
            byte[] data;
            // Read through the content resolver, as the share app gets it.
            try (InputStream in = context.getContentResolver().openInputStream(stream)) {
                data = in.readAllBytes();
            }
            System.out.println("   the share app is handed " + stream.getLastPathSegment() + " (" + sent.getType() + "), " + data.length + " bytes");
            // readAllBytes on a ZipInputStream reads to the end of the current entry, which gives
            // each entry's size.
            if (stream.getLastPathSegment().endsWith(".zip")) {
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                    for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                        System.out.println("      in it: " + entry.getName() + ", " + zip.readAllBytes().length + " bytes");
                    }
                }
            }
        }
    }
}
