package com.zalvilix.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtil {

	/**
	 * Height of the status bar in pixels, 0 where the system has none.
	 */
	public static int getStatusHeight(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * The string under key, or "" where json or the key is missing.
	 */
	public static String getJsonStringValue(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}

	/**
	 * The boolean under key, or false where json or the key is missing.
	 */
	public static boolean getJsonBooleanValue(JSONObject json, String key) {
		return json != null && json.optBoolean(key, false);
	}

	/**
	 * Opens file in a text viewer through the FileProvider of authority.
	 */
	public static Intent getTextFileIntent(File file, Activity activity, String authority) {
		Uri uri = FileProvider.getUriForFile(activity, authority, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "text/plain");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
		return intent;
	}

	/**
	 * Stores localDir + fileName under fileName in remoteDir. Returns "1" when stored and "0" when
	 * the server refuses the log-in, the folder or the file; throws when it can't be reached.
	 */
	public static String ftpUpload(String ip, String port, String user, String password, String remoteDir,
			String localDir, String fileName) throws IOException {
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(ip, Integer.parseInt(port.trim()));
			if (!ftp.login(user, password)) {
				return "0";
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			if (!ftp.changeWorkingDirectory(remoteDir)) {
				return "0";
			}
			InputStream in = new FileInputStream(localDir + fileName);
			try {
				return ftp.storeFile(fileName, in) ? "1" : "0";
			} finally {
				in.close();
			}
		} finally {
			if (ftp.isConnected()) {
				ftp.disconnect();
			}
		}
	}
}
