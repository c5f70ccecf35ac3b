/*
 * Drives the remote-service menu, RsiTopMenuFragment, against RsiStandIn. The service's base URL
 * and client credentials are written into DataCenterLocation's preferences before the menu is
 * created. No browser runs: signIn takes the authorization intent the menu starts, fetches its
 * sign-in page directly, turns the redirect into the response intent and hands that to the menu.
 * After sign-in the tests check the menu's texts, an RsiSession round trip, and free prints that
 * RsiStandIn records. settle lets background work through by sleeping and idling the main looper
 * in rounds.
 */
package com.velralio.smartdeviceconnector.rsi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.oauth.AuthorizationFragment;
import com.velralio.smartdeviceconnector.model.rsi.DataCenterLocation;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.PrintCompletedActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.fragment.RsiTopMenuFragment;
import com.velralio.smartdeviceconnector.viewmodel.PreviewViewModel;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import app.event.ExtraKey;
import printer.TransitionSource;
import standin.RsiStandIn;

/**
 * The remote-service menu's sign-in against the stand-in service (reached through the service
 * URL setting): the browser's sign-in hands the menu a code, the menu's session exchanges it for
 * a token and asks the service who the user is, and the menu then lists what the user may do;
 * the signed-in session's requests are answered from what it sent. The menu's free print sends the
 * previewed document, or the clipboard's text as a PDF, to the service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RsiSignInTest {

    private RsiStandIn service;
    /**
     * A bare FragmentActivity hosts the menu, so no app screen is needed around it.
     */
    private FragmentActivity home;
    private RsiTopMenuFragment menu;

    @Before
    public void openMenu() throws Exception {
        service = new RsiStandIn("Pat Lee", "pat@example.com");
        Context app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the values are in place before the menu is created below.
        app.getSharedPreferences(DataCenterLocation.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DataCenterLocation.API_URL_KEY, service.getBaseUrl())
                .putString(DataCenterLocation.CLIENT_ID_KEY, RsiStandIn.CLIENT_ID)
                .putString(DataCenterLocation.CLIENT_SECRET_KEY, RsiStandIn.CLIENT_SECRET).commit();
        // Without an activity for browsable http/https views, the sign-in's view intent would have
        // nothing to resolve to.
        installBrowser(app);
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new RsiTopMenuFragment();
        // commitNow attaches the fragment and creates its view at once, so menu.getView() works
        // right after.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // Five rounds of 50 ms let the menu's start-up work finish.
        settle(5);
    }

    /** The phone's browser, which the sign-in opens. */
    public static void installBrowser(Context app) {
        // The component is only registered with the package manager; none of its code runs.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo browserPackage = new PackageInfo();
        browserPackage.packageName = browser.getPackageName();
        browserPackage.signatures = new Signature[] {new Signature("0102")};
        packages.installPackage(browserPackage);
        packages.addActivityIfNotPresent(browser);
        // The filter takes ACTION_VIEW with the BROWSABLE and DEFAULT categories for http and
        // https, which is what a browser view intent is matched against.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    @After
    public void stopService() {
        // Each test gets its own service, and it is closed here.
        service.close();
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Sleeping first gives background threads time to post their results, which idle then
            // runs; settle(40) waits about two seconds.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts that the user sees: those of the shown views. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children, even those marked visible
        // themselves.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too, so button labels such as the sign-in label count as shown
            // texts.
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private void signIn() throws Exception {
        signIn(home, menu);
    }

    /** Taps Sign in on the menu; the browser opens the sign-in page and follows it back to the app. */
    public static void signIn(FragmentActivity home, RsiTopMenuFragment menu) throws Exception {
        // The action button starts authorization, and idling lets the started-for-result intent
        // reach the activity's queue.
        menu.getView().findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // browse answers the authorization intent in place of a browser and gives the response
        // intent.
        Intent response = browse(shadowOf(home).getNextStartedActivityForResult().intent);
        // what the host screen hands on, with the request code's high byte taken off
        menu.onActivityResult(AuthorizationFragment.REQUEST_CODE_AUTHORIZATION, Activity.RESULT_OK, response);
        // The token exchange and the user lookup run off the main thread, so forty rounds are
        // allowed for them.
        settle(40);
    }

    /** The browser on the sign-in page that the authorization intent asks for: its redirect back to the app, as the app gets it. */
    public static Intent browse(Intent authorization) throws Exception {
        // The request travels in the intent as JSON under "authRequest", from which AppAuth
        // rebuilds it.
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(authorization.getStringExtra("authRequest"));
        HttpURLConnection page = (HttpURLConnection) new URL(request.toUri().toString()).openConnection();
        // Redirects are turned off so the 302 and its Location header can be read instead of being
        // followed to the app's redirect URI.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        // fromUri reads the authorization code and state from the redirect, and toIntent packs the
        // response the way the menu expects it back.
        return new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent();
    }

    @Test
    public void signInListsTheUsersFeatures() throws Exception {
        // Before sign-in the menu shows the sign-in label and no backup item.
        assertTrue(texts(menu.getView()).contains(home.getString(R.string.sign_in_label)));
        assertTrue(!texts(menu.getView()).contains(home.getString(R.string.rsi_backup)));

        signIn();

        // A new RsiSession on the same activity sees the sign-in, so it is not held only in the
        // menu's own objects.
        assertTrue(new RsiSession(home).isSignedIn());
        List<String> shown = texts(menu.getView());
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.rsi_lf_print)));
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.rsi_backup)));
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.rsi_restore)));
        // The service's request log must hold the user lookup with this exact method and path.
        assertTrue(service.getRequests().toString(), service.getRequests().contains("GET /v1/aut/oauth/provider/userinfo"));
    }

    @Test
    public void sessionReadsBackTheAppDataItSent() throws Exception {
        signIn();
        RsiSession session = new RsiSession(home);
        AtomicReference<RsiSession.SessionResult> sent = new AtomicReference<>();
        // The data is nested under "appExtension", and sent::set records the callback's result for
        // the check below.
        session.putAppData(new JSONObject().put("appExtension", new JSONObject().put("backup_date", "20261214")), sent::set);
        settle(40);
        assertEquals(RsiSession.SessionResult.RSI_SESSION_OK, sent.get());

        AtomicReference<JSONObject> read = new AtomicReference<>();
        AtomicReference<RsiSession.SessionResult> result = new AtomicReference<>();
        // The callback gets the object under "appExtension", so backup_date is read at its top
        // level.
        session.getAppExtension((json, status) -> {
            read.set(json);
            result.set(status);
        });
        settle(40);
        assertEquals(RsiSession.SessionResult.RSI_SESSION_OK, result.get());
        assertEquals("20261214", read.get().getString("backup_date"));
    }

    @Test
    public void freePrintSendsThePreviewedDocumentToTheService() throws Exception {
        signIn();
        // a local PDF chosen for the menu's free print, in its preview
        File pdf = new File(home.getFilesDir(), "report.pdf");
        // PDFBox writes a one-page document, and try-with-resources closes it before the app reads
        // the file.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(pdf.getPath());
        // the sign-in's browser is left behind
        while (shadowOf(home).getNextStartedActivity() != null) {
            // Each call in the condition pops one intent, so the loop stops once none is left.
            continue;
        }
        ScreenFlow flow = new ScreenFlow();
        // The preview gets the file list, the free-print event type by its enum name, and
        // RSI_LF_PRINT as the screen it came from.
        flow.start(new Intent(home, FunctionalMenuPreviewActivity.class)
                .putStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name(), files)
                .putExtra(ExtraKey.EVENT_TYPE.name(), PreviewViewModel.PrintType.LF_PRINT_TENANT_FREE.name())
                .putExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name(), TransitionSource.RSI_LF_PRINT));
        // the preview's Print opens the free print's settings
        flow.tap("Print");
        JSONObject posted = printFree(flow);
        assertEquals("report.pdf", posted.getString("name"));
        // Copies stays at its untouched value, "1".
        assertEquals("1", posted.getString("copies"));
        // Byte-for-byte equality shows that the service holds exactly the previewed file.
        assertArrayEquals(java.nio.file.Files.readAllBytes(pdf.toPath()), service.getDocumentData(posted.getInt("id")));
        flow.end();
    }

    /** Free print from the clipboard: the copied text goes to the service as a PDF. */
    @Test
    public void freePrintSendsTheClipboardTextAsAPdf() throws Exception {
        signIn();
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "Meeting at ten in room 4."));
        // Intents left by the sign-in are drained so they are not read as the flow's screens.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        ScreenFlow flow = new ScreenFlow();
        // The storage list opens in free-print mode, where "Clipboard" is offered as a source.
        flow.start(new Intent(home, StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE.name()));
        flow.tap("Clipboard");
        JSONObject posted = printFree(flow);
        // A clipboard document gets a generated name that starts with "ClipBoard_".
        assertTrue(posted.getString("name"), posted.getString("name").startsWith("ClipBoard_"));
        // The first four stored bytes, read as ASCII, must be the PDF header, which shows the text
        // was converted before sending.
        assertEquals("%PDF", new String(service.getDocumentData(posted.getInt("id")), 0, 4, "US-ASCII"));
        flow.end();
    }

    /** On the free print's settings, the first time over its guidance, Print sends the document: the one the service keeps. */
    private JSONObject printFree(ScreenFlow flow) throws Exception {
        // "OK" closes the guidance that covers the settings the first time they show.
        flow.tap("OK");
        // the document's pages come from the conversion's thread
        android.widget.Gallery pages = flow.top().findViewById(R.id.rsi_lf_gallery);
        // Up to 200 rounds of 50 ms, ten seconds in all, for the gallery's adapter to hold pages.
        for (int i = 0; i < 200 && (pages.getAdapter() == null || pages.getAdapter().isEmpty()); i++) {
            Thread.sleep(50);
            flow.settle();
        }
        flow.top().findViewById(R.id.rsi_lf_print_button).performClick();
        // The same ten-second bound applies while waiting for PrintCompletedActivity to be on top.
        for (int i = 0; i < 200 && !(flow.top() instanceof PrintCompletedActivity); i++) {
            Thread.sleep(50);
            flow.settle();
        }
        // On timeout the message names the top screen's class, which shows where the flow stopped.
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof PrintCompletedActivity);
        // Exactly one kept document, so the one returned is this print's.
        assertEquals(1, service.getDocuments().size());
        return service.getDocuments().get(0);
    }
}
