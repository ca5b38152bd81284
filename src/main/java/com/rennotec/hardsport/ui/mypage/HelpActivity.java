/*
 * Shows a help-center web page inside a WebView, choosing a Chinese or English page from the
 * locale's language. onCreate binds the views, then either loads the page or, with no network
 * connection, only shows the error view. The error view's reload callback retries once a
 * connection exists. loadHelpPage installs the web clients, starts the load and shows a progress
 * dialog, which the last installed client's onPageFinished or onDestroy dismisses.
 */
package com.rennotec.hardsport.ui.mypage;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennotec.hardsport.R;
import com.rennotec.hardsport.common.BaseActivity;
import com.rennotec.hardsport.ui.widget.view.CustomProgressDialog;
import com.rennotec.hardsport.ui.widget.view.LoadErrorView;
import com.rennotec.hardsport.ui.widget.view.TopTitleLableView;
import com.rennotec.hardsport.utils.NetUtils;
import com.rennotec.hardsport.utils.StatusBarUtil;
import com.rennotec.hardsport.utils.Utils;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.loadErrorView)
    LoadErrorView loadErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The translucent status bar flag is only set on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout and every later line uses them.
        ButterKnife.bind(this);
        topTitle.setLabelTitleValue(getString(R.string.helpsetting));
        // With no connection nothing is requested and only the error view is shown; the page is
        // fetched later through onReload.
        if (!NetUtils.isConnected(getApplicationContext())) {
            loadErrorView.setVisibility(View.VISIBLE);
        } else {
            loadHelpPage();
        }
        // The reload listener is registered after either branch, so a tap on the error view can
        // retry the load.
        loadErrorView.setOnReLoadView(this::onReload);
    }

    private void onReload(View v) {
        // Taps while still offline do nothing: the error view stays visible and no request is
        // made.
        if (NetUtils.isConnected(getApplicationContext())) {
            loadErrorView.setVisibility(View.GONE);
            loadHelpPage();
        }
    }

    private void loadHelpPage() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Utils.showToast(getApplicationContext(), "Oh no! " + description);
            }
        });
        String host = "http://docs.example:8090/app/";
        String url;
        // Only the language code is compared, so any zh locale (zh_CN or zh_TW, for example) gets
        // the Chinese page and every other language gets English.
        String language = getResources().getConfiguration().locale.getLanguage();

        if ("zh".equalsIgnoreCase(language)) {
            url = host + "help-center/CN_help_center.html";
        } else {
            url = host + "help-center/EN_help_center.html";
        }
        webview.loadUrl(url);
        // The dialog is shown after loadUrl starts and stays until onPageFinished of the client
        // set below runs, or until onDestroy.
        CustomProgressDialog.show(HelpActivity.this, true);
        // Replaces the error client above, so it toasts load errors too
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Utils.showToast(getApplicationContext(), "Oh no! " + description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CustomProgressDialog.dissmiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here covers leaving the screen before the page finishes; the WebView is
        // destroyed after super.onDestroy and is not used again.
        CustomProgressDialog.dissmiss();
        webview.destroy();
    }
}
