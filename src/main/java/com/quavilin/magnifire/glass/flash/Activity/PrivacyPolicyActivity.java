/*
 * Shows the privacy policy page from Constant.privacy_policy_url in a WebView and keeps any link
 * navigation inside that WebView. While a page loads, a loading dialog is shown: each page start
 * dismisses the earlier dialog and builds a new one, and page finish or activity destruction
 * dismisses it.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Utils.Constant;

public class PrivacyPolicyActivity extends AppCompatActivity {

    protected WebView webView;
    /**
     * The dialog of the latest page start; a new start dismisses the one before.
     */
    private TextView loading_dialog_message;
    private Dialog loading_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        Helper.status_change(PrivacyPolicyActivity.this);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        // The wide viewport with overview mode fits the page to the screen width, and zoom is
        // enabled with built-in controls.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.loadUrl(Constant.privacy_policy_url);

    }

    /**
     * Always builds a new dialog and overwrites loading_dialog. ShowLoadingDialog dismisses the
     * earlier one first, so the field refers to the only dialog on screen.
     */
    public void LoadingDialog(String msg) {
        loading_dialog = new Dialog(PrivacyPolicyActivity.this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        // The font is loaded from assets again on each call.
        Typeface font_regular = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);
        loading_dialog_message.setTypeface(font_regular);
        loading_dialog_message.setText(msg);
        loading_dialog.show();
    }
    private void ShowLoadingDialog(String msg){
        DismissLoadingDialog();
        LoadingDialog(msg);
    }

    private void DismissLoadingDialog() {
        // The field is null until the first page start.
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every navigation inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            String loading_str = getResources().getString(R.string.fetching_privacy_policy);
            // A new dialog is created on every page start, including redirects, and replaces the
            // one before.
            ShowLoadingDialog(loading_str);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            DismissLoadingDialog();

        }

    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy(), so the dialog window does not outlive the activity.
        DismissLoadingDialog();
        super.onDestroy();
    }

}
