/*
 * Single-method callback that receives its results packed in a Bundle.
 */
package com.zalvilix.app.pub;

import android.os.Bundle;

public interface CallbackBundle {
	public void callback(Bundle bundle) ;
}
