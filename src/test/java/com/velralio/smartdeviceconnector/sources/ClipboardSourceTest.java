/*
 * Tests the print flow's clipboard source, starting at StorageListActivity with the PRINT event
 * type. With plain text on the primary clip, tapping "Clipboard" leads to MfpPrintSettingActivity.
 * The session then holds the name "clipboard_data" and the clip's text. With no clip set, the flow
 * stays on the source list and shows a message.
 */
package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import app.event.ExtraKey;

/** The clipboard source of the print flow: the copied text goes straight to the print settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardSourceTest {

    private ScreenFlow flow;

    @After
    public void tearDown() {
        flow.end();
    }

    /**
     * Assigns flow, which tearDown ends, so each test calls this before its checks.
     */
    private void tapClipboard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
        flow = new ScreenFlow().start(intent).tap("Clipboard");
    }

    @Test
    public void printTheCopiedText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "Meeting at ten in room 4."));
        // The clip is set before the tap so that the tap has text to read.
        tapClipboard();
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
        assertEquals(Arrays.asList("clipboard_data"), MyApplication.getInstance().getAppSession().getFileNames());
        assertEquals("Meeting at ten in room 4.",
                MyApplication.getInstance().getAppSession().getConverterData().getClipboardText().toString());
        // the text's conversion ends before the screen is left, so that its answer finds the screen
        String converting = context.getString(R.string.src_converting_document);
        // Waits at most 500 rounds of 20 ms, about 10 seconds. Each round sleeps in real time for
        // background work, advances the main looper by the same 20 ms, then settles the flow. It
        // stops as soon as the converting text is no longer shown.
        for (int i = 0; i < 500 && flow.texts().contains(converting); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            flow.settle();
        }
    }

    @Test
    public void emptyClipboardShowsTheMessage() throws Exception {
        // This test sets no clip, so the tap finds nothing to print.
        tapClipboard();
        assertTrue(flow.top() instanceof StorageListActivity);
        assertTrue(flow.texts().toString(), flow.texts().contains("The clipboard holds nothing to print."));
    }
}
