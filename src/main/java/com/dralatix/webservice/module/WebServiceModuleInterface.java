package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a web service needs from a request module: the request for a method type, the parsing of
 * its result, and the module's priority.
 */
public interface WebServiceModuleInterface {

    public WebServiceModule.RequestBundle getRequestParams(int type);

    public void handleResponse(int type, JSONObject jsonresponse, WebServiceCallback callback, Bundle optionalBundle) throws JSONException;

    public int getPriority();
}
