/*
 * A Robolectric test that RecoverIntroActivity's tutorial and FAQ buttons start WebViewActivity
 * with a page under the test server's base URL. Each page must answer 200 from the server, and the
 * web screen must load that URL and show the expected title.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoverIntroActivityTest {

    @Test
    public void tutorialAndFaqOpenTheirPagesInTheWebScreen() throws Exception {
        TestSupport.phone();
        String base = TestSupport.server().getBaseUrl();
        RecoverIntroActivity intro = Robolectric.buildActivity(RecoverIntroActivity.class).setup().get();
        View tutorial = intro.findViewById(R.id.tvbtnStartBackup);

        // Off a phone no vendor is recognised, so the adb backup source's page is the tutorial.
        tutorial.performClick();
        assertOpensInWebScreen(intro, base + "/help/adb.html", "备份教程");

        // The FAQ button is found as the third child of the tutorial button's parent, so it
        // depends on the layout's order.
        View faq = ((ViewGroup) tutorial.getParent()).getChildAt(2);
        assertEquals("常见问题", ((TextView) faq).getText().toString());
        faq.performClick();
        // The FAQ title is the app name, a space and the FAQ label.
        assertOpensInWebScreen(intro, base + "/help/faq.html", intro.getString(R.string.app_name) + " 常见问题");
    }

    private static void assertOpensInWebScreen(RecoverIntroActivity intro, String url, String title) throws Exception {
        // Consumes the intent the last click started.
        Intent intent = shadowOf(intro).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        // A real request to the test server confirms the page exists.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The shadow WebView records the last URL it was asked to load.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(title, ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
