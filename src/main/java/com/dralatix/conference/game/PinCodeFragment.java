/*
 * Shows a PIN entry form with a rules note and sends the PIN to the game web service as a check-in
 * action. The host activity must implement both ObservableSubject and PinCodeActionListener:
 * onAttach casts it to both, onCreate registers a handler under the fragment's name tag, and
 * results or failures go back to the activity as a message plus a progress bar toggle. A submit
 * click and a refresh message both run the same chain of an empty check, an online check and then
 * the web service call.
 */
package com.dralatix.conference.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.generic.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.GameActivitys;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.GameModule;

import java.util.ArrayList;

public class PinCodeFragment extends QMFragment {
	private ObservableSubject mObserverable;
	private PinCodeActionListener mPinCodeActionListener;
	private Button submitButton;
	private Button cancelButton;
	private EditText inputEditText;
	private WebView noteWebView;
	private TextView headerTextView;
	private String tag;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The exception is only logged, so a field whose cast fails stays null for the rest of the
		// fragment's life.
		try {
			mObserverable = (ObservableSubject) activity;
			mPinCodeActionListener = (PinCodeActionListener) activity;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Sets the context and arguments directly; onCreate reads the name tag from these arguments,
	 * so data must not be null.
	 */
	public static PinCodeFragment newInstance (Context context, Bundle data) {
		PinCodeFragment f = new PinCodeFragment();
		f.mContext = context;
		f.setArguments(data);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mLayout = R.layout.check_in;
		tag = getArguments().getString(QMBundleKeys.FRAGMENT_NAME_TAG);
		// An empty or missing tag falls back to else, so the observer is always registered under a
		// non-empty key.
		if(TextUtils.isEmpty(tag)) {
			tag = "else";
		}
		mObserverable.registerObserver(tag, getFragmentObserverHandler());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		mView.findViewById(R.id.headerBarLayout).setVisibility(View.GONE);
				
		
		submitButton = (Button)mView.findViewById(R.id.checkInButton);
		cancelButton = (Button)mView.findViewById(R.id.checkInCancelButton);
		noteWebView = (WebView)mView.findViewById(R.id.checkInNoteText);
		headerTextView = (TextView)mView.findViewById(R.id.checkInHeadingText);
		inputEditText = (EditText)mView.findViewById(R.id.checkInEditText);
		// styleViews and bindContents run only after every view field above has been found, since
		// both use them.
		styleViews();
		bindContents();

		/* return view for use in parent activity */
		return mView;	
	}
		

	@Override
	protected void styleViews() {
		// Header text is one size step above the default text size, drawn in the primary color.
		TextUtility.setTextStyle(headerTextView, QMDefaultStyleSheet.getDefaultTextSize() +1, QMDefaultStyleSheet.getPrimaryColor(), Typeface.NORMAL);
		// Transparent, so the note shows over the page background.
		noteWebView.setBackgroundColor(Color.TRANSPARENT);
		
	}


	@Override
	protected void bindContents() {
		inputEditText.setHint(R.string.gameHint);
		submitButton.setOnClickListener(getSubmitButtonListener());
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//clear our input field
				inputEditText.setText("");
			}
		});
		String literalValue = Literal.getLiteralStringByKey("gameInstructionsRulesHTML");
		if(!TextUtils.isEmpty(literalValue)){
			// For a color string such as #112233 and rules <p>Rules</p>, the loaded page becomes
			// <style type="text/css">body {color:#112233;}</style><p>Rules</p>.
			literalValue = String.format("<style type=\"text/css\">body {color:%s;}</style>", Globals.STYLE.PRIMARY_RGB_COLOR)+literalValue;
			noteWebView.loadDataWithBaseURL("www.fake.com", literalValue, "text/html", "utf-8", "www.fake.com");
		}else{
			// With no rules text the note view takes no space in the layout.
			noteWebView.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener getSubmitButtonListener(){
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitClick();
			}
		};
	}

	private void submitClick() {
		// Empty input only shows a short toast; no request is made and the keyboard stays up.
		if(TextUtils.isEmpty(inputEditText.getText().toString())) {
			ActivityUtility.showShortToastMessage(mContext, "Please enter a PIN.");
		}else{
			// The PIN string is passed before the field is cleared below; the keyboard is hidden
			// and the input cleared even when the online check then stops the submit.
			submitCheckIn(inputEditText.getText().toString());
			 InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	               inputEditText.setText("");
		}
	}
	
	private void submitCheckIn(String text){
		// submit only when a network connection is available
		if (!Globals.isOnline(mContext)) {
			// When offline a long toast is shown and no request is made.
			ActivityUtility.showLongToastMessage(mContext, getString(R.string.missing_required_internet));
		}else{
			submitGamePoints(text);
		}
	}
	
	private void submitGamePoints (String text){
		// The progress bar is shown here and each callback path hides it again after reporting its
		// message.
		mPinCodeActionListener.setLoadingProgressBarVisible(true);
		JSONRPCWebService ws = new JSONRPCWebService(getGameSubmitCallback());
		// The game activity id comes from the checkIn GameActivitys record, and the typed PIN is
		// sent alongside it.
		GameModule.submitGameAction(ws, new GameActivitys("checkIn").getString("gameActivityId"), text);
	}
	
	private WebServiceCallback getGameSubmitCallback() {
		return new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
				String header = bundle.getString("gameResponseHeaderText");
				String text = bundle.getString("gameResponseText");
				// A header of Great and text of 5 points gives Great: 5 points; a key missing from
				// the bundle shows up as null in the message.
				mPinCodeActionListener.handleSubmitPinCodeMessage(header +": "+text);
				mPinCodeActionListener.setLoadingProgressBarVisible(false);
			}
			
			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				// The error text goes through the same listener message path as a success.
				mPinCodeActionListener.handleSubmitPinCodeMessage(errorMessage);
				mPinCodeActionListener.setLoadingProgressBarVisible(false);
			}
		};
	}
	
	public interface PinCodeActionListener{
		public void handleSubmitPinCodeMessage(String message);
		public void setLoadingProgressBarVisible(boolean visibility);
	}
	
	
	private Handler getFragmentObserverHandler() {
		// A Handler made with no looper argument handles messages on the thread that creates it,
		// here the thread running onCreate.
		return new Handler() {

			/* (non-Javadoc)
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case GameFragmentActivity.OBSERVER_HANDLER_REFRESH_MESSAGE:
						
						
						// Same empty check and submit as submitClick, but the keyboard is not
						// hidden and the typed input is kept.
						if(TextUtils.isEmpty(inputEditText.getText().toString())) {
							ActivityUtility.showShortToastMessage(mContext, "Please enter a PIN.");
						}else{
							submitCheckIn(inputEditText.getText().toString());
						}
						break;
					default:
					
						// Any other message code goes to the default Handler handling.
						super.handleMessage(msg);
						break;
				}

			}

		};
	}

}
