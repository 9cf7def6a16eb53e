package com.soldalor.ui.base;

import android.app.Application;

import com.soldalor.utils.MyPreferences;

/** The kiosk's Application: the screens and the view model reach the settings through it. */
public class MyApp extends Application {
    public static MyApp instance;
    public MyPreferences myPreferences;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myPreferences = new MyPreferences(this);
    }
}
