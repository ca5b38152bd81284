/*
 * Shows a device's instruction page in a WebView, choosing the URL from the stored device type and
 * the locale's language. onCreate checks whether the device type has a network introduction and
 * whether its guide flag, stored under the device type plus "_guide" and defaulting to true, is
 * still set. If both hold, a guide dialog comes first: confirming loads the page and cancelling
 * closes the screen. Either answer clears the flag, so the guide appears once per device type.
 * loadInstructionPage builds the URL and loads it with a progress dialog, and the last installed
 * WebViewClient dismisses that dialog when the page finishes.
 */
package com.rennotec.hardsport.ui.mypage;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rennotec.hardsport.ui.widget.view.GuideViewDialog;
import com.rennotec.hardsport.ui.widget.view.LoadErrorView;
import com.rennotec.hardsport.ui.widget.view.TopTitleLableView;
import com.rennotec.hardsport.utils.AppArgs;
import com.rennotec.hardsport.utils.NetUtils;
import com.rennotec.hardsport.utils.StatusBarUtil;
import com.rennotec.hardsport.utils.Utils;

/**
 * description：设备使用说明
 */
public class JieshiShouhuanActivity extends BaseActivity {
    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.loadErrorView)
    LoadErrorView loadErrorView;

    /**
     * Assigned only when the guide is shown; otherwise it stays null.
     */
    GuideViewDialog guideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ButterKnife.bind(this);
        topTitle.setLabelTitleValue(getString(R.string.jieshi));

        // appArgs and deviceName are captured by the dialog callbacks below, which write the guide
        // flag after onCreate has returned.
        AppArgs appArgs = AppArgs.getInstance(getApplicationContext());
        // The guide check uses only the real device type, without the fallback to the device name
        // that loadInstructionPage applies.
        String deviceName = AppArgs.getInstance(getApplicationContext()).getRealDeviceType();
        // Both conditions must hold: a device type with no network introduction never sees the
        // guide, whatever its stored flag.
        boolean isNeedGuide = Utils.isHaveNetIntroduce(deviceName)
                && appArgs.getBoolean(deviceName + "_guide", true);

        if (isNeedGuide) {
            guideDialog = new GuideViewDialog(this, new GuideViewDialog.OnItemClickValue() {
                @Override
                public void onOk() {
                    loadInstructionPage();
                    appArgs.setBoolean(deviceName + "_guide", false);
                }

                @Override
                public void onCancel() {
                    // Cancelling also clears the flag, so the guide is not shown again, and then
                    // closes the screen without loading anything.
                    appArgs.setBoolean(deviceName + "_guide", false);
                    finish();
                }
            });
            guideDialog.show();
        } else {
            loadInstructionPage();
        }
        // onReload hides the error view and reloads only when a connection exists; taps while
        // offline do nothing.
        loadErrorView.setOnReLoadView(this::onReload);
    }

    private void onReload(View v) {
        if (NetUtils.isConnected(getApplicationContext())) {
            loadErrorView.setVisibility(View.GONE);
            loadInstructionPage();
        }
    }

    /**
     * Called from the guide's onOk, directly from onCreate, or from onReload. Each call reinstalls
     * the clients and starts a new load.
     */
    private void loadInstructionPage() {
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
        String url = null;
        // The real device type is preferred; when it is null or empty, the stored device name is
        // used instead.
        String deviceName = AppArgs.getInstance(getApplicationContext()).getRealDeviceType();

        if (TextUtils.isEmpty(deviceName)) {
            deviceName = AppArgs.getInstance(getApplicationContext()).getDeviceName();
        }
        // Only the language code is compared, so de_AT and de_DE both select the _de pages, and
        // any language other than zh, de or fr falls back to the _en pages.
        String language = getResources().getConfiguration().locale.getLanguage();
        // Device types with a network introduction use a folder named after the type itself: for a
        // type "X" and a French locale the path is playband/X/X_fr.html. Other types are matched
        // by prefix in the order below, and the first matching prefix wins.
        if (Utils.isHaveNetIntroduce(deviceName)) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "playband/" + deviceName + "/" + deviceName + "_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "playband/" + deviceName + "/" + deviceName + "_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "playband/" + deviceName + "/" + deviceName + "_fr.html";
            } else {
                url = host + "playband/" + deviceName + "/" + deviceName + "_en.html";
            }
        } else if (deviceName.startsWith("R30") && !deviceName.startsWith("R30A")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "instruction/R30/R30_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "instruction/R30/R30_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "instruction/R30/R30_fr.html";
            } else {
                url = host + "instruction/R30/R30_en.html";
            }
        } else if (deviceName.startsWith("R911") || deviceName.startsWith("RS9111")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "instruction/R911/R911_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "instruction/R911/R911_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "instruction/R911/R911_fr.html";
            } else {
                url = host + "instruction/R911/R911_en.html";
            }
        } else if (deviceName.startsWith("RS9111")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "instruction/RS9111/RS9111_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "instruction/RS9111/RS9111_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "instruction/RS9111/RS9111_fr.html";
            } else {
                url = host + "instruction/RS9111/RS9111_en.html";
            }
        } else if (deviceName.startsWith("R31")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "instruction/R31/R31_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "instruction/R31/R31_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "instruction/R31/R31_fr.html";
            } else {
                url = host + "instruction/R31/R31_en.html";
            }
        } else if (deviceName.startsWith("R32")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "instruction/R32/R32_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "instruction/R32/R32_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "instruction/R32/R32_fr.html";
            } else {
                url = host + "instruction/R32/R32_en.html";
            }
        } else if (deviceName.startsWith("R33")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "instruction/R33/R33_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "instruction/R33/R33_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "instruction/R33/R33_fr.html";
            } else {
                url = host + "instruction/R33/R33_en.html";
            }
        } else if (deviceName.startsWith("R30A")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "instruction/R30A/R30A_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "instruction/R30A/R30A_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "instruction/R30A/R30A_fr.html";
            } else {
                url = host + "instruction/R30A/R30A_en.html";
            }
        } else if (deviceName.startsWith("R5")) {
            if ("zh".equalsIgnoreCase(language)) {
                url = host + "playband/R5MAX/R5MAX_cn.html";
            } else if ("de".equalsIgnoreCase(language)) {
                url = host + "playband/R5MAX/R5MAX_de.html";
            } else if ("fr".equalsIgnoreCase(language)) {
                url = host + "playband/R5MAX/R5MAX_fr.html";
            } else {
                url = host + "playband/R5MAX/R5MAX_en.html";
            }
        }
        // Unknown device types load nothing and show no progress dialog
        if (url != null) {
            webview.loadUrl(url);
            // The dialog stays until onPageFinished of the client installed below runs, or until
            // onDestroy.
            CustomProgressDialog.show(JieshiShouhuanActivity.this, true);
        }
        // This client replaces the one above, so it toasts load errors too.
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
        // Dismissing here covers leaving before the page finishes loading; the WebView is not used
        // after destroy.
        CustomProgressDialog.dissmiss();
        webview.destroy();
    }
}
