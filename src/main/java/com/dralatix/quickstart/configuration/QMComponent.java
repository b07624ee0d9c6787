/*
 * Holds one component read from configuration: display fields, its tabs, headers and list items, a
 * nested details component, and a table of string arguments. The getArgument helpers read that
 * table and fall back to a default when the table or the key is absent. compareTo sorts components
 * by position. clone builds a new instance that shares its collections and nested component with
 * the source.
 */
package com.dralatix.quickstart.configuration;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *	QMComponent maps a component from the configuration file, together with its arguments,
 *	tabs, headers and list items.
 */
public class QMComponent implements Comparable<QMComponent>, Cloneable {

	public final static String ARG_TAB_CLASS = "GeneralTabClass";
	public static final String TO_EMAIL_ADDRESS = "To";
	public static final String EMAIL_SUBJECT = "Subject";
	public static final String SHOW_BOOTH_NUMBER = "ShowBoothNumber";
	public final static String LAUNCH_IN_DEVICE_BROWSER = "LaunchDeviceBrowser";
	public final static String LOAD_FROM_WEB = "LoadFromWeb";
	public final static String ACTIVITY_TYPE = "ActivityType";
	public static final String TYPE_ACTION_BAR = "TypeActionBar";
	public static final String TYPE_LISTING = "TypeListing";
	public static final String ASSET = "Asset";
	public static final String LIST_WITH_HEADER = "ListWithHeaders";
	public static final String MESSAGE_COMPOSER = "MessageComposer";
	public static final String SETTING_KEY = "interactiveMapId";
	public static final String ARG_VENUE_HAS_INTERACTIVE_MAP = "HasInteractiveMap";
	public static final String SHOW_DISCLAIMER = "showDisclaimer";
	public static final String aSHOW_IMAGE = "ShowImage";
	public static final String aSORT = "SortBy";
	public static final String vSORT_BY_FIRSTNAME = "First";
	public static final String vSORT_BY_LASTNAME = "Last";
	public static final String ALLOW_MULTIPLE_RECIPIENT = "AllowMultipleRecipient";
	public final static String EXPORT_NOTES = "ExportNotes";
	public final static String ADD_TO_MY_SCHEDULE = "AddToMySchedule";
	public final static String TITLE = "Title";
	public final static String SHOW_NAVIGATION = "ShowNavigation";
	public final static String ADD_NOTES = "AddNotes";
	public static final String ZOOMING = "Zooming";
	public static final String SHOW_DIALOG = "ShowDialog";
	public static final String MY_FAVOURITE_TYPE = "FavouriteType";
	public static final String COMPONENT_INDEX = "component_index";
	public static final String LIST_ITEM_INDEX = "list_item_index";
	public static final String PollKey = "PollKey";
	public static final String PLUS_TIME_INTERVAL = "PlusTimeInterval";
	public String icon;
	public String focusIcon;
	public String className;
	public String detailsClassName;
	public String title;
	/**
	 * type and background start as empty strings, so they stay non-null unless something assigns
	 * null.
	 */
	public String type = "";
	public String extra;
	public String scanType;
	public int position;
	public int pageNumber;
	public boolean hasTabs;
	public boolean requireLogin = false;
	public String background = "";
	public ArrayList<QMTab> tabs;
	public ArrayList<QMListItem> listItems;
	public ArrayList<QMHeader> headers;
	public QMComponent detailsComponent;
	/**
	 * May be null; each of the three getArgument helpers checks for null before reading it.
	 */
	public Hashtable<String, String> arguments;

	/**
	 * Returns the empty string both when arguments is null and when the key is absent, so a caller
	 * cannot tell a missing key from one stored as empty.
	 */
	public String getArgument(String key) {
		if (arguments != null && arguments.containsKey(key)) {
			return arguments.get(key);
		}
		return "";
	}
	
	public String getArgument(String key, String defaultValue) {
		if (arguments != null && arguments.containsKey(key)) {
			return arguments.get(key);
		}
		return defaultValue;
	}

	/**
	 * Only the exact lowercase text true gives true; "TRUE" or "1" gives false, not the default. A
	 * Hashtable holds no null values, so once containsKey passes the equals call cannot meet null.
	 */
	public boolean getArgumentBoolean(String key, boolean defaultValue) {
		if (arguments != null && arguments.containsKey(key)) {
			return (arguments.get(key).equals("true")) ? true : false;
		}
		return defaultValue;
	}

	/**
	 * Orders ascending by position: positions 2 and 5 give a negative result, so a sort puts the 2
	 * first, and equal positions compare as 0.
	 */
	@Override
	public int compareTo(QMComponent another) {
		return new Integer(position).compareTo(new Integer(another.position));
	}

	/**
	 * Builds a fresh QMComponent instead of calling super.clone, so cloning a subclass such as
	 * QMDetailComponent returns a plain QMComponent. A field added to the class is dropped unless
	 * it is also copied here. The copy is shallow: tabs, headers, listItems, arguments and
	 * detailsComponent are the same objects as in the source, so changing one changes both. The
	 * declared CloneNotSupportedException is never thrown.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		QMComponent component = new QMComponent();
		component.icon = this.icon;
		component.focusIcon = this.focusIcon;
		component.className = this.className;
		component.detailsClassName = this.detailsClassName;
		component.title = this.title;
		component.position = this.position;
		component.pageNumber = this.pageNumber;
		component.hasTabs = this.hasTabs;
		component.type = this.type;
		component.tabs = this.tabs;
		component.headers = this.headers;
		component.detailsComponent = this.detailsComponent;
		component.requireLogin = this.requireLogin;
		component.background = this.background;
		component.arguments = this.arguments;
		component.listItems = this.listItems;
		component.extra = this.extra;
		component.scanType = this.scanType;

		return component;
	}
}
