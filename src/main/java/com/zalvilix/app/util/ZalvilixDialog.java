package com.zalvilix.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalvilix.app.R;

public class ZalvilixDialog {

	/**
	 * Shows a message with one OK button; OK hands keyStr to click.doConfirm when click is given.
	 */
	public static void caoMsg1(Activity activity, String title, String message, final String keyStr,
			final HoDialogClick click) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(activity.getString(R.string.OKOper), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (click != null) {
							click.doConfirm(keyStr);
						}
					}
				}).show();
	}
}
