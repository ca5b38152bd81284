/*
 * Shows the current account and logs out once the user confirms in a dialog. The logout button
 * opens an AlertDialog, and its positive button shows a progress dialog and subscribes to the
 * repository's logout call with the current token. On success, all activities are removed, the
 * database is closed, the stored account state and the MyApplication fields are reset to visitor
 * values, and the login screen is started. On failure only a toast is shown and nothing stored
 * changes.
 */
package com.rennotec.hardsport.ui.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.ProductList.utils.MySharedPf;
import com.rennotec.hardsport.ProductList.utils.TimeUtil;
import com.rennotec.hardsport.R;
import com.rennotec.hardsport.app.MyApplication;
import com.rennotec.hardsport.data.DataRepo;
import com.rennotec.hardsport.db.SqlHelper;
import com.rennotec.hardsport.ui.mvp.login.LoginActivity;
import com.rennotec.hardsport.ui.widget.view.AppToolBar;
import com.rennotec.hardsport.ui.widget.view.CustomProgressDialog;
import com.rennotec.hardsport.utils.ActivityUtils;
import com.rennotec.hardsport.utils.AppArgs;
import com.rennotec.hardsport.utils.StatusBarUtil;
import com.rennotec.hardsport.utils.Utils;

public class LogoutActivity extends Activity {
    AppArgs appArgs;
    @BindView(R.id.txtUserName)
    TextView txtUserName;
    @BindView(R.id.toolbar)
    AppToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_logout);
        ButterKnife.bind(this);
        // appArgs must be set before the nickname is read below and before any logout callback
        // runs.
        appArgs = AppArgs.getInstance(getApplicationContext());
        toolbar.setOnLeftIconClickEvent(this::onToolbarLeftClick);
        // The label is the caption string, a colon and the stored nickname, with no space between
        // them.
        txtUserName.setText(getString(R.string.currentAccount) + ":" + appArgs.getNickname());
    }

    private void onToolbarLeftClick(View v) {
        finish();
    }

    @OnClick(R.id.btnLogout)
    public void onViewClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.logoutTip));
        builder.setPositiveButton(getString(R.string.logout), this::performLogout);
        builder.setNegativeButton(getString(R.string.cancel), LogoutActivity::onCancelLogout);
        builder.create().show();
    }

    private void performLogout(DialogInterface dialog, int which) {
        CustomProgressDialog.show(this, true);
        // Each of the two callbacks dismisses the progress dialog, so it closes whichever way the
        // call ends.
        DataRepo.getInstance(getApplicationContext()).logout(MyApplication.token)
                .subscribe(this::onLogoutSuccess, this::onLogoutError);
    }

    private void onLogoutSuccess(Boolean aBoolean) throws Exception {
        CustomProgressDialog.dissmiss();
        // The session is torn down first: all activities are removed and the database is closed
        // before the stored fields are reset.
        ActivityUtils.removeAllActivity();
        SqlHelper.closeDb();
        MyApplication.account = "visitor";
        appArgs.setPassword(null);
        appArgs.setAutoLogin(false);
        appArgs.setToken(null);
        appArgs.setUserid(null);
        appArgs.setLoginPlatForm(-1);
        appArgs.setfansNum(0);
        appArgs.setfocusNum(0);
        appArgs.setNickname("visitor");
        appArgs.setAvater("");
        appArgs.setAccount("visitor");
        MyApplication.isSigned = false;
        // The sign state becomes today's date with the suffix _0, and MyApplication's signed flag
        // and sign days are cleared to match.
        appArgs.setSignState(TimeUtil.getCurrentDate() + "_0");
        MyApplication.signDays = 0;
        // The sync date is reset to 2000-01-01 and the in-memory token to null, alongside the
        // stored token cleared above.
        MySharedPf.getInstance(HardSdk.getInstance().getContext()).setSyncDate("2000-01-01");
        MyApplication.token = null;
        AppArgs.getInstance(getApplicationContext()).setBoolean("isfirstrun", true);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // Starting an activity from the application context needs NEW_TASK; CLEAR_TOP is set with
        // it, and finish then closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void onLogoutError(Throwable e) throws Exception {
        CustomProgressDialog.dissmiss();
        // Nothing stored is changed on failure, so the account and token stay as they were.
        Utils.showToast(getApplicationContext(), getString(R.string.logoutFailed));
    }

    /**
     * The negative button closes the dialog by itself, so this callback has nothing to do.
     */
    private static void onCancelLogout(DialogInterface dialog, int which) {
    }
}
