/*
 * Typed wrapper over the app-private SharedPreferences file appArgs. It offers generic get and set
 * methods by key, plus named accessors that fix each setting's key and default. getInstance builds
 * a new wrapper on every call, but all wrappers read the same file, so a value set through one is
 * seen by the others. Setters use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.rennotec.hardsport.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and account state, kept in SharedPreferences.
 */
public class AppArgs {
    private final SharedPreferences sp;

    private AppArgs(Context context) {
        // Using the application context stops the wrapper from holding on to an activity.
        sp = context.getApplicationContext().getSharedPreferences("appArgs", Context.MODE_PRIVATE);
    }

    public static AppArgs getInstance(Context context) {
        // Not cached; any context works, since only its application context is used.
        return new AppArgs(context);
    }

    public int getInt(String key, int defValue) {
        // getInt throws ClassCastException if the key holds a value of another type.
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        // apply returns before the disk write, but the new value is readable at once from any
        // instance.
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key, so the next getString returns the caller's default.
     */
    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getStepGoal() {
        // Defaults to 8000 steps until a goal is set.
        return getInt("target_step", 8000);
    }

    public void setStepGoal(int step) {
        // Shares target_step with getStepGoal, so a set goal replaces the 8000 default.
        setInt("target_step", step);
    }

    public void setSleepGoal(int hour) {
        setInt("target_sleep", hour);
    }

    public void setWeightGoal(String weight) {
        setString("target_weight", weight);
    }

    /** The type of the paired band, set when it is paired. */
    public String getRealDeviceType() {
        // Empty string until setRealDeviceType runs.
        return getString("realDeviceType", "");
    }

    public void setRealDeviceType(String type) {
        setString("realDeviceType", type);
    }

    /** The paired band's name. */
    public String getDeviceName() {
        return getString("deviceName", "");
    }

    public void setDeviceName(String name) {
        setString("deviceName", name);
    }
    public String getNickname() {
        // Defaults to visitor, the same value MyApplication.account starts with.
        return getString("nickname", "visitor");
    }

    public void setNickname(String nickname) {
        setString("nickname", nickname);
    }

    public void setPassword(String password) {
        setString("password", password);
    }

    public void setAutoLogin(boolean autoLogin) {
        setBoolean("autoLogin", autoLogin);
    }

    public void setToken(String token) {
        setString("token", token);
    }

    public void setUserid(String userid) {
        setString("userid", userid);
    }

    public void setLoginPlatForm(int platform) {
        setInt("loginPlatForm", platform);
    }

    public void setfansNum(int fansNum) {
        setInt("fansNum", fansNum);
    }

    public void setfocusNum(int focusNum) {
        setInt("focusNum", focusNum);
    }

    public void setAvater(String avater) {
        setString("avater", avater);
    }

    public void setAccount(String account) {
        setString("account", account);
    }

    /** The day's sign-in state, "<date>_<state>". */
    public void setSignState(String signState) {
        setString("signState", signState);
    }

    /** The step the app's sync driver has the band at. */
    public int getSyncState() {
        // 0 until the sync driver stores a step.
        return getInt("syncState", 0);
    }

    public void setSyncState(int state) {
        setInt("syncState", state);
    }

    /** The band's firmware version, with its real device type. */
    public String getOdmBraceletVersion() {
        return getString("odmBraceletVersion", "");
    }

    public void setOdmBraceletVersion(String version) {
        setString("odmBraceletVersion", version);
    }

    public void setHardVersion(String version) {
        setString("hardVersion", version);
    }

    public void setFactoryTestCode(String code) {
        setString("factoryTestCode", code);
    }

    public void setCaloriesGoal(int calories) {
        setInt("target_calories", calories);
    }

    public void setDistanceGoal(int km) {
        setInt("target_distance", km);
    }

    /** Whether the band shows the weather in Fahrenheit. */
    public void setWeatherUnit(boolean fahrenheit) {
        setBoolean("weatherUnit", fahrenheit);
    }

    /** The language the band's files were last sent in. */
    public String getSyncLanguage() {
        return getString("syncLanguage", "");
    }

    public void setSyncLanguage(String language) {
        setString("syncLanguage", language);
    }

    /** Which files are being sent to the band: 5 UI files, 11 pictures, -1 none. */
    public int getSyncPictureState() {
        // -1 by default, so no files count as being sent until a state is stored.
        return getInt("syncPictureState", -1);
    }

    public void setSyncPictureState(int state) {
        setInt("syncPictureState", state);
    }
}
