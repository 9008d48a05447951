/*
 * Mutable holder for two flags, result and doSave, both false until set.
 */
package com.zalvilix.app.pub;

public class ZalvilixDialogResult {
	private boolean result=false;
	private boolean doSave=false;
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public boolean isDoSave() {
		return doSave;
	}
	public void setDoSave(boolean doSave) {
		this.doSave = doSave;
	}
	
	
}
