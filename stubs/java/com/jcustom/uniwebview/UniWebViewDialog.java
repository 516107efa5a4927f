// Stand-in for the UniWebView plug-in (not served here): a dialog with a WebView, listed as
// showing from show() until it is dismissed.
package com.jcustom.uniwebview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

public class UniWebViewDialog extends Dialog {
    public UniWebViewDialog(Activity activity, String url) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        setContentView(webView);
        setOnDismissListener(dialog -> UniWebViewManager.Instance().getShowingWebViewDialogs().remove(this));
    }

    @Override
    public void show() {
        super.show();
        if (!UniWebViewManager.Instance().getShowingWebViewDialogs().contains(this)) {
            UniWebViewManager.Instance().getShowingWebViewDialogs().add(this);
        }
    }

    public void goBackGround() {
        hide();
    }

    public void goForeGround() {
        show();
    }

    public void HideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
