/*
 * Collects e-mail and password, checks both are present, then hands them with a callback to
 * LoginModule.login over a JSONRPCWebService; the callback decides how the screen ends. The button
 * is off while a request is pending and comes back only after a failure.
 */
package com.dralatix.conference.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

/**
 * Signs the user in to the current event with e-mail and password. On success (LoginModule keeps
 * the user) the screen finishes with RESULT_OK; on failure it shows the server's message.
 */
public class LoginActivity extends QMActivity {

	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private Button mLoginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// setupActivity finds the fields and button, so it must run before bindContents, which
		// sets the button's listener.
		setupActivity();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mEmailEditText = (EditText) findViewById(R.id.loginEmail);
		mPasswordEditText = (EditText) findViewById(R.id.loginPassword);
		mLoginButton = (Button) findViewById(R.id.loginButton);
	}

	@Override
	protected void bindContents() {
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Surrounding spaces are dropped from the e-mail; the password is sent as typed, spaces
		// included.
		String email = mEmailEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString();
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
			ActivityUtility.showShortToastMessage(this, "Please enter your e-mail address and password.");
			return;
		}
		// Disabling the button keeps a second tap from sending another request while this one is
		// pending.
		mLoginButton.setEnabled(false);
		setProgressBarVisible(true);
		LoginModule.login(new JSONRPCWebService(getLoginCallback()), email, password);
	}

	/**
	 * The callback may run on a background thread, so its view work is posted to the UI thread.
	 */
	private WebServiceCallback getLoginCallback() {
		return new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgressBarVisible(false);
						// RESULT_OK tells the screen that started this one for a result that the
						// sign-in succeeded.
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void webServiceFail(final String errorMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setProgressBarVisible(false);
						mLoginButton.setEnabled(true);
						// An empty or null server message is replaced by a general one, so the
						// toast is never blank.
						ActivityUtility.showLongToastMessage(LoginActivity.this,
								TextUtils.isEmpty(errorMessage) ? "You could not be signed in." : errorMessage);
					}
				});
			}
		};
	}
}
