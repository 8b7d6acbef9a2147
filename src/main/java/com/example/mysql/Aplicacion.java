package com.example.mysql;

import android.app.Application;

/**
 * The app's Application class, named in the manifest.
 */
public class Aplicacion extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
