/*
 * Shows the user's exchanged contacts in a list backed by a local cursor. Contacts can be added by
 * scanning a code or entering a PIN, removed from a long-press menu, and emailed as an export.
 * onStart asks the web service for the contact list. The returned records are saved locally, and
 * the list is rebuilt on the UI thread through bindListViewContents, which also refreshes the
 * myContacts list that the context menu indexes by position. A scan result arrives in
 * onActivityResult, which saves a local record, sends the add to the server and opens the
 * attendee's details. Scanning needs a logged-in user; otherwise a dialog offers to open the login
 * screen.
 */
package com.dralatix.conference.contactExchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.conference.databaseInfo.DatabaseInfoActivity;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyContact;
import com.dralatix.quickstart.model.User;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MyContactsModule;

import java.util.ArrayList;

public class ContactExchangeActivity extends QMListActivity {
	
	private BaseAdapter mAdapter;
	protected boolean mAllowImageInRow;
	/**
	 * Cursor behind the current adapter. It is closed and replaced on every rebind and closed
	 * again in onDestroy.
	 */
	private Cursor mCursor;
	 private Button mScanBtn;
	 /**
	  * Built from the same cursor as the adapter, so index i matches list row i.
	  * onContextItemSelected depends on this.
	  */
	 private ArrayList<Attendee> myContacts;
	 
	 /**
	  * Id passed to showDialog and matched in onCreateDialog.
	  */
	 protected static final int DIALOG_LOGIN_ALERT = 198;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		
		// Must be set before bindListViewContents runs in onResume, because that method attaches
		// onListClick to the list.
		onListClick = viewMyContactDetail();
		
		// The argument is parsed with true as the fallback value passed to parseString.
		mAllowImageInRow = TextUtility.parseString(qComponent.getArgument("ShowImage"), true);
		
		setupActivity();
		
		setRowContentView(R.layout.attendees_row);

		leftMiddleBarButton.setBackgroundResource(R.drawable.button_qr_scan);
		leftMiddleBarButton.setVisibility(View.VISIBLE);
		leftMiddleBarButton.setOnClickListener(scanContact());
		
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_export_mynotes);
		rightMiddleBarButton.setVisibility(View.VISIBLE);
		rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				exportMyContacts();
			}
		});
	}
	

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so each return to the screen downloads the list again. The result
		// rebinds the list later, from the web service callback.
		performMyContactsUpdate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
			rightMiddleBarButton.setVisibility(View.VISIBLE);
			// Rebinds from local data right away, so stored contacts appear before the download
			// started in onStart finishes.
			bindListViewContents(R.layout.attendees_row);

			
			leftMiddleBarButton.setBackgroundResource(R.drawable.button_qr_scan);
			leftMiddleBarButton.setVisibility(View.VISIBLE);
			leftMiddleBarButton.setOnClickListener(scanContact());
		
	}
	
	@Override
	protected void setupActivity(){
		super.setupActivity();

		setBackground(R.drawable.bg_views_default);
	}
	
	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindListViewContents(int layout) {
		// The old cursor is closed before it is replaced. The adapter is rebuilt below, so the
		// closed cursor is no longer read.
		if(mCursor != null){
			mCursor.close();
		}
		mCursor = Attendee.getMyContacts();
		
		//For context menu, we will need handle on our list item
		myContacts = Attendee.getAttendees(mCursor);

		// The list is shown when the cursor is null or has rows. Nothing here hides it, so on an
		// empty result it keeps its earlier visibility.
		if(mCursor == null || mCursor.getCount() != 0){
			mListView.setVisibility(View.VISIBLE);
		}
	
		mAdapter = new AttendeeRowCursorAdapter(this, mCursor, layout, mListView, true, mAllowImageInRow);

		
		setListAdapter(mAdapter, R.drawable.bg_contact_exchange, String.format(qComponent.title, qComponent.title), "");
		mListView.setOnItemClickListener(onListClick);
		//Will help with context menu
		mListView.setLongClickable(true);
		registerForContextMenu(mListView);
	}
	
	//Context menu for removing a contact
	@Override
	public void  onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the contact list gets this menu. It has a single item, so onContextItemSelected
		// does not check which item was chosen.
		if (v.getId()==mListView.getId()) {
			menu.setHeaderTitle("Edit");
			menu.add("Remove this contact");   
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes myContacts, which shares row order with the adapter's cursor.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		Attendee myContact = myContacts.get(info.position);
		
		MyContact qContact = new MyContact(myContact.getString("attendeeId"), User.getUserAttendeeId());
		// The local record is inactivated first, then removal is requested from the server, then
		// the list is redrawn. If inactivate throws, the server request and the refresh are both
		// skipped.
		try {
			qContact.inactivate();
			removeMyContact(myContact.getString("attendeeId"));
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	


	private AdapterView.OnItemClickListener viewMyContactDetail(){
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The adapter's row id is passed as a long under "ID" for the AttendeeDetails
				// screen.
				Bundle b = new Bundle();
				b.putLong("ID", id);
				launchDetailsActivity(b, "AttendeeDetails");
			}
		};
	}
	
	
	private View.OnClickListener scanContact(){
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Decision order: not logged in shows the login dialog. A scan type containing
				// "QR" on a device with a camera opens the scanner. Anything else opens the PIN
				// screen. For example, scanType "QR" on a device without a camera still goes to
				// PINCode with "Add Contact".
				if (!User.getUserLoggedIn()) {
					showDialog(DIALOG_LOGIN_ALERT);
				} else {
					PackageManager pm = getPackageManager();
					Bundle b = new Bundle();
					if ((qComponent.scanType.contains("QR") && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))) {
						IntentIntegrator.initiateScan(ContactExchangeActivity.this);
					} else {
						b.putString("componentArgument", "Add Contact");
						launchDetailsActivity(b, "PINCode");
					}
				}
			}
		};
		
	}
	
	/**
	 * Downloads the contact list. Records are saved on the callback's thread, and only the UI work
	 * goes through runOnUiThread. An empty result saves and rebinds nothing.
	 */
	public void performMyContactsUpdate() {
		WebServiceCallback cb = new WebServiceCallback() {

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {


				runOnUiThread(new Runnable()  {
					@Override
					public void run() {

			    		Toast.makeText(ContactExchangeActivity.this, "Your contacts cannot be downloaded at the moment", Toast.LENGTH_LONG).show();
					}
				});


			}

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {

				if (!lists.isEmpty()) {
					// The cast relies on getMyContacts delivering MyContact records. A failed save
					// is logged and the loop goes on with the next record.
					ArrayList<MyContact> listOfMyContacts = (ArrayList<MyContact>) lists;
					for (MyContact qMyContact : listOfMyContacts) {
						try {
							qMyContact.save();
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
		MyContactsModule.getMyContacts(ws);
	}
	
	/**
	 * Asks the server to remove a contact. Records in a successful response are saved and the list
	 * is rebound, as in performMyContactsUpdate.
	 */
	public void removeMyContact(String contactId) {
		WebServiceCallback cb = new WebServiceCallback() {


			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {

				if (!lists.isEmpty()) {
					ArrayList<MyContact> listOfMyContacts = (ArrayList<MyContact>) lists;
					for (MyContact qMyContact : listOfMyContacts) {
						try {
							qMyContact.save();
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

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {


				runOnUiThread(new Runnable()  {
					@Override
					public void run() {

			    		Toast.makeText(ContactExchangeActivity.this, "Your contacts cannot be saved at the moment", Toast.LENGTH_LONG).show();
					}
				});

			}


		};

		// Seconds since the epoch, sent as a string. For example, 1234567 ms becomes "1234".
		long timestamp = System.currentTimeMillis() / 1000L;

		WebService ws = new JSONRPCWebService(cb);
		MyContactsModule.removeFromMyContact(ws, contactId, "", timestamp + "");
	}
	
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String s) {
		exportMyContacts();
	}

	/**
	 * The cursor is only used to count contacts and is closed on both branches. With contacts, the
	 * subject becomes "<app name> - My Contacts", and the composer opens with an empty recipient.
	 */
	public void exportMyContacts() {
		Cursor myContactsCursor = MyContact.getMyContacts();
		if (myContactsCursor.getCount() == 0) {
			ActivityUtility.showShortToastMessage(getApplicationContext(), "No Contacts");
		} else {
			String appName = LocalizedString.getString(getApplicationContext(), getString(R.string.AppName));
			String mySubject = String.format("%s - My Contacts", appName);
			String myBodyText = MyContact.prepareMyContacts(getApplicationContext(), appName);

			ActivityUtility.showEmailComposer(this, "", mySubject, myBodyText);
		}
		myContactsCursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Every successful result other than the login started in onCreateDialog is treated as a
		// scanner result.
		if (requestCode != DatabaseInfoActivity.REQUEST_LOGIN) { // it was not from login
			if (resultCode == RESULT_OK) {
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				if (scanResult == null) {
					Toast.makeText(this, "There is no information found on record. Please try again", Toast.LENGTH_LONG).show();
					return;
				}
				
				// A stored scanned record for this code means the contact was already exchanged.
				Cursor existingScannedCursor = MyContact.getMyScannedObjectForObjectId(scanResult.getContents());
				MyContact existingScannedObject = new MyContact(existingScannedCursor);
				
				Attendee qAttendee = new Attendee(scanResult.getContents());
				
				// A contact is added only when no scanned record exists and the attendee has
				// publish == 1 and qmActive == 1. Every other case shows the not-found toast.
				if (scanResult != null && !existingScannedObject.exists() && qAttendee.getInt("publish") == 1 && qAttendee.getInt("qmActive") == 1) {
					String scannedId = scanResult.getContents();
					// Second check, keyed by the user's attendee id and the scanned id. If that
					// contact already exists, nothing is saved, but the details screen still
					// opens.
					MyContact qMyContact = new MyContact(User.getUserAttendeeId(), scannedId);

					if (!qMyContact.exists()) {
						MyContact newContact = new MyContact();
						// The scanned-object id is the current time in seconds.
						newContact.setValue("myScannedObjectId", String.valueOf(System.currentTimeMillis()/1000));
						newContact.setValue("objectId", scannedId);
						newContact.setValue("attendeeId", User.getUserAttendeeId());
						newContact.setValue("qmActive","1");
						newContact.setValue("objectType", "contact");
						
						try {
							// The server add is sent only if the local save did not throw.
							newContact.save();
							addContactQR(qAttendee.getString("attendeeId"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Bundle b = new Bundle();
					b.putLong("ID", qAttendee.getId());
					launchDetailsActivity(b, "AttendeeDetails");
					
				} else {
					 Toast.makeText(this, "There is no information found on record. Please try again", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void bindContents() {
		
	}
	
	
	/**
	 * Sends a single add to the server. The only feedback is a toast; this callback does not
	 * rebind the list.
	 */
	private void addContactQR(String attendeeId) {

		WebServiceCallback cb = new WebServiceCallback() {

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {


				runOnUiThread(new Runnable()  {
					@Override
					public void run() {

			    		Toast.makeText(ContactExchangeActivity.this, "Your contact cannot be saved at the moment", Toast.LENGTH_LONG).show();
					}
				});

			}

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {

				runOnUiThread(new Runnable()  {
					@Override
					public void run() {    		

						ActivityUtility.showShortToastMessage(ContactExchangeActivity.this, "Contact Added");
					}
				});
			}
		};

		long timestamp = System.currentTimeMillis() / 1000L;

		WebService ws = new JSONRPCWebService(cb);
		MyContactsModule.addToMyContacts(ws, attendeeId, "", timestamp + "");
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
		case DIALOG_LOGIN_ALERT:
	    	// Not cancelable, so the user has to choose Yes or Later. Yes starts login with
	    	// REQUEST_LOGIN, which onActivityResult leaves alone. Later only dismisses.
	    	AlertDialog loginAlert = new AlertDialog.Builder(this)
			.setMessage("You must be logged in to use Contact Exchange. Would you like to login now?")
			.setCancelable(false)
			.setTitle("Login Required")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Bundle b = new Bundle();
					b.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
					launchDetailsActivityForResult(ContactExchangeActivity.this, b, "LoginDetails", DatabaseInfoActivity.REQUEST_LOGIN);
				}
			})
			.setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			})
			.create();
	    	return loginAlert;
		
		default:
			return super.onCreateDialog(id);
		}
	}

	
	
	@Override
	protected void onDestroy() {
		// The cursor is closed before super.onDestroy so it does not outlive the activity.
		if(mCursor != null){
			mCursor.close();
		}
		super.onDestroy();
	}
	
}
