package com.zalvilix.app.util;

/**
 * Receives the button a ZalvilixDialog was closed with; keyStr is the key the caller gave the dialog.
 */
public interface HoDialogClick {
	public void doConfirm(String keyStr);

	public void doNo(String keyStr);

	public void doYes(String keyStr);
}
