package com.rennotec.hardsport.utils;

import android.content.Context;
import android.widget.Toast;

import com.rennotec.hardsport.ProductList.HardSdk;
import com.rennotec.hardsport.entity.FunctionEntity;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Whether the device type's function table says it has an introduction page online. */
    public static boolean isHaveNetIntroduce(String deviceType) {
        FunctionEntity entity = LanguageFileUtils.getInstance(HardSdk.a().w()).getFunction(deviceType);
        return entity != null && entity.function != null && entity.function.netIntroduce;
    }
}
