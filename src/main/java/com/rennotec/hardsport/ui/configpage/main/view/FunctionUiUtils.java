/*
 * Answers capability questions about a device type. Each is* method calls function, which asks
 * LanguageFileUtils for the type's table and reads one flag. A caller checking several flags
 * therefore asks LanguageFileUtils once per flag.
 */
package com.rennotec.hardsport.ui.configpage.main.view;

import android.content.Context;

import com.rennotec.hardsport.entity.FunctionEntity;
import com.rennotec.hardsport.utils.LanguageFileUtils;

/**
 * What a device type can do, from its function table; a device without one can do none of it.
 */
public class FunctionUiUtils {

    /** The device type's functions; none for a device without a table. */
    public static FunctionEntity.Function function(Context context, String deviceType) {
        FunctionEntity entity = LanguageFileUtils.getInstance(context).getFunction(deviceType);
        // A fresh Function has every flag false and language null, so a device without a table
        // reports no capabilities instead of failing.
        return entity == null || entity.function == null ? new FunctionEntity.Function() : entity.function;
    }

    /** Exercises get GPS tracks. */
    public static boolean isGpsTrack(Context context, String deviceType) {
        return function(context, deviceType).gpsTrack;
    }

    /** Blood pressure comes with the heart rate. */
    public static boolean isBloodPressure(Context context, String deviceType) {
        return function(context, deviceType).bloodPressure;
    }

    /** Blood oxygen comes with the heart rate. */
    public static boolean isBloodOxygen(Context context, String deviceType) {
        return function(context, deviceType).bloodOxygen;
    }

    /** The band's language can be changed. */
    public static boolean isChangeLanguage(Context context, String deviceType) {
        return function(context, deviceType).changeLanguage;
    }
}
