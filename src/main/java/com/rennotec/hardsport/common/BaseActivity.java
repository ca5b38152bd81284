/*
 * Registers every screen that extends it with ActivityUtils when it is created and removes it when
 * it is destroyed, so ActivityUtils.removeAllActivity reaches exactly the screens still alive.
 */
package com.rennotec.hardsport.common;

import android.app.Activity;
import android.os.Bundle;

import com.rennotec.hardsport.utils.ActivityUtils;

/**
 * Base class of the app's screens; ActivityUtils tracks each while it lives.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }
}
