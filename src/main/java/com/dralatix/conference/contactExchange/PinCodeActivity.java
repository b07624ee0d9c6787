/*
 * Lets the user add a lead by typing another attendee's exchange PIN, shows the user's own PIN,
 * and lists stored leads under a "My Leads" header. Submit sends the PIN to the leads web service
 * and then, without waiting for the reply, opens that attendee's details from local data. onResume
 * requests the leads from the server and rebinds from local data at once; the server's records are
 * saved and the list is rebound again. Tapping a lead opens that attendee by the lead's objectId.
 */
package com.dralatix.conference.contactExchange;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.conference.attendee.adapter.LeadRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MyLeadsModule;

import java.util.ArrayList;

public class PinCodeActivity extends QMListActivity {
	
	private BaseAdapter mAdapter;
	private Cursor mCursor;
	private TextView yourPin;
	private EditText pinCodeEditText;
	private Button submit;
	private static final int ATTENDEE_OBJECT_TYPE = 125;
	/**
	 * Built from the same cursor as the adapter, so positions line up with list rows.
	 */
	private ArrayList<Attendee> myLeads;
	private View mMyAttendeesSectionHeader;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		
		// Set before onResume's bindListViewContents, which attaches it to the list.
		onListClick = viewMyLeadDetail();
				
		setupActivity();
		bindContents();
	}
	
	
	
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();
	}
	
	@Override
    protected void onRestart(){
		super.onRestart();
	}
	
	@Override
	protected void bindContents(){
		submit = (Button) findViewById(R.id.addContactButton);
		yourPin = (TextView) findViewById(R.id.your_pin);
		mMyAttendeesSectionHeader = findViewById(R.id.contactExchangeMyAttendeesSectionHeader);
		pinCodeEditText = (EditText) findViewById(R.id.pinCodeEditText);
		
		TextUtility.setSectionHeaderView(mMyAttendeesSectionHeader, "My Leads", QMDefaultStyleSheet.getPrimaryColor(), 25.0F);
	


		
		Attendee myAttendee = new Attendee(User.getUserAttendeeId());
		
		// Shows the user's own exchange number so other attendees can type it in.
		yourPin.setText(myAttendee.getString("exchangeNumber"));
		
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard(v);
				
				
				WebServiceCallback cb = new WebServiceCallback() {

					@Override
					public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {

						runOnUiThread(new Runnable()  {
							@Override
							public void run() {    		

								ActivityUtility.showShortToastMessage(PinCodeActivity.this, "Lead Added");
							}
						});
					}

					@Override
					public void webServiceFail(String errorMessage, Bundle bundle) {


						runOnUiThread(new Runnable()  {
							@Override
							public void run() {

					    		Toast.makeText(PinCodeActivity.this, "Your contact cannot be saved at the moment", Toast.LENGTH_LONG).show();
							}
						});

					}
				};

				long timestamp = System.currentTimeMillis() / 1000L;

				WebService ws = new JSONRPCWebService(cb);
				// The entered text goes as the second argument with an empty first one, plus a
				// timestamp in seconds. An empty field is sent unchanged.
				MyLeadsModule.addToMyLeads(ws, "", pinCodeEditText.getText().toString(), timestamp + "");

				// Runs right after the request is issued, not in the callback, so it looks up only
				// local attendee data.
				viewUser();

			}
		});

	}
	
	private void hideKeyboard(View v){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
	}


	/**
	 * A full name equal to a single space counts as no match and shows the not-found toast.
	 * Otherwise the attendee's local id opens AttendeeDetails2.
	 */
	private void viewUser() {
		Attendee attendee = new Attendee(pinCodeEditText.getText().toString(), "");
		if(!attendee.getFullName().equals(" ")){
			Bundle b = new Bundle();
			b.putLong("ID", attendee.getId());
			launchDetailsActivity(b, "AttendeeDetails2");
		}else{
			Toast.makeText(this, "Unable to find this user", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The fetch completes asynchronously, so the list is first bound from what is already
		// stored.
		performMyLeadsUpdate();
		bindListViewContents(R.layout.attendees_row);
	}
	
	@Override
	protected void onDestroy() {
		if(mCursor != null){
			mCursor.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	

	
	/**
	 * Failures are ignored without a message. An empty result leaves the list as it is. Records
	 * are saved on the callback thread before the UI rebind.
	 */
	public void performMyLeadsUpdate() {
		WebServiceCallback cb = new WebServiceCallback() {
 
				@Override
				public void webServiceFail(String errorMessage, Bundle bundle) {}

				@Override
				public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
					
					if (!lists.isEmpty()) {
						ArrayList<MyLead> listOfMyLeads = (ArrayList<MyLead>) lists;
						for (MyLead qMyLead : listOfMyLeads) {
							try {
								qMyLead.save();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						runOnUiThread(new Runnable()  {
							@Override
							public void run() {    		
								
								bindListViewContents(R.layout.attendees_row);
								goToListViewPosition();
							}
						});
			
					}
				}
				
		};
		
		WebService ws = new JSONRPCWebService(cb);
		MyLeadsModule.getMyLeads(ws);
	}
	
	private AdapterView.OnItemClickListener viewMyLeadDetail(){
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// objectId is read before invalidate is called. It is passed as a String "ID" with
				// the "Lead" argument, unlike the long "ID" used on the contacts screen.
				MyLead myLead = new MyLead(id);
				String attendeeId = myLead.getString("objectId");
				myLead.invalidate();
				
				Bundle b = new Bundle();
				b.putString("ID", attendeeId);
				b.putString("componentArgument", "Lead");
				launchDetailsActivity(b, "AttendeeDetails2");
			}
		};
	}


	
	@Override
	protected void bindListViewContents(int layout) {
		// The previous cursor is closed before being replaced by the fresh leads query.
		if(mCursor != null){
			mCursor.close();
		}
		mCursor = MyLead.getMyLeads();
		
		//For context menu, we will need handle on our list item
		myLeads = Attendee.getAttendees(mCursor);

		if(mCursor == null || mCursor.getCount() != 0){
			mListView.setVisibility(View.VISIBLE);
		}
	
		mAdapter = new LeadRowCursorAdapter(this, mCursor, layout, true);

		
		setListAdapter(mAdapter, R.drawable.bg_lead_generation, "ASDasdaS", "asdasd");
		// The adapter is also set directly on mListView after setListAdapter, and the click
		// listener and long-click support follow.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
		//Will help with context menu
		mListView.setLongClickable(true);
		registerForContextMenu(mListView);
	}
	

	
	
}
