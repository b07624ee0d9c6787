/*
 * Fills the shared Globals at process start, before any activity is created.
 */
package com.dralatix.quickstart;

import android.app.Application;

import com.dralatix.quickstart.configuration.Globals;

/**
 * Makes the application context known to the models and loads the configuration before any
 * screen starts.
 */
public class QMApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: Database and the model queries fall back to Globals.context when given no
		// context.
		Globals.context = this;
		Globals.loadConfiguration(this);
	}
}
