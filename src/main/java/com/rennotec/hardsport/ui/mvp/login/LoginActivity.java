package com.rennotec.hardsport.ui.mvp.login;

import com.rennotec.hardsport.common.BaseActivity;

/**
 * The login screen.
 */
public class LoginActivity extends BaseActivity {
}
