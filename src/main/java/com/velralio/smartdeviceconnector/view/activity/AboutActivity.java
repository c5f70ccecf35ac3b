/*
 * Shows the license text. onCreate reads the HTML asset license_html.txt, converts it to styled
 * text and puts it into the license TextView, and enables the action bar's up button. Back
 * navigation is allowed and the screen reports UNREADABLE as its readable type.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.util.TextHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * About Activity
 */
public class AboutActivity extends BaseActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(AboutActivity.class);
    private static final String TAG = "#SDP AboutActivity#";
    /**
     * The asset holds HTML markup, which is rendered as styled text rather than shown raw.
     */
    private static final String LICENSE_FILE_NAME = "license_html.txt";

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final String assetHtml = TextHelper.readAssetText(LICENSE_FILE_NAME);
        // Flag 0 is Html.FROM_HTML_MODE_LEGACY. This two-argument overload exists from API 24.
        final Spanned licenseSpanned = Html.fromHtml(assetHtml, 0);

        final TextView textView = (TextView)findViewById(R.id.license_text);
        textView.setText(licenseSpanned);

        LOGGER.trace("onCreate(Bundle) - end");
    }
}
