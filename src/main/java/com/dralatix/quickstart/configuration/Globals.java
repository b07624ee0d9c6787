/*
 * Parses the shipped configuration into static state shared by every screen. QMApplication calls
 * loadConfiguration once at start-up. Settings and style are written field by field. Analytics,
 * components and details are each built in a new table and then swapped in whole. Components keep
 * their place in the array as position, and detail entries are keyed by their type.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.quickstart.model.Message;
import com.dralatix.sonic.DriveInConvention2013.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, style, analytics names, home components and detail types, read from the
 * shipped file res/raw/configuration.json by loadConfiguration.
 */
public class Globals {

	/**
	 * Null until QMApplication.onCreate sets it.
	 */
	public static Context context;
	/**
	 * Component or detail type -> analytics event name.
	 */
	public static Hashtable<String, String> analytics = new Hashtable<String, String>();
	/**
	 * The home entries; a component's index in this list is its component index.
	 */
	public static ArrayList<QMComponent> components = new ArrayList<QMComponent>();
	/**
	 * Detail type -> the entry of the screen that shows it.
	 */
	public static Hashtable<String, QMComponent> details = new Hashtable<String, QMComponent>();

	public static class SETTINGS {
		public static String SERVER_URL;
		/**
		 * none unless the configuration names another type.
		 */
		public static Message.MESSAGING_TYPE MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.none;
		public static boolean REQUIRES_EVENT_LOGIN;
	}

	public static class STYLE {
		/**
		 * CSS colour text, e.g. "#1A3C6E".
		 */
		public static String PRIMARY_RGB_COLOR;
		public static String SECONDARY_RGB_COLOR;
	}

	/**
	 * Replaces everything above with the contents of the configuration file. A file that cannot
	 * be read or parsed throws IllegalStateException.
	 */
	public static void loadConfiguration(Context context) {
		JSONObject configuration;
		try {
			configuration = new JSONObject(readRawResource(context, R.raw.configuration));
		} catch (IOException e) {
			throw new IllegalStateException("The configuration file cannot be read", e);
		} catch (JSONException e) {
			throw new IllegalStateException("The configuration file is not valid JSON", e);
		}

		// A missing section keeps the previous values; a missing key reads as "" because optString
		// defaults to "".
		JSONObject settings = configuration.optJSONObject("settings");
		if (settings != null) {
			SETTINGS.SERVER_URL = settings.optString("serverUrl");
			// An empty or unknown name, or one in different case, gives none.
			SETTINGS.MESSAGING_TYPE_OPTION = parseMessagingType(settings.optString("messagingType"));
			SETTINGS.REQUIRES_EVENT_LOGIN = settings.optBoolean("requiresEventLogin", false);
		}

		JSONObject style = configuration.optJSONObject("style");
		if (style != null) {
			STYLE.PRIMARY_RGB_COLOR = style.optString("primaryColor");
			STYLE.SECONDARY_RGB_COLOR = style.optString("secondaryColor");
		}

		analytics = readStringTable(configuration.optJSONObject("analytics"));

		// Built aside and then assigned, so readers never see a half-filled list.
		ArrayList<QMComponent> componentList = new ArrayList<QMComponent>();
		JSONArray componentArray = configuration.optJSONArray("components");
		if (componentArray != null) {
			for (int i = 0; i < componentArray.length(); i++) {
				JSONObject entry = componentArray.optJSONObject(i);
				if (entry != null) {
					QMComponent component = readComponent(entry, entry.optString("type"));
					// The array index is kept even when a non-object entry before it is skipped:
					// for entries object, "x", object the positions are 0 and 2.
					component.position = i;
					componentList.add(component);
				}
			}
		}
		components = componentList;

		Hashtable<String, QMComponent> detailTable = new Hashtable<String, QMComponent>();
		JSONObject detailObject = configuration.optJSONObject("details");
		if (detailObject != null) {
			Iterator<?> types = detailObject.keys();
			while (types.hasNext()) {
				String type = (String) types.next();
				JSONObject entry = detailObject.optJSONObject(type);
				if (entry != null) {
					// A detail entry's type is its key in the "details" object, not a field of the
					// entry.
					detailTable.put(type, readComponent(entry, type));
				}
			}
		}
		details = detailTable;
	}

	/**
	 * True when a home component is shown by the given class.
	 */
	public static boolean componentsContain(Class<?> c) {
		for (QMComponent component : components) {
			// className must hold the fully qualified class name.
			if (c.getName().equals(component.className)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	private static QMComponent readComponent(JSONObject entry, String type) {
		QMComponent component = new QMComponent();
		component.type = type;
		component.title = entry.optString("title");
		component.className = entry.optString("className");
		// has() keeps an absent extra as null, apart from an extra given as "".
		component.extra = entry.has("extra") ? entry.optString("extra") : null;
		component.scanType = entry.optString("scanType");
		component.background = entry.optString("background");
		component.arguments = readStringTable(entry.optJSONObject("arguments"));
		component.tabs = new ArrayList<QMTab>();
		JSONArray tabArray = entry.optJSONArray("tabs");
		if (tabArray != null) {
			for (int i = 0; i < tabArray.length(); i++) {
				JSONObject tabObject = tabArray.optJSONObject(i);
				if (tabObject != null) {
					QMTab tab = new QMTab();
					tab.title = tabObject.optString("title");
					component.tabs.add(tab);
				}
			}
		}
		// Only object entries in "tabs" are counted.
		component.hasTabs = !component.tabs.isEmpty();
		return component;
	}

	private static Hashtable<String, String> readStringTable(JSONObject object) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (object != null) {
			Iterator<?> keys = object.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Non-string values are stored as text: 3 gives "3".
				table.put(key, object.optString(key));
			}
		}
		return table;
	}

	private static Message.MESSAGING_TYPE parseMessagingType(String value) {
		try {
			return Message.MESSAGING_TYPE.valueOf(value);
		} catch (IllegalArgumentException e) {
			return Message.MESSAGING_TYPE.none;
		}
	}

	private static String readRawResource(Context context, int resId) throws IOException {
		InputStream in = context.getResources().openRawResource(resId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoded once all bytes are read, so a multi-byte UTF-8 character split between two
			// reads stays whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
