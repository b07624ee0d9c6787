package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in to the current event. On success the attendee id and token the server sends
 * are kept for that event through User.setUser.
 */
public class LoginModule extends WebServiceModule {

    private static final String TAG = LoginModule.class.getSimpleName();

    private String mEmail;
    private String mPassword;
    private String mShortName;

    public static void login(WebService webService, String email, String password) {
        LoginModule module = new LoginModule(email, password, DatabaseInfo.getCurrentContextName(null));
        webService.requestAsynchronously(METHOD_TYPES.LOGIN, module, false);
    }

    private LoginModule(String email, String password, String shortName) {
        super();
        mEmail = email;
        mPassword = password;
        mShortName = shortName;
    }

    public RequestBundle getRequestParams(int type) {
        RequestBundle bundle = null;

        switch (type) {
            case METHOD_TYPES.LOGIN:
                Object[] params = new Object[] {
                        mEmail, mPassword, mShortName
                };
                bundle = this.new RequestBundle(METHOD_NAMES.LOGIN, type, "", params);
                break;
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;
        }
        return bundle;
    }

    /**
     * The user is stored for the event the request was made for, even when the current event
     * changed while the request ran.
     */
    @Override
    public void handleResponse(int type, JSONObject jsonresponse, WebServiceCallback callback, Bundle optionalBundle) throws JSONException {
        if (jsonresponse.has(IS_ERROR)) {
            callback.webServiceFail(jsonresponse.get(IS_ERROR).toString(), null);
            return;
        }
        String token = jsonresponse.optString("token");
        String attendeeId = jsonresponse.optString("attendeeId");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(attendeeId)) {
            callback.webServiceFail("The server did not sign you in.", null);
        } else {
            User.setUser(mShortName, attendeeId, token);
            callback.webServiceCallback(null, new Bundle());
        }
    }
}
