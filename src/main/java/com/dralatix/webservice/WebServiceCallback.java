package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Receives the outcome of a web service request. Both methods may be called on a background
 * thread, so implementations post their view work to the UI thread.
 */
public interface WebServiceCallback {

    public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle);

    public void webServiceFail(String errorMessage, Bundle bundle);
}
