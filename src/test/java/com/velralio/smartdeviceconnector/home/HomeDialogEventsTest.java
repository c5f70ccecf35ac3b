/*
 * These tests check joins in the home group. A dialog's IndexEvent posted on the shared Otto bus
 * reaches a BusEvent subscriber. Files handed to ShareIntentFactory come out as content URIs of
 * the app's own provider, with read access granted. Preview paper for A4 keeps its proportions and
 * swaps its sides for long-edge feed. Only the first test registers the shared subscriber, so the
 * @After step has to cope with a subscriber that was never registered.
 */
package com.velralio.smartdeviceconnector.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.squareup.otto.Subscribe;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.imagefile.BitmapUtil;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.events.BusEvent;
import app.events.BusProvider;
import app.events.IndexEvent;
import share.ShareIntentFactory;

/**
 * The home group's joins: a choice in a message dialog (an IndexEvent) reaches the view models that
 * subscribe to BusEvent, with the dialog's title; files are shared through the app's FileProvider; preview
 * paper keeps the setting's proportions and orientation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeDialogEventsTest {

    /**
     * It records the last BusEvent it is given. Otto also delivers events to handlers of their
     * supertypes, so an IndexEvent arrives here as long as it is a BusEvent.
     */
    public static class ChoiceSubscriber {
        BusEvent chosen;

        @Subscribe
        public void onSelect(BusEvent event) {
            chosen = event;
        }
    }

    private final ChoiceSubscriber subscriber = new ChoiceSubscriber();

    @After
    public void unregister() {
        // Otto's unregister throws IllegalArgumentException for an object it does not have
        // registered, which is the case after every test but the first.
        try {
            BusProvider.getBus().unregister(subscriber);
        } catch (IllegalArgumentException notRegistered) {
            // the test did not register it
        }
    }

    @Test
    public void dialogChoiceReachesBusEventSubscriberWithDialogTitle() {
        BusProvider.getBus().register(subscriber);

        // what MessageDialogFragment posts when an item of a titled choice dialog is tapped
        BusProvider.getBus().post(new IndexEvent(R.string.auth_reset, 1));

        assertNotNull(subscriber.chosen);
        // The dialog's title resource comes back as the item id, and the tapped position 1 comes
        // back as both the position and the index.
        assertEquals(R.string.auth_reset, subscriber.chosen.getItemId());
        assertEquals(1, subscriber.chosen.getPosition());
        assertEquals(1, subscriber.chosen.getIndex());
    }

    @Test
    public void severalFilesAreSharedAsContentUrisOfTheAppProvider() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(dir, "a.pdf");
        File second = new File(dir, "b.jpg");
        // Each file gets one byte, so both exist with content before they are shared.
        for (File f : Arrays.asList(first, second)) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(1);
            }
        }

        Intent chooser = ShareIntentFactory.create(RuntimeEnvironment.getApplication(), Intent.ACTION_SEND_MULTIPLE,
                "Share", Arrays.asList(first.getPath(), second.getPath()));

        // The factory returns a chooser, and the actual ACTION_SEND_MULTIPLE intent is wrapped
        // inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // The URI authority is expected to equal the package name. Without the read grant flag
        // checked below, the receiving app could not open these URIs.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), uris.get(0).getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void previewPaperKeepsProportionsAndTurnsForLef() {
        int a4 = (Integer) PrintPaperSizeAttribute.A4.getValue();
        BitmapUtil.ScaledSize portrait = BitmapUtil.getPaperSize(a4, 420, 420,
                (Integer) PrintPaperOrientationAttribute.SEF.getValue());
        BitmapUtil.ScaledSize landscape = BitmapUtil.getPaperSize(a4, 420, 420,
                (Integer) PrintPaperOrientationAttribute.LEF.getValue());

        // A4 is 210 by 297, so within a 420 by 420 box the long side fills 420. The short side is
        // then 420 × 210 / 297 ≈ 296.97. With LEF the same two lengths swap between width and
        // height.
        assertEquals(420f, portrait.getHeight(), 0.01f);
        assertEquals(420f * 210 / 297, portrait.getWidth(), 0.01f);
        assertEquals(420f, landscape.getWidth(), 0.01f);
        assertEquals(420f * 210 / 297, landscape.getHeight(), 0.01f);
    }
}
