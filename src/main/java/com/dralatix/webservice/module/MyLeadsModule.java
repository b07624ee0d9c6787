/*
 * Builds and parses three lead web-service calls: fetch the lead list, remove a lead and add one.
 * Static helpers make a module and pass it to WebService.requestAsynchronously. Add and remove
 * pass true as the third argument, while fetch passes false. getRequestParams maps each type code
 * to a RequestBundle. handleResponse turns a fetch reply into a list of MyLead and leaves add and
 * remove replies to the default handler in WebServiceModule.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLeadsModule extends WebServiceModule {

    private static final String TAG = MyLeadsModule.class.getSimpleName();

    /**
     * Set only by the three-argument constructor used by add and remove. They stay null on a fetch
     * module.
     */
    private String mObjectId;
    private String mPINCode;
    private String mTimeStamp;

    public static void getMyLeads(WebService webService) {
        webService.requestAsynchronously(METHOD_TYPES.GET_MY_LEAD, new MyLeadsModule(), false);
    }

    public static void removeFromMyLeads(WebService webService, String objectId, String PINCode, String timeStamp) {
        MyLeadsModule module = new MyLeadsModule(objectId, PINCode, timeStamp);
        webService.requestAsynchronously(METHOD_TYPES.REMOVE_MY_LEAD, module, true);
    }

    public static void addToMyLeads(WebService webService, String objectId, String PINCode, String timeStamp) {
        MyLeadsModule module = new MyLeadsModule(objectId, PINCode, timeStamp);
        webService.requestAsynchronously(METHOD_TYPES.ADD_MY_LEAD, module, true);
    }

    private MyLeadsModule() {
        super();
    }

    private MyLeadsModule(String objectId, String PINCode, String timeStamp) {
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

        // An unmatched type leaves bundle null, and that null is what this method returns.
        switch (type) {
            case METHOD_TYPES.GET_MY_LEAD:
                bundle = getGetLeadsParams(type);
                break;
            case METHOD_TYPES.REMOVE_MY_LEAD:
                bundle = getRemoveMyLeadParams(type);
                break;
            case METHOD_TYPES.ADD_MY_LEAD:
                bundle = getAddMyLeadParams(type);
                break;
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;
        }
        return bundle;
    }

    private RequestBundle getGetLeadsParams(int type) {
        Object[] params = new Object[] {
                User.getUserAuthenticationToken(), User.getUserAttendeeId(), ""
        };
        RequestBundle bundle = this.new RequestBundle(METHOD_NAMES.GET_MY_LEAD, type, "", params);
        return bundle;
    }

    private RequestBundle getRemoveMyLeadParams(int type) {
        Object[] params = new Object[] {
                User.getUserAuthenticationToken(), User.getUserAttendeeId(), mObjectId, mPINCode, mTimeStamp, "Remove"
        };
        RequestBundle bundle = this.new RequestBundle(METHOD_NAMES.REMOVE_MY_LEAD, type, "", params);
        return bundle;
    }

    private RequestBundle getAddMyLeadParams(int type) {
        Object[] params = new Object[] {
                User.getUserAuthenticationToken(), mPINCode, "forceExchange=1"
        };
        RequestBundle bundle = this.new RequestBundle(METHOD_NAMES.ADD_MY_LEAD, type, "", params);
        return bundle;
    }

    /*
     * The TYPE is used to differentiate between multiple request/handle calls
     * using the same MODULE.
     */
    @Override
    public void handleResponse(int type, JSONObject jsonresponse, WebServiceCallback callback, Bundle optionalBundle) throws JSONException {
        // An isError key ends handling with its value as the failure message. Unlike the base
        // handler, no bundle is forwarded.
        if (jsonresponse.has(IS_ERROR)) {
            callback.webServiceFail(jsonresponse.get(IS_ERROR).toString(), null);
        } else {
            switch (type) {
                // GET_MY_CONTACT replies are parsed as leads too, although getRequestParams here
                // has no case that builds that request.
                case METHOD_TYPES.GET_MY_CONTACT:
                    handleGetMyLeadsResponses(jsonresponse, callback, optionalBundle);
                    break;
                case METHOD_TYPES.GET_MY_LEAD:
                    handleGetMyLeadsResponses(jsonresponse, callback, optionalBundle);
                    break;
                // Add and remove replies land here. isError was already ruled out above, so the
                // base handler always reports success with null data.
                default:
                    super.handleResponse(type, jsonresponse, callback, optionalBundle);
                    break;
            }
        }
    }

    private void handleGetMyLeadsResponses(JSONObject jsonresponse, WebServiceCallback callback, Bundle bundle) throws JSONException {
        ArrayList<MyLead> myLeadsList = new ArrayList<MyLead>();
        // getJSONArray throws if "AttendeeExchangeLogs" is missing or not an array. The
        // JSONException propagates to the caller instead of reaching the callback.
        JSONArray myLeadsArray = jsonresponse.getJSONArray("AttendeeExchangeLogs");
        for (int j = 0; j < myLeadsArray.length(); j++) {
            // This read sits outside the try, so an entry that is not a JSON object aborts the
            // whole parse.
            JSONObject obj = myLeadsArray.getJSONObject(j);
            // Failures inside one entry are logged and that entry is skipped, as is a null result,
            // so the remaining leads are still returned.
            try {
                MyLead myLead = MyLead.getMyLeadFromJSONArray(obj);
                if (myLead != null) {
                    myLeadsList.add(myLead);
                }
            } catch (ClassCastException c) {
                Log.e(TAG, "Could not cast or commit JSON update: " + " " + c.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Could not initialize or commit JSON update: " + e.getMessage());
            }
        }

        // The list may be empty, for example from an empty array. It is passed with the caller's
        // bundle unchanged.
        callback.webServiceCallback(myLeadsList, bundle);
    }
}
