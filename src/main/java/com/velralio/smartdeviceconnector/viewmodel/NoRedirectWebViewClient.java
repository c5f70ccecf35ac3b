/*
 * WebView client whose legacy String overload returns false, so each URL navigation loads inside
 * the WebView instead of opening elsewhere.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NoRedirectWebViewClient extends WebViewClient {

    final MailDetailViewModel mailDetailViewModel;

    NoRedirectWebViewClient(final MailDetailViewModel mailDetailViewModel) {
        this.mailDetailViewModel = mailDetailViewModel;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
