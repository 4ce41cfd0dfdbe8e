/*
 * Builds the app-wide injection component once, when the Application is created, and hands it to
 * code that needs its dependencies filled.
 */
package com.renlefen.app;

import android.app.Application;

import app.injection.ActivityComponent;
import app.injection.ComponentFactory;
import app.di.module.AppModule;
import app.di.module.ServiceModule;

public class RadioApplication extends Application {
    private ActivityComponent appComponent;

    /**
     * Returns null until onCreate has run; GlideModule casts the application context to this class
     * and calls it.
     */
    public ActivityComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ComponentFactory.ComponentBuilder builder = ComponentFactory.builder();
        builder.appModule(new AppModule(this));
        builder.serviceModule(new ServiceModule());
        appComponent = builder.build();
    }
}
