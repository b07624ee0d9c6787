/*
 * Holds only the name constants used to query landmark rows that point at other objects; the class
 * has no behaviour.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * Names of the Landmarks table: a landmark row points at the object it marks through tableId (the
 * object's id) and tableReference (the object's name, e.g. TABLE_EXHIBITOR).
 */
public class Landmark {

	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();

	public static final String TABLE_EXHIBITOR = Database.TABLES_INFO.TABLES.Exhibitors.getObjectName();
}
