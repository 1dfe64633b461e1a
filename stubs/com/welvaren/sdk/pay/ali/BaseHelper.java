// Stand-in for the UI helper of the legacy Alipay client SDK: the progress dialog shown while a
// payment runs.
package com.welvaren.sdk.pay.ali;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
