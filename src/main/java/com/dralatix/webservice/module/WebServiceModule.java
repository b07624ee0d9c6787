/*
 * Provides the shared base for request modules: the RequestBundle holder, the string method names
 * and integer method-type codes, the error key, a default reply handler and a default priority. A
 * subclass maps a type code to a RequestBundle pairing a METHOD_NAMES string with positional
 * params. It then parses the JSON reply for the types it knows and defers the rest to
 * handleResponse here.
 */
package com.dralatix.webservice.module;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebServiceModule implements WebServiceModuleInterface {

    /**
     * Ascending priority levels. getPriority returns PRIORITY_MEDIUM, and neither module in this
     * package overrides it.
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_HIGH = 3;

    public WebServiceModule() {}

    /**
     * Package-private, so only modules in this package read these keys. A reply is treated as
     * failed when IS_ERROR is present, regardless of its value.
     */
    static final String IS_ERROR = "isError";
    static final String IS_OK = "isOk";

    /**
     * Non-static inner class, so each bundle is tied to an enclosing module and is created as
     * this.new RequestBundle(...).
     */
    public class RequestBundle {

        private String mMethod;
        private int mMethodType;
        private String mRequest;
        private Object[] mParams;

        public RequestBundle(Cursor cursor) {

        }

        /**
         * The params array is stored by reference, not copied, so later changes to the caller's
         * array show through getParams.
         */
        public RequestBundle(String method, int methodType, String request, Object[] params) {
            mMethod = method;
            mMethodType = methodType;
            mRequest = request;
            mParams = params;
        }

        public String getMethod() {
            return mMethod;
        }

        public void setMethod(String method) {
            mMethod = method;
        }

        public int getMethodType() {
            return mMethodType;
        }

        public void setMethodType(int methodType) {
            mMethodType = methodType;
        }

        public String getRequest() {
            return mRequest;
        }

        public void setRequest(String requestType) {
            mRequest = requestType;
        }

        public void setParams(Object[] params) {
            mParams = params;
        }

        public Object[] getParams() {
            return mParams;
        }
    }

    /**
     * Fallback used by subclasses for types they do not parse. Only the presence of isError is
     * checked, and otherwise success is reported with null data and the caller's bundle.
     */
    public void handleResponse(int type, JSONObject jsonresponse, WebServiceCallback callback, Bundle optionalBundle) throws JSONException {
        if (jsonresponse.has(IS_ERROR)) {
            callback.webServiceFail(jsonresponse.get(IS_ERROR).toString(), optionalBundle);
        } else {
            callback.webServiceCallback(null, optionalBundle);
        }
    }

    /**
     * Wire names sent as the method in a RequestBundle. ADD_MY_SCHEDULE and REMOVE_MY_SCHEDULE
     * share "AddRemoveMySchedule", so the name alone does not tell the two apart, while their type
     * codes do.
     */
    public interface METHOD_NAMES {
        public final String GET_MY_SCHEDULE = "getMySchedule";
        public final String ADD_MY_SCHEDULE = "AddRemoveMySchedule";
        public final String REMOVE_MY_SCHEDULE = "AddRemoveMySchedule";
        public final String GET_MY_LEAD = "getExchangesBrief";
        public final String ADD_MY_LEAD = "attendeeExchange";
        public final String REMOVE_MY_LEAD = "removeMyLead";
        public final String GET_MY_CONTACT = "getMyContacts";
        public final String ADD_MY_CONTACT = "addMyContact";
        public final String REMOVE_MY_CONTACT = "removeMyContact";
        public final String LOGIN = "login";
        public final String GET_COMOPLETED_SURVEYS = "getCompletedSurveys";
        public final String SUBMIT_SURVEY = "submitSurvey";
        public final String SUBMIT_POST = "submitPost";
        public final String GET_MESSAGES = "getMessages";
        public final String SEND_EMAIL_MESSAGE = "sendEmailMessage";
        public final String SEND_APP_MESSAGE = "sendInAppMessage";
        public final String FORGET_PASSWORD = "forgetPassword";
        public final String SAVE_SETTINGS = "saveSettings";
        public final String GET_SETTINGS = "getSettings";
        public final String MEETING_CREATE = "createMeeting";
        public final String MEETING_GET = "getMyMeetings";
        public final String MEETING_EDIT = "editMeeting";
        public final String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
        public final String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";
        public final String DELETE_SPEAKOUT = "deleteSpeakOut";
        public final String GET_SPEAKOUTS = "getSpeakOuts";
        public final String SUBMIT_SPEAKOUT = "submitSpeakOut";
        public final String PUSH_MESSAGE_REGISTER = "pushRegister";
        public final String PUSH_MESSAGE_UNREGISTER = "pushUnregister";
        public final String DATABASE_UPDATE = "downloadDeltaDB";
        public final String DATABASE_DOWNLOAD = "downloadDB";
        public final String CONTRIBUTE_PHOTO = "contributePhoto";
        public final String DATABASE_UPDATE_CHECK = "checkDBUpdates";
        public final String GET_DB_LIST = "getDBList";
        public final String SNAP_GET_SNAP_EVENTS = "getSnapEvents";
        public final String SNAP_GET_SNAP_SYNOPSIS = "getSnapEventSynopsis";
        public final String GAME_SUBMIT = "gameSubmit";
        public final String GAME_LEADERBOARD = "getGameLeaderboard";
    }

    /**
     * Distinct int codes that modules switch on in both getRequestParams and handleResponse, so a
     * repeated value would send two requests down one branch. Related calls sit in nearby numbers,
     * for example leads at 320 to 322 and games at 288 to 289.
     */
    public interface METHOD_TYPES {
        public final int REGISTER_PUSH_NOTIFICATION = 1;
        public final int UNREGISTER_PUSH_NOTIFICATION = 2;
        public final int GET_MY_SCHEDULE = 80;
        public final int SYNC_MY_SCHEDULE = 81;
        public final int REMOVE_MY_SCHEDULE = 82;
        public final int ADD_MY_SCHEDULE = 83;
        public final int GET_MY_LEAD = 320;
        public final int ADD_MY_LEAD = 322;
        public final int REMOVE_MY_LEAD = 321;
        public final int GET_MY_CONTACT = 304;
        public final int ADD_MY_CONTACT = 306;
        public final int REMOVE_MY_CONTACT = 305;
        public final int LOGIN = 16;
        public final int GET_COMOPLETED_SURVEYS = 33;
        public final int SUBMIT_SURVEY = 32;
        public final int SUBMIT_POST = 34;
        public final int GET_MESSAGES = 51;
        public final int SEND_EMAIL_MESSAGE = 52;
        public final int SEND_APP_MESSAGE = 53;
        public final int FORGET_PASSWORD = 17;
        public final int SAVE_SETTINGS = 96;
        public final int GET_SETTINGS = 97;
        public final int MEETING_CREATE = 128;
        public final int MEETING_GET = 129;
        public final int MEETING_EDIT = 130;
        public final int MEETING_SEND_MEETING_RESPONSE = 131;
        public final int MEETING_OWNER_HAS_READ_MEETING = 132;
        public final int DELETE_SPEAKOUT = 144;
        public final int SUBMIT_SPEAKOUT = 145;
        public final int GET_SPEAKOUTS = 146;
        public final int GET_APP_XML = 64;
        public final int GET_DB_LIST = 65;
        public final int DATABASE_UPDATE = 257;
        public final int DATABASE_UPDATE_CHECK = 256;
        public final int CONTRIBUTE_PHOTO = 112;
        public final int SNAP_GET_SNAP_EVENTS = 272;
        public final int SNAP_GET_SNAP_SYNOPSIS = 273;
        public final int GAME_SUBMIT = 288;
        public final int GAME_LEADERBOARD = 289;
    }

    /**
     * Default priority for every module. A subclass can override it to return PRIORITY_LOW or
     * PRIORITY_HIGH.
     */
    public int getPriority() {
        return PRIORITY_MEDIUM;
    }
}
