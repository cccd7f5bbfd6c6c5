/*
 * Application subclass whose onCreate only runs the framework's default startup.
 */
package com.car.pool;

import android.app.Application;

/**
 * 配置类
 *
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
