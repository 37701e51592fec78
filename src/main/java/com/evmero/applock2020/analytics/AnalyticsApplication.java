package com.evmero.applock2020.analytics;

import android.app.Application;

/**
 * Stand-in for the app's analytics application class, which the project lacks: the screens only
 * declare fields of this type and never set them (the app's Application is MyApp).
 */
public class AnalyticsApplication extends Application {
}
