package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.activity.WebPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.event.ExtraKey;

/**
 * The web page source of the print flow: the app serves its guidance page on the phone's address
 * and opens it in the browser, from which the user shares the page back to the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageSourceTest {

    private ScreenFlow flow;

    @After
    public void tearDown() {
        // Every test sets flow before it ends, through openSources or directly.
        flow.end();
    }

    private void openSources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The print function is passed by its enum name.
        Intent intent = new Intent(context, StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
        flow = new ScreenFlow().start(intent);
    }

    private static View find(View view, String text) {
        // Unlike ScreenFlow's find, this also finds hidden and disabled views and does not trim
        // the text, so the Print button can be found while it is disabled.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void guidancePageOpensInTheBrowser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the phone's Wi-Fi address, on which the app serves its page: this machine's loopback
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // Loopback lets this test's HTTP connection reach the page the app serves on that address.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // a browser on the phone
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // The filter takes only http, and the browser is registered before its filter is added, so
        // the view intent resolves to this browser.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);

        openSources();
        // The view intent leaves the app, so ScreenFlow records it in sentOut instead of following
        // it.
        Intent view = flow.tap("Web page").lastSentOut();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("127.0.0.1", view.getData().getHost());
        assertEquals(StorageListActivity.PrintFunction.PRINT, MyApplication.getInstance().getSelectedStorage());

        // the browser loads the page
        HttpURLConnection connection = (HttpURLConnection) new URL(view.getData().toString()).openConnection();
        // The read timeout makes a silent server fail the test after 10 s; no connect timeout is
        // set.
        connection.setReadTimeout(10_000);
        String page;
        try (InputStream in = connection.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("<h1>Print a web page</h1>") && page.contains("Choose this app from the share list."));
    }

    @Test
    public void noBrowserShowsTheMessage() throws Exception {
        openSources();
        flow.tap("Web page");
        assertTrue(flow.texts().toString(), flow.texts().contains("No web browser is installed."));
    }

    /**
     * The browser shares the page's address back (ACTION_SEND, text/plain): the web page screen loads
     * it and, once loaded, hands the page on to print. Robolectric's WebView draws nothing, so turning
     * the page into print pages (WebPageConverter draws the WebView) is not reached here.
     */
    @Test
    public void sharedPageOpensAndGoesToPrint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The address is only recorded by the WebView, so nothing is fetched from it.
        String url = "http://127.0.0.1:9/page.html";
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        // The share must name a component for ScreenFlow.start, so it is resolved to the first
        // activity that takes it.
        share.setComponent(context.getPackageManager().queryIntentActivities(share, 0).get(0).getComponentInfo().getComponentName());
        flow = new ScreenFlow().start(share);
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof WebPageActivity);
        WebView page = flow.top().findViewById(R.id.web_view);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the web engine tells the page's client that the page loads, then that it has loaded
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The page events are raised by hand, as the WebView here raises none.
        client.onPageStarted(page, url, null);
        flow.settle();
        // While the page loads, the Print button stays disabled.
        assertFalse(find(flow.top().getWindow().getDecorView(), "Print").isEnabled());
        client.onPageFinished(page, url);
        flow.settle();

        flow.tap("Print");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
        // For a web page the session's file name is the page's host.
        assertEquals(Arrays.asList("127.0.0.1"), MyApplication.getInstance().getAppSession().getFileNames());
    }
}
