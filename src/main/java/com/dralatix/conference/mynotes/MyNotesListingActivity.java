/*
 * Reads the attendee's id and the notes' type once in onCreate, lists that attendee's notes from
 * MyNote.getMyNotes with each note's content in a plain text row, and saves new notes through
 * MyNote before calling refresh. The screen owns its notes cursor, closing the old one on every
 * rebind and on destroy.
 */
package com.dralatix.conference.mynotes;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;

import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.sonic.DriveInConvention2013.R;
import com.dralatix.utility.ActivityUtility;

/**
 * The user's notes about one attendee, newest first, with a field to add a note. Started with the
 * attendee's row id (long "ID"), the title ("activity_title") and the notes' object type
 * ("myNotesObjectType", a MyNote.FROM_TYPE name).
 */
public class MyNotesListingActivity extends QMListActivity {

	private static final String TAG = MyNotesListingActivity.class.getSimpleName();

	private String mObjectId;
	private String mObjectType;
	private Cursor mCursor;
	private EditText mNoteEditText;
	private Button mAddButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notes);

		// The intent must carry extras; without them getLong throws a NullPointerException.
		Bundle extras = getIntent().getExtras();
		Attendee attendee = new Attendee(extras.getLong("ID"));
		// Notes are keyed by the attendee's attendeeId column, not by the row id the screen was
		// started with.
		mObjectId = attendee.getString("attendeeId");
		attendee.invalidate();
		mObjectType = extras.getString("myNotesObjectType");

		// setupActivity finds the add button, which bindContents then uses, so this order must be
		// kept.
		setupActivity();
		bindContents();
		setRowContentView(android.R.layout.simple_list_item_1);
		bindListViewContents(android.R.layout.simple_list_item_1);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mNoteEditText = (EditText) findViewById(R.id.myNoteEditText);
		mAddButton = (Button) findViewById(R.id.myNoteAddButton);
	}

	@Override
	protected void bindContents() {
		String title = getIntent().getExtras().getString("activity_title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		mAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNote();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void bindListViewContents(int rowLayout) {
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = MyNote.getMyNotes(mObjectId, mObjectType);
		// SimpleCursorAdapter copies the MyNote.Content column of each row into the row's text1
		// view.
		setListAdapter(new SimpleCursorAdapter(this, rowLayout, mCursor, new String[] { MyNote.Content },
				new int[] { android.R.id.text1 }), R.drawable.bg_views_default, "No notes yet.", "");
	}

	private void addNote() {
		String content = mNoteEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ActivityUtility.showShortToastMessage(this, "Please write a note first.");
			return;
		}
		try {
			// The field is cleared only after save returns, so a failed save keeps the text for
			// another try.
			new MyNote(mObjectId, mObjectType, content).save();
			mNoteEditText.setText("");
			refresh();
		} catch (Exception e) {
			Log.e(TAG, "The note could not be saved", e);
			ActivityUtility.showShortToastMessage(this, "The note could not be saved.");
		}
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
