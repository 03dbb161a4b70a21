/*
 * Callback with Activity.onActivityResult's signature, for objects handling activity results.
 */
package com.gensee.glivesdk.glive;

import android.content.Intent;

public interface OnActivityResult {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
