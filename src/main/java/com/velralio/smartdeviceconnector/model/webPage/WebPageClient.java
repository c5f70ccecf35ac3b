/*
 * Relays WebView page events (load start, load finish, history update) to a WebPageCallback and
 * handles HTTP authentication requests. A request is answered at once with stored credentials when
 * the handler allows it and both name and password exist. Otherwise the callback gets
 * onAuthRequired, and the UI later answers through proceedAuth or cancelAuth, which act on the
 * handler kept from that request.
 */
package com.velralio.smartdeviceconnector.model.webPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import javax.annotation.Nonnull;


public class WebPageClient extends WebViewClient {

    private final Context                 context;
    /**
     * HTTP認証を行うためのオブジェクト
     */
    private       HttpAuthHandler         authHandler       = null;

    /**
     * 状態をListenerに通知するためのオブジェクト
     */
    private final WebPageCallback callback;

    public interface WebPageCallback {

        void onLoadStart();

        void onLoadFinished();

        void onHistoryUpdated();

        void onAuthRequired(String host, String realm);
    }

    public WebPageClient(@Nonnull Context context, @Nonnull WebPageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * HTTP認証をキャンセルします。
     */
    public void cancelAuth() {
        // Needs a prior onReceivedHttpAuthRequest, since authHandler stays null until then.
        authHandler.cancel();
    }

    /**
     * HTTP認証を実行します。
     */
    public void proceedAuth(String userName, String password) {
        authHandler.proceed(userName, password);
    }

    /**
     * {@inheritDoc}<br>
     * ページの更新をListenerに通知します。
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        callback.onHistoryUpdated();
    }

    /**
     * {@inheritDoc}<br>
     * ページのロード完了をListenerに通知します。
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        callback.onLoadFinished();
    }

    /**
     * {@inheritDoc}<br>
     * ページのロード開始をListenerに通知します。
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        callback.onLoadStart();
    }

    /**
     * {@inheritDoc}<br>
     * 保存済みの認証情報があれば使用し、無ければHTTP認証要求を {@link WebPageClient.WebPageCallback} に通知します。
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm) {

        // Kept before anything else so that proceedAuth and cancelAuth answer the latest request;
        // each new request replaces the earlier handler.
        authHandler = handler;

        String userName = null;
        String password = null;

        if (handler.useHttpAuthUsernamePassword() && view != null) {
            String[] credentials;
            // Below API 26 the credentials come from the WebView; from API 26 on they are read
            // from the shared WebViewDatabase.
            if (Build.VERSION.SDK_INT < 26) {
                credentials = view.getHttpAuthUsernamePassword(host, realm);
            } else {
                WebViewDatabase helper = WebViewDatabase.getInstance(context);
                credentials = helper.getHttpAuthUsernamePassword(host, realm);
            }
            // A lookup yields name and password as a two-element array; any other result counts as
            // no stored credentials.
            if (credentials != null && credentials.length == 2) {
                userName = credentials[0];
                password = credentials[1];
            }
        }

        if (userName != null && password != null) {
            authHandler.proceed(userName, password);
        } else {
            callback.onAuthRequired(host, realm);
        }
    }
}
