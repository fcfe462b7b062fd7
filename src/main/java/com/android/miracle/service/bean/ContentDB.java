/*
 * Holds the database file name and schema version as shared static values.
 */
package com.android.miracle.service.bean;

public class ContentDB {
	public static String DNNAME = "groupfile.db";
	public static int DBVERSION = 1;
}
