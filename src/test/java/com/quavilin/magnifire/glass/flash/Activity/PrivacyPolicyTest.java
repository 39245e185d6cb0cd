/*
 * Opens the privacy policy from the splash screen and drives the WebView's client by hand. It
 * checks that the policy URL is loaded and that a loading dialog with its styled message shows
 * while a page loads. Every dialog must close on finish, and links must load inside the same
 * WebView.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Screens;
import com.quavilin.magnifire.glass.flash.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Robolectric's WebView stands in for the web server: nothing here reaches the network. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void loadsThePolicyWithALoadingDialogAndFollowsLinksInPlace() throws Exception {
        Activity splash = Screens.launch();
        splash.findViewById(R.id.txt_privacy_policy).performClick();
        Activity policy = Screens.next(splash);
        WebView webView = policy.findViewById(R.id.webView);
        // The policy screen must load Constant.privacy_policy_url as soon as it opens.
        assertEquals(Constant.privacy_policy_url, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, Constant.privacy_policy_url, null);
        // The dialog shown by onPageStarted is captured here, so its state can be checked again
        // after the page finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TextView message = loading.findViewById(R.id.dialog_loading_txt_message);
        assertEquals(policy.getString(R.string.fetching_privacy_policy), message.getText().toString());
        // The message text must come from the string resource and use the Roboto font path.
        assertEquals(Constant.roboto_font_path, shadowOf(message.getTypeface()).getFontDescription().getFamilyName());
        // A redirect starts the page again before it finishes; one finish closes every dialog.
        client.onPageStarted(webView, Constant.privacy_policy_url, null);
        client.onPageFinished(webView, Constant.privacy_policy_url);
        assertFalse(loading.isShowing());
        // The dialog from the second start must be closed too, not only the first.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String link = Constant.privacy_policy_url + "#contact";
        // Returning true means the client handled the link itself. The last loaded URL shows it
        // loaded the link in this WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }
}
