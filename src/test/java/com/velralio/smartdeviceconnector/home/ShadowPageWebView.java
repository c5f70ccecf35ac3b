package com.velralio.smartdeviceconnector.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's web engine for the start (in StartRunner's @Config): a plain WebView that loads the
 * page of an http(s) address from its server, tells the page's client that it started and then
 * finished (and its progress client 100), answers the scripts that ask for the page's size
 * (document.body.scrollWidth and scrollHeight, in CSS pixels) from the page it laid out, and draws
 * the page's text and pictures on white, the whole page from its top. It takes the frame that its
 * parent lays it out in, and new layout parameters, which Robolectric's engine drops. It runs no
 * other script.
 * Also the start's browser, which shows a page's text and shares an address to the app, and the
 * web server of the stand-in "web" (the files of a folder).
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    /** The body's margin, in CSS pixels, as a browser's own style sheet gives it. */
    private static final int MARGIN = 8;
    /** The text size of a page that sets none, in CSS pixels. */
    private static final int TEXT_SIZE = 16;

    @RealObject
    private WebView real;
    /** The page loaded, as text with its pictures, or null. */
    private volatile Spanned page;
    /** The page laid out to the view's width. */
    private StaticLayout layout;
    /** Counts the loads, so that only the last one shows. */
    private int loads;

    /**
     * Only http(s) addresses are fetched. Any other address goes only to Robolectric's engine, and
     * the page's clients hear nothing of it. Each load takes a number, and a load whose page
     * arrives after a newer one has started is dropped, so only the last load shows.
     */
    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url == null || !url.matches("(?i)https?://.*")) {
            return;
        }
        // loads is compared only in posts to the main looper, so a newer load always wins over an
        // older one whose fetch ends later.
        int load = ++loads;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            // Posted, so the client hears of the start after loadUrl returns. It is skipped if a
            // newer load started first.
            if (load == loads && getWebViewClient() != null) {
                getWebViewClient().onPageStarted(real, url, null);
            }
        });
        new Thread(() -> {
            // Fetched on its own thread so that the main looper does not wait on the network.
            // Pictures are fetched here too, while Html reads the page, relative to its address.
            Spanned loaded = Html.fromHtml(body(url), Html.FROM_HTML_MODE_LEGACY, source -> picture(url, source), null);
            main.post(() -> {
                if (load != loads) {
                    return;
                }
                // The same lock as laidOut(), which builds the layout from page. Clearing the
                // layout makes the next draw or height lay out the new page.
                synchronized (this) {
                    page = loaded;
                    layout = null;
                }
                // A view that will not draw skips onDraw, and this makes onDraw run.
                real.setWillNotDraw(false);
                real.invalidate();
                // Progress reaches 100 before the page is reported finished.
                if (getWebChromeClient() != null) {
                    getWebChromeClient().onProgressChanged(real, 100);
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(real, url);
                }
            });
        }).start();
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        // "javascript:" and trailing semicolons or spaces are cut off, so
        // "document.body.scrollWidth;" is answered too. Any other script answers "null".
        String asked = script.replaceFirst("^javascript:", "").replaceAll("[;\\s]+$", "").trim();
        // The view's width in CSS pixels: for example, 1080 px at density 3 gives 360.
        String answer = asked.equals("document.body.scrollWidth") ? String.valueOf(Math.round(real.getWidth() / density()))
                : asked.equals("document.body.scrollHeight") ? String.valueOf(getContentHeight()) : "null";
        if (callback != null) {
            // Posted, so the callback runs after evaluateJavascript returns.
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer));
        }
    }

    /** The page's height in CSS pixels. */
    @Implementation
    protected int getContentHeight() {
        // This height includes the top and bottom margins. For example, a layout 1050 px high at
        // density 3 gives 350 + 16 = 366.
        return page == null ? 0 : Math.round(laidOut().getHeight() / density()) + 2 * MARGIN;
    }

    /** It takes the place its parent lays it out in. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Calls View's own setFrame, past ShadowWebView, so the frame that the parent gives sets
        // the view's size. The page's width and layout are taken from that size.
        return Shadow.directlyOn(real, View.class, "setFrame", ClassParameter.from(int.class, left), ClassParameter.from(int.class, top),
                ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
    }

    /** New layout parameters (the converter's margin) take effect at the next layout. */
    @Override
    @Implementation
    protected void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The new parameters apply only at a layout pass, which this asks for.
        real.requestLayout();
    }

    /** The page is shown whole, as the overview does: there is nothing to zoom out of. */
    @Implementation
    protected boolean zoomOut() {
        return false;
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (page != null) {
            canvas.save();
            // The body's margin in device pixels: 8 CSS px at density 3 is 24 px.
            canvas.translate(MARGIN * density(), MARGIN * density());
            laidOut().draw(canvas);
            canvas.restore();
        }
    }

    private float density() {
        return real.getResources().getDisplayMetrics().density;
    }

    /**
     * Synchronized with the load's post that replaces page and clears layout.
     */
    private synchronized StaticLayout laidOut() {
        // The view's width less both margins, and at least 1, because the builder takes no width
        // below 1. For example, 1080 - 2 * 8 * 3 = 1032.
        int width = Math.max(1, Math.round(real.getWidth() - 2 * MARGIN * density()));
        // The layout is rebuilt only for a new page (layout null) or a new width.
        if (layout == null || layout.getWidth() != width) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE * density());
            layout = StaticLayout.Builder.obtain(page, 0, page.length(), paint, width).build();
        }
        return layout;
    }

    /** The page's body (no head, scripts or styles), or a message that says why there is none. */
    private static String body(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A read that gets no data for 10 s fails and gives the message page.
            connection.setReadTimeout(10_000);
            // The charset comes from the Content-Type. A missing type turns into "null", which
            // does not match, so the page is read as UTF-8.
            Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(String.valueOf(connection.getContentType()));
            String html;
            try (InputStream in = connection.getInputStream()) {
                html = new String(in.readAllBytes(), charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8);
            }
            System.out.println("   the web page " + url + " loaded: " + html.length() + " characters");
            // Head, script and style elements are removed with their content, so that Html does
            // not show their text. (?is) ignores case and lets . cross lines. \1 closes the
            // element that was opened.
            return html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "");
        } catch (Exception e) {
            System.out.println("   the web page " + url + " did not load: " + e);
            return "Web page not available: " + Html.escapeHtml(e.toString());
        }
    }

    /** A picture of the page, from its data: address or its server, or null. */
    private Drawable picture(String url, String source) {
        try {
            byte[] data;
            if (source.startsWith("data:")) {
                // Everything after the first comma is decoded. The MIME decoder skips line breaks.
                data = Base64.getMimeDecoder().decode(source.substring(source.indexOf(',') + 1));
            } else {
                try (InputStream in = new URL(new URL(url), source).openStream()) {
                    data = in.readAllBytes();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(real.getResources(), bitmap);
            // A picture's pixels count as CSS pixels, so 100 px of picture take 300 px at density
            // 3.
            drawable.setBounds(0, 0, Math.round(bitmap.getWidth() * density()), Math.round(bitmap.getHeight() * density()));
            return drawable;
        } catch (Exception e) {
            // A picture that fails gives null and does not fail the page.
            return null;
        }
    }

    /** The text of the page at the address, line by line, as the browser shows it. */
    static List<String> browse(String address) {
        List<String> lines = new ArrayList<>();
        // In the text, an image stands as the object character U+FFFC.
        for (String line : Html.fromHtml(body(address), Html.FROM_HTML_MODE_LEGACY).toString().split("\n")) {
            // Lines that are empty or hold only an image are dropped. Other lines lose their image
            // characters.
            if (!line.trim().isEmpty() && !line.trim().equals("\uFFFC")) {
                lines.add(line.replace("\uFFFC", "").trim());
            }
        }
        return lines;
    }

    /** What the browser hands the app when the user shares the address to it (the app's activity that takes a shared text). */
    static Intent share(Context context, String address) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, address);
        // Only the app's own activities are asked, because setPackage limits the query to them.
        // The returned intent keeps that package.
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(share.setPackage(context.getPackageName()), 0);
        if (apps.isEmpty()) {
            throw new AssertionError("the app takes no shared text");
        }
        // The first activity that takes it is named, so the intent starts that one.
        return share.setClassName(context, apps.get(0).activityInfo.name);
    }

    /** The stand-in "web": the files of a folder, served over HTTP on this machine; it keeps the paths asked for. */
    static final class Pages implements AutoCloseable {
        private final HttpServer server;
        private final List<String> served = new ArrayList<>();

        Pages(File folder) throws Exception {
            // Port 0 takes a free port, which getUrl() reads. The server listens only on this
            // machine.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The canonical path resolves ".." and links. A path that ends up outside the
                // folder is answered as not found.
                File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath());
                // Requests are handled on the server's threads. served() takes the same lock.
                synchronized (served) {
                    served.add(exchange.getRequestURI().getPath() + (found ? "" : " (not found)"));
                }
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "<h1>Not found</h1>".getBytes(StandardCharsets.UTF_8);
                String type = found ? java.net.URLConnection.guessContentTypeFromName(file.getName()) : "text/html";
                // A name with no known type is served as application/octet-stream.
                exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                // The length is given before the body is written, so the response carries its
                // Content-Length.
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }

        String getUrl() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        List<String> served() {
            synchronized (served) {
                List<String> lines = new ArrayList<>();
                for (String path : served) {
                    lines.add("page served: " + path);
                }
                return lines;
            }
        }

        @Override
        public void close() {
            // Stops at once, without waiting for exchanges in progress.
            server.stop(0);
        }
    }
}
