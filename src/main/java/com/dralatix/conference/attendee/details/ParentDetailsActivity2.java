/*
 * Android screen showing one attendee's details, loaded from the "ID" intent extra into
 * mDetailObject. onCreate loads the attendee, and setupActivity looks up the views and decides
 * which buttons appear. onStart reloads the attendee and sets the favourite icon, and onResume
 * re-checks button visibility. Favourite state is read and written through MyFavourite records
 * keyed by object id, user attendee id and class name. The dialogs built in onCreateDialog change
 * that state and then re-derive the icon from storage.
 */
package com.dralatix.conference.attendee.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingPagerActivity;
import com.dralatix.qmactivity.details.QMDetailsActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.User;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Implements TextUtilsCallback because bindContents passes this activity to the clickable email
 * and phone views, which report taps back to emailClicked and phoneClicked.
 */
public class ParentDetailsActivity2 extends QMDetailsActivity implements
		TextUtility.TextUtilsCallback {

	/**
	 * Dialog ids for showDialog; any id outside these three falls through to the superclass in
	 * onCreateDialog.
	 */
	public final static int DIALOG_ADD_ATTENDEE = 1;
	public final static int DIALOG_REMOVE_ATTENDEE = 2;
	protected final static int DIALOG_ADD_ATTENDEE_TO_CONTACTS = 888;

	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;
	protected TextView mAddressTextView;
	protected TextView mEmailLabelTextView;
	protected TextView mEmailTextView;
	protected TextView mPhoneLabelTextView;
	protected TextView mPhoneTextView;
	protected Button mSendMessageButton;
	protected Button mInviteToMeetingButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading here gives onStart's non-null check something to reload and gives setupActivity
		// an attendee to compare with the user.
		mDetailObject = loadAttendee();
	}

	/**
	 * Callers pass "ID" either as a long row id or as a String attendeeId.
	 */
	private Attendee loadAttendee() {
		// A Long extra selects the row-id constructor; anything else, including a missing extra
		// (null), is cast to String and used as an attendeeId.
		Object id = getIntent().getExtras().get("ID");
		return (id instanceof Long) ? new Attendee((Long) id) : new Attendee((String) id);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mNameTextView = (TextView) findViewById(R.id.attendeeDetailsName);
		mTitleTextView = (TextView) findViewById(R.id.attendeeDetailsTitle);
		mCompanyTextView = (TextView) findViewById(R.id.attendeeDetailsCompany);
		mAddressTextView = (TextView) findViewById(R.id.attendeeDetailsAddress);
		mEmailLabelTextView = (TextView) findViewById(R.id.attendeeDetailsEmailLabel);
		mEmailTextView = (TextView) findViewById(R.id.attendeeDetailsEmail);
		mPhoneLabelTextView = (TextView) findViewById(R.id.attendeeDetailsPhoneLabel);
		mPhoneTextView = (TextView) findViewById(R.id.attendeeDetailsPhone);
		mSendMessageButton = (Button) findViewById(R.id.attendeeDetailsButtonSendMessage);
		mInviteToMeetingButton = (Button) findViewById(R.id.attendeeDetailsButtonInviteToMeeting);	
		
		
		// When messaging is configured off, the send-message button is removed from the layout.
		if(Globals.SETTINGS.MESSAGING_TYPE_OPTION == Message.MESSAGING_TYPE.none){
			mSendMessageButton.setVisibility(View.GONE);
		}
		
		// The logged-in user's own attendee record is loaded; a supplier user also gets no
		// send-message button.
		Attendee userAttendee = new Attendee(User.getUserAttendeeId());
		if(userAttendee.getBoolean("isSupplier")){
			mSendMessageButton.setVisibility(View.GONE);
		}
		
		// Invites are offered only when the schedule/meeting component is configured and the
		// attendee is not the user; TextUtils.equals treats two nulls as equal, so a null pair
		// hides the button.
		if(Globals.componentsContain(MyScheduleAndMeetingPagerActivity.class) 
				&& !TextUtils.equals(User.getUserAttendeeId(), mDetailObject.getString("attendeeId"))){
			mInviteToMeetingButton.setVisibility(View.VISIBLE);
			mInviteToMeetingButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putLong("ID", mDetailObject.getId());
					launchDetailsActivity(bundle, "QuickMeetingNew");
				}
			});
		}else{
			mInviteToMeetingButton.setVisibility(View.GONE);
			
		}
		
		// The notes button is wired only for attendees already in the user's leads; otherwise its
		// listener and visibility are left untouched.
		if (attendeeIsInMyLead()) {
			leftMiddleBarButton
					.setBackgroundResource(R.drawable.button_mynotes);
			leftMiddleBarButton.setVisibility(View.VISIBLE);
			leftMiddleBarButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addNote();
				}
			});
		}
	}

	/**
	 * Rebuilds the attendee from the "ID" extra on every start so the icon and fields reflect
	 * current data.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Replacing the object with a fresh load lets edits made on other screens show when the
		// user returns.
		if (mDetailObject != null) {
			mDetailObject = loadAttendee();
		}
		// The icon is re-derived on each start because the favourite may have been added or
		// removed elsewhere.
		setAddOrRemoveIcon();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only visibility is recomputed here; the click listener comes from setupActivity.
		if(Globals.componentsContain(MyScheduleAndMeetingPagerActivity.class) 
				&& !TextUtils.equals(User.getUserAttendeeId(), mDetailObject.getString("attendeeId"))){
			mInviteToMeetingButton.setVisibility(View.VISIBLE);
		}else{
			mInviteToMeetingButton.setVisibility(View.GONE);
			
		}
		
		if (attendeeIsInMyLead()) {
			leftMiddleBarButton.setVisibility(View.VISIBLE);
		}
		// The contacts button is shown and rebound on every resume; a tap goes through
		// onRightMiddleBarButtonClick to the contacts dialog.
		rightMiddleBarButton.setVisibility(View.VISIBLE);
		rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightMiddleBarButtonClick(ParentDetailsActivity2.this,
						"add contacts");
			}
		});

	}

	@Override
	protected void bindContents() {
		TextUtility.setText(mNameTextView,
				((Attendee) mDetailObject).getFullName());
		TextUtility.setText(mTitleTextView, mDetailObject.getString("title"));
		TextUtility.setText(mCompanyTextView,
				((Attendee) mDetailObject).getCompany());
		TextUtility.setText(mAddressTextView,
				((Attendee) mDetailObject).getFullAddress());
		// The address is bound but the view is kept hidden.
		mAddressTextView.setVisibility(View.GONE);
		String email = mDetailObject.getString("email");
		String phone = mDetailObject.getString("phone");
		// An empty or null email shows the "unavailable" text instead of a clickable link; the
		// same rule applies to the phone below.
		if (TextUtils.isEmpty(email)) {
			TextUtility.setText(mEmailTextView, getResources().getString(
					R.string.attendeeEmailUnavailable));
		} else {
			TextUtility.setClickableEmailTextView(mEmailTextView, email, email,
					QMDefaultStyleSheet.getSecondaryColor(), this, true, this);
		}
		if (TextUtils.isEmpty(phone)) {
			TextUtility.setText(mPhoneTextView, getResources().getString(
					R.string.attendeePhoneNumberUnavailable));
		} else {
			TextUtility.setClickablePhoneNumberTextView(mPhoneTextView, phone,
					phone, QMDefaultStyleSheet.getSecondaryColor(), this, true,
					false, this);
		}
		// The message listener is rebound on each bind so it targets the current attendee object.
		ActivityUtility.setMessageButtonOnClickListener(this,
				mSendMessageButton, (Attendee) mDetailObject);
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextColor(mNameTextView,
				QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mTitleTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mCompanyTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mEmailLabelTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mEmailTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mPhoneLabelTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mPhoneTextView,
				QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextColor(mAddressTextView,
				QMDefaultStyleSheet.getSecondaryColor());
	}

	@Override
	public void onLeftMiddleBarButtonClick(Context c, String title) {

	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		showDialog(DIALOG_ADD_ATTENDEE_TO_CONTACTS);
	}

	/**
	 * Builds a contacts insert intent; the name is always passed, and phone, email, job title and
	 * company are added only when non-empty, so blank fields are not pre-filled.
	 */
	protected void addAttendeeToContact() {

		// Creates a new Intent to insert a contact
		String phoneNumber = mDetailObject.getString("phone");
		String email = mDetailObject.getString("email");
		String title = mDetailObject.getString("title");
		String company = mDetailObject.getString("company");
		Intent intent = new Intent("android.intent.action.INSERT");
		// Sets the MIME type to match the Contacts Provider
		intent.setType("vnd.android.cursor.dir/contact");
		intent.putExtra("name",
				((Attendee) mDetailObject).getFullName());
		if (!TextUtils.isEmpty(phoneNumber))
			intent.putExtra("phone", phoneNumber);
		if (!TextUtils.isEmpty(email))
			intent.putExtra("email", email);
		if (!TextUtils.isEmpty(title))
			intent.putExtra("job_title", title);
		if (!TextUtils.isEmpty(company))
			intent.putExtra("company", company);

		startActivity(intent);
	}

	@Override
	public String[] getAnalyticsParams() {
		// Analytics identify the screen by the attendee's attendeeId string, not by the row id.
		String[] objectIds = { mDetailObject.getString("attendeeId") };
		return objectIds;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Add and remove dialogs are shown from the builder directly, while the contacts dialog is
		// only created and left for showDialog to display.
		switch (id) {
		case DIALOG_ADD_ATTENDEE:
			dialog = new ActivityUtility()
					.getAlertDialogBuilder(this)
					.setTitle(
							"Add this Attendee in  My Attendees")
					.setMessage(
							String.format(
									getString(R.string.MyFavourites_addToMyFavouritesMessage),
									"Attendees"))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Looks up an existing favourite for this attendee and user;
									// an empty "_id" means none exists, so a new one is created,
									// which avoids duplicate rows.
									MyFavourite myFav = new MyFavourite(
											mDetailObject.getObjectId(), User
													.getUserAttendeeId(),
											Attendee.class.getSimpleName());
									if (TextUtils.isEmpty(myFav
											.getString("_id"))) {
										myFav = MyFavourite.create(
												mDetailObject,
												User.getUserAttendeeId());
										// A failed save is only logged; the following icon refresh
										// reads storage, so the icon then shows "add" again.
										try {
											myFav.save();
											myFav.invalidate();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The icon is rebuilt from storage rather than trusting the
									// swap already made in onClickAdd.
									setAddOrRemoveIcon();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling re-derives the icon, undoing the optimistic
									// switch to "remove" made before the dialog opened.
									setAddOrRemoveIcon();
								}
							}).show();

			break;
		case DIALOG_REMOVE_ATTENDEE:
			dialog = new ActivityUtility()
					.getAlertDialogBuilder(this)
					.setTitle(
							"Remove this Attendee in My Attendees")
					.setMessage(
							String.format(
									getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage),
									"Attendees"))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MyFavourite myFav = new MyFavourite(
											mDetailObject
													.getObjectId(), User
													.getUserAttendeeId(),
											Attendee.class.getSimpleName());
									// Removal marks the favourite inactive; on failure the refresh
									// below leaves the "remove" icon in place.
									try {
										myFav.inactivate();
									} catch (Exception e) {
										e.printStackTrace();
									}
									setAddOrRemoveIcon();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setAddOrRemoveIcon();
								}
							}).show();

			break;
		// Only "Yes" acts; "No" just closes the dialog.
		case DIALOG_ADD_ATTENDEE_TO_CONTACTS:
			dialog = new ActivityUtility()
					.getAlertDialogBuilder(this)
					.setTitle("Contacts")
					.setMessage(
							"Would you like to add this attendee to your contacts?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									addAttendeeToContact();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	
	/**
	 * A lookup with an empty "attendeeId" means the attendee is not a favourite, so the center
	 * button offers add; otherwise it offers remove. The tag carries the object id that the click
	 * listeners copy.
	 */
	private void setAddOrRemoveIcon() {
		MyFavourite myFav = new MyFavourite(mDetailObject.getObjectId(),
				User.getUserAttendeeId(), Attendee.class.getSimpleName());
		if (TextUtils.isEmpty(myFav.getString("attendeeId"))) {
			centerMiddleBarButton.setOnClickListener(onClickAdd);
			centerMiddleBarButton.setTag(mDetailObject.getObjectId());
			centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);
		} else {
			centerMiddleBarButton.setOnClickListener(onClickRemove);
			centerMiddleBarButton.setTag(mDetailObject.getObjectId());
			centerMiddleBarButton
					.setBackgroundResource(R.drawable.button_remove);
		}
		// The lookup record is invalidated once its value has been read, as attendeeIsInMyLead
		// also does.
		myFav.invalidate();
	}
	
	/**
	 * Swaps the button to "remove" before asking, so it looks toggled at once; both dialog buttons
	 * later re-derive the real state. Users who are not logged in are sent to the login screen and
	 * no dialog opens.
	 */
	private View.OnClickListener onClickAdd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (User.getUserLoggedIn()) {
				centerMiddleBarButton = (Button) v;
				// Relies on the tag set by setAddOrRemoveIcon; a button without a tag would throw
				// here.
				centerMiddleBarButton.setTag(v.getTag().toString());
				centerMiddleBarButton.setOnClickListener(onClickRemove);
				centerMiddleBarButton.setBackgroundResource(R.drawable.button_remove);
				showDialog(DIALOG_ADD_ATTENDEE);
			} else {
				Bundle bundle = new Bundle();
				launchDetailsActivity(bundle, "LoginDetails");
			}

		}
	};
	
	/**
	 * Mirror of onClickAdd: swaps the button to "add", then asks for confirmation of removal.
	 */
	private View.OnClickListener onClickRemove = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (User.getUserLoggedIn()) {
				centerMiddleBarButton = (Button) v;
				centerMiddleBarButton.setTag(v.getTag().toString());
				centerMiddleBarButton.setOnClickListener(onClickAdd);
				centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);
				showDialog(DIALOG_REMOVE_ATTENDEE);
			} else {
				Bundle bundle = new Bundle();
				launchDetailsActivity(bundle, "LoginDetails");
			}

		}
	};
	/**
	 * Opens the notes list for this attendee; "_id" must parse as a long, so a null or non-numeric
	 * value throws NumberFormatException.
	 */
	private void addNote(){
		Bundle bundle = new Bundle();
		bundle.putLong(
				"ID",
				Long.parseLong(mDetailObject.getString("_id")));
		bundle.putString(
				"activity_title",
				((Attendee) mDetailObject).getFullName());
		bundle.putString("myNotesObjectType",MyNote.FROM_TYPE.ATTENDEE_TYPE.name());
		launchDetailsActivity(bundle,"MyNotesListing");
		
	}
	@Override
	public void emailClicked(String email) {
		// Records an analytics event when the clickable email view reports a tap.
		reportAnalytics("AttendeeComposeEmailView", mDetailObject.getObjectId());
	}
	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("AttendeePhone", mDetailObject.getObjectId());
	}
	@Override
	public void urlClicked(String url) {
		
	}
	
	/**
	 * Looks up a lead record for this attendee and the user; a non-empty "objectId" means it
	 * exists. Any exception during the lookup is logged and reported as false.
	 */
	protected boolean attendeeIsInMyLead() {
		boolean inMyLead = false;
		try {
			MyLead myLead = new MyLead(mDetailObject.getString("attendeeId"), User.getUserAttendeeId());
			String myLeadAttendeeId = myLead.getString("objectId");
			myLead.invalidate();
			
			if (!TextUtils.isEmpty(myLeadAttendeeId)) {
				inMyLead = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return inMyLead;
	}
}
