/*
 * Shared constants and mutable static settings: a fallback date, a year offset, a field separator
 * and integer codes.
 */
package com.zalvilix.app.pub;

import java.sql.Date;

import org.json.JSONObject;

public class Const {

	/**
	 * Uses the deprecated year-from-1900 constructor, giving 1900-01-01, which DataTransactFun
	 * returns when parsing fails.
	 */
	public static final Date DEFAULTDATE =new Date(0,0,1);

	public static int DIFF_WEST_TW = 1911;

	/**
	 * DateQuickView reads the sdatefmt and seratype keys from this.
	 */
	public static JSONObject syspara;
	public static String fieldSplit = "#";
	public static int EXIT = 9003;
	public static int QUICK_DATA = 9006;
	public static int REQUEST_ENABLE_BLUETEETH = 9012;
	public static int SETUP_REQUEST = 9013;
	public static int openfileDialogId =9014;
	public static int MANUAL_INPUT_REQUEST= 9015;

}
