package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.MyContact;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's exchanged contacts on the server, the contact twin of MyLeadsModule. One instance is
 * built per request. Only add and remove set the object id, PIN and timestamp fields.
 */
public class MyContactsModule extends WebServiceModule {

    private static final String TAG = MyContactsModule.class.getSimpleName();

    private String mObjectId;
    private String mPINCode;
    private String mTimeStamp;

    public static void getMyContacts(WebService webService) {
        webService.requestAsynchronously(METHOD_TYPES.GET_MY_CONTACT, new MyContactsModule(), false);
    }

    public static void removeFromMyContact(WebService webService, String objectId, String PINCode, String timeStamp) {
        MyContactsModule module = new MyContactsModule(objectId, PINCode, timeStamp);
        webService.requestAsynchronously(METHOD_TYPES.REMOVE_MY_CONTACT, module, true);
    }

    public static void addToMyContacts(WebService webService, String objectId, String PINCode, String timeStamp) {
        MyContactsModule module = new MyContactsModule(objectId, PINCode, timeStamp);
        webService.requestAsynchronously(METHOD_TYPES.ADD_MY_CONTACT, module, true);
    }

    private MyContactsModule() {
        super();
    }

    private MyContactsModule(String objectId, String PINCode, String timeStamp) {
        super();
        mObjectId = objectId;
        mPINCode = PINCode;
        mTimeStamp = timeStamp;
    }

    /*
     * The TYPE is used to differentiate between multiple request/handle calls
     * using the same MODULE.
     */
    public RequestBundle getRequestParams(int type) {
        RequestBundle bundle = null;

        switch (type) {
            case METHOD_TYPES.GET_MY_CONTACT:
                bundle = getGetContactsParams(type);
                break;
            case METHOD_TYPES.REMOVE_MY_CONTACT:
                bundle = getChangeMyContactParams(METHOD_NAMES.REMOVE_MY_CONTACT, type, "Remove");
                break;
            case METHOD_TYPES.ADD_MY_CONTACT:
                bundle = getChangeMyContactParams(METHOD_NAMES.ADD_MY_CONTACT, type, "Add");
                break;
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;
        }
        return bundle;
    }

    private RequestBundle getGetContactsParams(int type) {
        Object[] params = new Object[] {
                User.getUserAuthenticationToken(), User.getUserAttendeeId(), ""
        };
        RequestBundle bundle = this.new RequestBundle(METHOD_NAMES.GET_MY_CONTACT, type, "", params);
        return bundle;
    }

    private RequestBundle getChangeMyContactParams(String method, int type, String action) {
        // Add and remove send the same parameters and differ in the action word.
        Object[] params = new Object[] {
                User.getUserAuthenticationToken(), User.getUserAttendeeId(), mObjectId, mPINCode, mTimeStamp, action
        };
        RequestBundle bundle = this.new RequestBundle(method, type, "", params);
        return bundle;
    }

    /*
     * The TYPE is used to differentiate between multiple request/handle calls
     * using the same MODULE.
     */
    @Override
    public void handleResponse(int type, JSONObject jsonresponse, WebServiceCallback callback, Bundle optionalBundle) throws JSONException {
        if (jsonresponse.has(IS_ERROR)) {
            callback.webServiceFail(jsonresponse.get(IS_ERROR).toString(), null);
        } else {
            switch (type) {
                // Remove replies with the contacts that remain, so both are parsed as a list.
                case METHOD_TYPES.GET_MY_CONTACT:
                case METHOD_TYPES.REMOVE_MY_CONTACT:
                    handleMyContactsResponses(jsonresponse, callback, optionalBundle);
                    break;
                default:
                    super.handleResponse(type, jsonresponse, callback, optionalBundle);
                    break;
            }
        }
    }

    private void handleMyContactsResponses(JSONObject jsonresponse, WebServiceCallback callback, Bundle bundle) throws JSONException {
        ArrayList<MyContact> myContactsList = new ArrayList<MyContact>();
        JSONArray myContactsArray = jsonresponse.getJSONArray("AttendeeExchangeLogs");
        for (int j = 0; j < myContactsArray.length(); j++) {
            JSONObject obj = myContactsArray.getJSONObject(j);
            // A bad entry is logged and skipped, and the rest are still parsed.
            try {
                myContactsList.add(new MyContact(obj));
            } catch (Exception e) {
                Log.e(TAG, "Could not initialize or commit JSON update: " + e.getMessage());
            }
        }

        callback.webServiceCallback(myContactsList, bundle);
    }
}
