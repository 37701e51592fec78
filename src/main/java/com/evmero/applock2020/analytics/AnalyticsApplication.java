package com.evmero.applock2020.analytics;

import android.app.Application;

public class AnalyticsApplication extends Application {
}
