package com.velralio.smartdeviceconnector.rsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.oauth.AuthorizationFragment;
import com.velralio.smartdeviceconnector.model.rsi.DataCenterLocation;
import com.velralio.smartdeviceconnector.view.fragment.RsiTopMenuFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RsiStandIn;

@RunWith(RobolectricTestRunner.class)
public class RsiBackupRestoreTest {

    private RsiStandIn service;

    @Before
    public void startService() throws Exception {
        service = new RsiStandIn("Pat Lee", "pat@example.com");
        RuntimeEnvironment.getApplication().getSharedPreferences(DataCenterLocation.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DataCenterLocation.API_URL_KEY, service.getBaseUrl())
                .putString(DataCenterLocation.CLIENT_ID_KEY, RsiStandIn.CLIENT_ID)
                .putString(DataCenterLocation.CLIENT_SECRET_KEY, RsiStandIn.CLIENT_SECRET).commit();
    }

    @After
    public void stopService() {
        service.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** The browser: opens the sign-in page and follows it back to the app's redirect URI. */
    private static Intent signInAt(Intent authorization) throws Exception {
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(
                authorization.getStringExtra("authRequest"));
        HttpURLConnection page = (HttpURLConnection) new URL(request.toUri().toString()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        return new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent();
    }

    @Test
    public void signInBackUpAndRestore() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RsiTopMenuFragment menu = new RsiTopMenuFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        settle(5);
        System.out.println("menu " + texts(menu.getView()));
        menu.getView().findViewById(R.id.action_button).performClick();
        idle();
        Intent authorization = shadowOf(home).getNextStartedActivityForResult().intent;
        System.out.println("auth " + authorization + " " + authorization.getExtras());
        Intent response = signInAt(authorization);
        menu.onActivityResult(AuthorizationFragment.REQUEST_CODE_AUTHORIZATION, Activity.RESULT_OK, response);
        settle(40);
        System.out.println("menu after " + texts(menu.getView()) + " " + service.getRequests());
    }
}
