/*
 * Builds the requests for two game web-service calls, submitting a game action and fetching a
 * leaderboard, and parses their JSON replies. Each static entry point makes a module, stores any
 * per-request codes on it and passes it with a METHOD_TYPES code to
 * WebService.requestAsynchronously. getRequestParams and handleResponse both switch on that same
 * code. The first turns it into a RequestBundle of method name and positional params, and the
 * second sends the reply to a parser that reports through WebServiceCallback.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GameModule extends WebServiceModule {

    private static final String TAG = GameModule.class.getSimpleName();
    /**
     * Set only by the two-argument constructor and read only by getGameSubmitParams, so on a
     * leaderboard module both fields stay null.
     */
    private String activityActionCode;
    private String gameCode;
    
    public enum GAME_ACTIVITY_ACTION_CODE {
        checkIn, survey, contactExchange, removeExhibitor, sendMessage, twitter, flash, speakout, photo, login, addExhibitor, quiz;
    }

    /**
     * A new module is built for each call, so two submissions in flight never share action or game
     * codes.
     */
    public static void submitGameAction(WebService webService, String activityCode, String gameCode) {
        GameModule module = new GameModule(activityCode, gameCode);
        webService.requestAsynchronously(METHOD_TYPES.GAME_SUBMIT, module, false);
    }
    
    public static void getGameLeaderboard(WebService webService) {
        webService.requestAsynchronously(METHOD_TYPES.GAME_LEADERBOARD, new GameModule(), false);
    }

    /**
     * Constructors are private, so instances come only from the static helpers, each of which sets
     * the fields its request type needs.
     */
    private GameModule() {
        super();
    }

    private GameModule(String activityActionCode, String gameCode) {
        super();
        this.activityActionCode = activityActionCode;
        this.gameCode = gameCode;
    }

    /*
     * The TYPE is used to differentiate between multiple request/handle calls using the same MODULE.
     */
    public RequestBundle getRequestParams(int type) {
        RequestBundle bundle = null;

        switch (type) {
            case METHOD_TYPES.GAME_SUBMIT:
                bundle = getGameSubmitParams(type);
                break;
            case METHOD_TYPES.GAME_LEADERBOARD:
                bundle = getGameLeaderBoard(type);
                break;
            // An unmatched type leaves bundle null, and that null is what this method returns.
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;
        }
        return bundle;
    }

    /*
     * The TYPE is used to differentiate between multiple request/handle calls using the same MODULE.
     */
    @Override
    public void handleResponse(int type, JSONObject jsonresponse, WebServiceCallback callback, Bundle optionalBundle) throws JSONException {
        // The presence of isError decides failure, whatever its value, and the value's string form
        // becomes the failure message. optionalBundle is not passed on here.
        if (jsonresponse.has(IS_ERROR)) {
            callback.webServiceFail(jsonresponse.get(IS_ERROR).toString(), null);
        } else {
            switch (type) {
                case METHOD_TYPES.GAME_SUBMIT:
                    handleGameSubmitResponses(jsonresponse, callback);
                    break;
                case METHOD_TYPES.GAME_LEADERBOARD:
                    handleLeaderBoardResponses(jsonresponse, callback);
                    break;
                // Any type other than the two game codes is parsed as a submit reply.
                default:
                    handleGameSubmitResponses(jsonresponse, callback);
                    break;
            }
        }
    }
    
    
    private void handleLeaderBoardResponses(JSONObject jsonresponse, WebServiceCallback callback) throws JSONException {
        String leaderBoardHTML = "";

        // A missing "html" key is only logged, so leaderBoardHTML stays "" and the empty check
        // below reports failure.
        try {
           leaderBoardHTML = jsonresponse.get("html").toString();
        } catch (JSONException e) {
            Log.e(TAG, "Parsing Game Submit JSON", e);
        }

        Bundle reponseBundle = new Bundle();
        reponseBundle.putString(QMBundleKeys.GAME_LEADER_BOARD, leaderBoardHTML);

        // TextUtils.isEmpty is true for null or "", so only a non-empty HTML string counts as
        // success. In that case the data argument is null and the HTML travels in the bundle.
        if (!TextUtils.isEmpty(leaderBoardHTML)) {
            callback.webServiceCallback(null, reponseBundle);
        } else {
            callback.webServiceFail(null, null);
        }
    }

    private void handleGameSubmitResponses(JSONObject jsonresponse, WebServiceCallback callback) throws JSONException {
        String text = "";
        String header = "";
        // Both reads share one try, so a reply without "text" throws before headerNote is read.
        // For example, {"headerNote":"Hi"} leaves header as "" and ends in failure.
        try {
            text = jsonresponse.get("text").toString();
            header = jsonresponse.getString("headerNote").toString();
        } catch (JSONException e) {
            Log.e(TAG, "Parsing Game Submit JSON", e);
        }

        Bundle reponseBundle = new Bundle();
        reponseBundle.putString("gameResponseText", text);
        reponseBundle.putString("gameResponseHeaderText", header);
        // Success depends only on the header. A reply with a header but an empty text still calls
        // webServiceCallback.
        if (!TextUtils.isEmpty(header)) {
            callback.webServiceCallback(null, reponseBundle);
        } else {
            callback.webServiceFail(null, null);
        }

    }

    private RequestBundle getGameLeaderBoard(int type) {
        // The array is untyped and positional: token, attendee id, an empty string, the literal
        // "html" and the int 10. Reordering it changes what each slot sends.
        Object[] params = new Object[] {
                        User.getUserAuthenticationToken(),
                        User.getUserAttendeeId(),
                        "",
                        "html",
                        10
        };
        // RequestBundle is an inner class of WebServiceModule, so it is created through this.new.
        // The request string is left empty.
        RequestBundle bundle = this.new RequestBundle(METHOD_NAMES.GAME_LEADERBOARD, type, "", params);
        return bundle;
    }
    
    private RequestBundle getGameSubmitParams(int type) {
       
        // Same first two slots as the leaderboard call, followed by the two codes stored at
        // construction and the value from DatabaseInfo.getCurrentContextName(null).
        Object[] params = new Object[] {
                        User.getUserAuthenticationToken(),
                        User.getUserAttendeeId(),
                        this.activityActionCode,
                        this.gameCode,
                        DatabaseInfo.getCurrentContextName(null)
        };
        RequestBundle bundle = this.new RequestBundle(METHOD_NAMES.GAME_SUBMIT, type, "", params);
        return bundle;
    }
}
