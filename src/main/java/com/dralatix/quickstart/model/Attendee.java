/*
 * Wraps rows of the attendees table as ActiveRecord objects. Most constructors either wrap a row
 * from a given cursor or run a query and keep the result in mCursor, which the getters then read
 * by column name. The static methods build and run queries that return cursors of attendees for
 * listing, filtering and searching. Every caller-supplied text value that goes into a quoted SQL
 * literal first passes through escapeQuotes. getMyContacts and getMyLeads also join the current
 * user's scanned objects from a table qualified as UserInfoDB, and the getAttendees helpers turn
 * such cursors into lists.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Attendee extends ActiveRecord {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();

	public static enum TYPE_LISTING_ATTENDEE {
		NONE,
		EMAIL,
		IMAGE
	}

	/**
	 * Column-name constants, used both in the query conditions below and as keys for getString.
	 */
	public static final String Category = "Category";
	public static final String AttendeeId = "attendeeId";
	public static final String Address = "address";
	public static final String AllowEmail = "allowEmail";
	public static final String AllowMessage = "allowMessage";	
	public static final String AllowPhone = "allowPhone";
	public static final String City = "city";
	public static final String Company = "company";
	public static final String Country = "country";
	public static final String Description = "description";
	public static final String Email = "email";
	public static final String FirstName = "firstName";
	public static final String LargeImageUrl = "largeImageUrl";
	public static final String LastName = "lastName";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String Phone = "phone";
	public static final String Publish = "publish";
	public static final String Salutation = "salutation";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String SortOrder = "sortOrder";
	public static final String State = "state";
	public static final String Title = "title";
	public static final String ZipCode = "zipCode";
	public static final String exchangeNumber = "exchangeNumber";
	public static final String isSupplier = "isSupplier";

	public Attendee(){
		super(TABLE_NAME);
	}

	public Attendee(Cursor cursor) {
		super(TABLE_NAME,cursor);
	}

	public Attendee(Cursor cursor, int index) {
		super(TABLE_NAME,cursor,index);
	}

	/**
	 * Loads by attendeeId rather than the row _ID. Quotes are doubled, so O'Neil becomes
	 * 'O''Neil'. A null id becomes the text null inside the quotes.
	 */
	public Attendee(String pId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(AttendeeId+"='"+escapeQuotes(pId)+"'")
		.execute();
	}

	/**
	 * The second parameter is never read; it only gives this constructor a different signature
	 * from Attendee(String). The parameter hides the exchangeNumber constant, so the column is
	 * named as Attendee.exchangeNumber. The match ignores case because the column is wrapped with
	 * lowerFunction and the value is lowercased in Java, so the argument must not be null.
	 */
	public Attendee(String exchangeNumber, String nothing){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(lowerFunction(Attendee.exchangeNumber)+"='"+escapeQuotes(exchangeNumber.toLowerCase())+"'")
		.execute();
	}

	/**
	 * Matches the numeric _ID column, so the id is written without quotes.
	 */
	public Attendee(long id){
		super(TABLE_NAME);	
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(BaseColumns._ID+"="+id)
		.execute();
	}

	public Attendee(JSONObject obj) {
		super(obj, TABLE_NAME);
	}

	/**
	 * Joins the two names with one space; for Ana and Ruiz the result is Ana Ruiz.
	 */
	public String getFullName(){
		return (getString(FirstName)+" "+getString(LastName));
	}

	public String getExchangeNumber(){
		return getString(exchangeNumber);
	}
	public String getEmail(){
		return getString(Email);
	}

	public String getPhone(){
		return getString(Phone);
	}

	public String getFirstname(){
		return getString(FirstName);
	}

	public String getCompany(){
		return getString(Company);
	}

	public String getFullAddress(){
		String address = getString(Address);
   	        String city = getString(City);
   	        String state = getString(State);
   	        String country = getString(Country);
   	        String zipCode = getString(ZipCode);

   	    // Only state and zipCode get a leading ", " here; address, city and country pass to
   	    // formatAddress unchanged.
   	    return TextUtility.formatAddress(address, city, ", "+state, ", "+zipCode, country);
    }

	/**
	 * Starts from the attendee-event link table and inner-joins attendees on attendeeId and events
	 * on eventId. It then keeps the links whose eventId equals the escaped argument. Rows are
	 * ordered by sortOrder, then by lowercased last name and first name.
	 */
	public static Cursor getAttendeesBy(String eventId) {
		String[] orderBy = { SortOrder,
				lowerFunction(LastName),
				lowerFunction(FirstName) };
		String buildWhereClause = "attendeeeventlinks.eventId = '%s'";
		Cursor cursor =	new QueryBuilder()
		.setSelect("*")
		.setFrom(Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString())
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, AttendeeId)
		.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Events.toString(), "eventId")
		.setWhere(String.format(buildWhereClause,
				escapeQuotes(eventId)))
				.setOrderBy(orderBy).execute();
		return cursor;
	}

	public static Cursor getAttendeesListSortBy(
			String sortBy) {
		// An empty or null sortBy gives "sortOrder, " followed by the lowercased last-name and
		// first-name expressions. A sortBy of company gives "sortOrder, company". sortBy goes in
		// unescaped, so it must be a valid ORDER BY expression.
		String orderBy = String.format("sortOrder, %s",
				(TextUtils.isEmpty(sortBy) ? lowerFunction(LastName)
						+ "," + lowerFunction(FirstName)
								: sortBy));
		String where[] = { "qmActive = 1 and "
				+ Publish + " = '1'" };
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhere(where)
				.setOrderBy(orderBy).execute();
		return cursor;
	}

	public static Cursor getAttendeesListByMessageSetting() {
		String[] whereClause = new String[] {
				"qmActive = 1",
				Publish + " = 1",
				AllowMessage + "=1"
		};
		String[] orderBy = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName)
		};
		Cursor cursor =	new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;		
	}
	

	/**
	 * %% in the format becomes a literal %, so first and last names match as prefixes, and the
	 * "first last" concatenation matches as a substring. Input "Ana R" matches Ana Ruiz only
	 * through the concatenation. The conditions also require qmActive 1, publish '1' and
	 * allowMessage 1.
	 */
	public static Cursor getAttendeesListFilterByMessageSettingAndName(
			String arg) {
		String name = escapeQuotes(arg);
		String[] whereClause = new String[] {
				"qmActive = 1",
				Publish + " = '1'",
				AllowMessage + " = 1",
				String.format("(firstName like '%s%%' or lastName like '%s%%'" +
						" or (firstName||' '||lastName like '%%%s%%'))", name,name,name)
		};
		String orderBy[] = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName),
				lowerFunction(Company)
		};
		Cursor cursor =	new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;
	}
	
	/**
	 * The boolean is never read; the query is the same attendeeId lookup as Attendee(String).
	 */
	public Attendee(String id,boolean searchByAttendeeId){
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setWhere(AttendeeId+"='"+escapeQuotes(id)+"'")
		.execute();
	}
	
	/**
	 * Same name matching as the message-setting variant above, without the allowMessage condition.
	 */
	public static Cursor getAttendeesListFilterByName(
			String arg) {
		String name = escapeQuotes(arg);
		String[] whereClause = new String[] {
				"qmActive = 1",
				Publish + " = '1'",
				String.format("(firstName like '%s%%' or lastName like '%s%%'" +
						" or (firstName||' '||lastName like '%%%s%%'))", name,name,name)
		};
		String orderBy[] = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName),
				lowerFunction(Company)
		};
		Cursor cursor =	new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;
	}
	
	public static Cursor getAttendeesListFilterByState(
			String arg) {
		String[] whereClause = new String[] {
				"qmActive = 1",
				Publish + " = 1",
				String.format("state like '%%%s%%'", escapeQuotes(arg))
		};
		String orderBy[] = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName),
				lowerFunction(Company)
		};
		Cursor cursor =	new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;
	}
	
	public static Cursor getAttendeesListFilterByCompany(
			String arg) {
		String[] whereClause = new String[] {
				"qmActive = 1",
				Publish + " = 1",
				String.format("company like '%%%s%%'", escapeQuotes(arg))
		};
		String orderBy[] = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName),
				lowerFunction(Company)
		};
		Cursor cursor =	new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;
	}

	/**
	 * All four columns match as substrings here, and there is no full-name concatenation, so "Ana
	 * Ruiz" matches only if one column alone contains it.
	 */
	public static Cursor getAttendeesListFilterByNameCompanyState(
			String arg) {
		String value = escapeQuotes(arg);
		String[] whereClause = new String[] {
				"qmActive = 1",
				Publish + " = 1",
				String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' " +
						"or company like '%%%s%%' or state like '%%%s%%')", value,value,value,value)
		};
		String orderBy[] = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName),
				lowerFunction(Company)
		};
		Cursor cursor =	new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;
	}
	
	public static Cursor getAttendeesListFilterByNameCompany(
			String arg) {
		String value = escapeQuotes(arg);
		String[] whereClause = new String[] {
				"qmActive = 1",
				Publish + " = 1",
				String.format("(firstName like '%%%s%%' or lastName like '%%%s%%' " +
						"or company like '%%%s%%')", value,value,value)
		};
		String orderBy[] = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName),
				lowerFunction(Company)
		};
		Cursor	cursor	 = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;
	}
	
	/**
	 * The current user's attendeeId is left out of the results. Unlike
	 * getAttendeesListFilterByName, first and last names match anywhere, not only as prefixes.
	 */
	public static Cursor getAttendeesListFilterByNameWithoutCurrentUser(
			String arg) {
		String attendeeId = User.getUserAttendeeId();
		String name = escapeQuotes(arg);
		
		String[] whereClause = new String[] {
				"qmActive = 1",
				String.format("attendeeId != '%s'", attendeeId),
				Publish + " = '1'",
				String.format("(firstName like '%%%s%%' or lastName like '%%%s%%'" +
						" or (firstName||' '||lastName like '%%%s%%'))", name,name,name)
		};
		String orderBy[] = new String[] {
				lowerFunction(LastName),
				lowerFunction(FirstName),
				lowerFunction(Company)
		};
		Cursor cursor =	new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(whereClause).setOrderBy(orderBy).execute();
		return cursor;
	}
	
	public static Cursor getMyContacts() {
		// Runs before the query, which refers to a table qualified as UserInfoDB.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor cursor;
		String WHERE_STRING = "myscannedobjects.attendeeId='"
				+ User.getUserAttendeeId() + "'";
		
		String MyscannedobjectTable = "UserInfoDB."
										+MyContact.TABLE_NAME;
		
		String[] orderBycontact = { "attendees.lastName",
								"attendees.firstName" };
	
		// Left outer join to the scanned-objects table on objectId and attendeeId. The conditions
		// compare joined columns to values, so attendees with no matching scanned row drop out.
		// Only rows of the current user with objectType contact and an active scanned row remain.
		cursor = new QueryBuilder(Globals.context,"ConferenceDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, MyscannedobjectTable, "objectId", AttendeeId)
		.setWhere(WHERE_STRING)
		.setWhereClause("objectType",	"contact")
		.setWhereClause("myscannedobjects.qmActive", "1")
		.setOrderBy(orderBycontact).execute();
		
		return cursor;
	}
	public static Cursor getMyLeads() {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor cursor;

		String WHERE_STRING = "myscannedobjects.attendeeId='"
				+ User.getUserAttendeeId() + "'";

		String MyscannedobjectTable = "UserInfoDB."
		+MyContact.TABLE_NAME;
		
		String[] orderByleads = { "attendees.lastName",
		"attendees.firstName" };
		
		// Same join as getMyContacts but with objectType lead, and with no qmActive condition on
		// the scanned-objects row.
		cursor = new QueryBuilder(Globals.context,"ConferenceDB.db")
		.setSelect("*")
		.setFrom(TABLE_NAME)
		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, MyscannedobjectTable, "objectId", AttendeeId)
		.setWhere(WHERE_STRING)
		.setWhereClause("objectType",	"lead")
		.setOrderBy(orderByleads).execute();
		return cursor;
	}
	
	/**
	 * An empty cursor gives an empty list. Otherwise the cursor is moved to the first row and each
	 * row index is wrapped in its own Attendee, leaving the cursor past the last row. The cursor
	 * is not closed here.
	 */
	public static ArrayList<Attendee> getAttendees(Cursor cursor) {

		ArrayList<Attendee> attendees = new ArrayList<Attendee>();
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			for(int cursorIndex = 0; cursorIndex < cursor.getCount();cursorIndex++){
				Attendee attendee = new Attendee(cursor,cursorIndex);
				attendees.add(attendee);
				cursor.moveToNext();
			}
		}

		return attendees;
	}
	
	public static Cursor getSearchFragment(String sortBy){
		return getAttendeesListSortBy(sortBy);
	}
	
	/**
	 * tab is never read. The cursor must have an objectId column, as the rows from getMyContacts
	 * and getMyLeads do. Each row runs a separate attendeeId query through Attendee(String), so n
	 * rows mean n further queries.
	 */
	public static ArrayList<Attendee> getAttendees(Cursor cursor,String tab) {
		
		ArrayList<Attendee> attendees = new ArrayList<Attendee>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int cursorIndex = 0; cursorIndex < cursor.getCount(); cursorIndex++) {
				Attendee attendee = new Attendee(cursor.getString(cursor.getColumnIndex("objectId")));
				attendees.add(attendee);
				cursor.moveToNext();
			}
		}
		return attendees;
	}

	@Override
	public String getHeaderText() {
		String lname = getString(LastName);
		if (TextUtils.isEmpty(lname)) {
			return "";
		}
		// Gives the uppercased first letter of the last name, so ruiz gives R; an empty or null
		// last name gives the empty string.
		return lname.substring(0, 1).toUpperCase();
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeQuotes(String value) {
		// A null value stays null; O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

}
