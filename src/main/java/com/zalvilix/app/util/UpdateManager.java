/*
 * Fetches the update description over HTTP on a new thread and compares its version code with the
 * installed one. Only when the new code is higher does it switch to the UI thread to ask. A yes
 * starts a second thread that downloads the APK into the cache folder, then opens it with the
 * package installer through a FileProvider URI, back on the UI thread. Every failure on either
 * thread is logged and otherwise ignored.
 */
package com.zalvilix.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import androidx.core.content.FileProvider;

import com.zalvilix.app.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks an update XML and offers to install a newer APK. The XML reads
 * {@code <update><versionCode>2</versionCode><versionName>1.1</versionName><url>http://…/app.apk</url></update>}.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	/**
	 * Created lazily under the class lock; one shared instance, which holds no state of its own.
	 */
	private static UpdateManager updateManager;

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * Reads the XML at url off the UI thread; a version code above the installed one asks to
	 * update. No answer, bad XML or no newer version shows nothing.
	 */
	public void checkAppUpdate(final Activity activity, final String url, final String authority) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String[] update = readUpdateXml(url);
					int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					// An empty or non-numeric versionCode throws here and lands in the catch, so
					// no dialog appears.
					if (Integer.parseInt(update[0].trim()) > installed) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								askUpdate(activity, update[1], update[2], authority);
							}
						});
					}
				} catch (Exception e) {
					Log.i(TAG, "no update: " + e);
				}
			}
		}).start();
	}

	private String[] readUpdateXml(String url) throws Exception {
		// Elements missing from the XML stay as empty strings.
		String[] update = { "", "", "" };
		InputStream in = open(url);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					// Remembers the open element so the text that follows can be assigned to the
					// right slot.
					tag = parser.getName();
				} else if (event == XmlPullParser.TEXT && tag != null) {
					if ("versionCode".equals(tag)) update[0] = parser.getText();
					else if ("versionName".equals(tag)) update[1] = parser.getText();
					else if ("url".equals(tag)) update[2] = parser.getText().trim();
				} else if (event == XmlPullParser.END_TAG) {
					// Cleared on each end tag so whitespace between elements is not taken as a
					// value; text before a nested start tag is filed under the outer tag's name,
					// which matches none of the three.
					tag = null;
				}
			}
		} finally {
			in.close();
		}
		return update;
	}

	private InputStream open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A server that takes longer than 5 s to connect, or 10 s between reads, throws, and the
		// callers log it.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn.getInputStream();
	}

	private void askUpdate(final Activity activity, String versionName, final String apkUrl, final String authority) {
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.HINT))
				.setMessage(String.format(activity.getString(R.string.newVersionFound), versionName))
				.setPositiveButton(activity.getString(R.string.YesOper), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(activity, apkUrl, authority);
					}
				}).setNegativeButton(activity.getString(R.string.NoOper), null).show();
	}

	private void download(final Activity activity, final String apkUrl, final String authority) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Uses a fixed name, so each download replaces the last one.
					final File apk = new File(activity.getCacheDir(), "update.apk");
					InputStream in = open(apkUrl);
					OutputStream out = new FileOutputStream(apk);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// FileProvider throws for a file outside its configured paths, so the
							// provider named by authority must cover the cache folder.
							intent.setDataAndType(FileProvider.getUriForFile(activity, authority, apk),
									"application/vnd.android.package-archive");
							// Without this grant the installer could not read the file through the
							// content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							activity.startActivity(intent);
						}
					});
				} catch (Exception e) {
					Log.i(TAG, "download failed: " + e);
				}
			}
		}).start();
	}
}
