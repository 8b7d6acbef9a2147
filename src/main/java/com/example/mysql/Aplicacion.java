package com.example.mysql;

import android.app.Application;

import com.mazenrashed.printooth.Printooth;

/**
 * The app's Application class, named in the manifest. Printooth needs its init before use.
 */
public class Aplicacion extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Printooth.INSTANCE.init(this);
    }
}
