/*
 * Wraps the platform Dialog and keeps the given Context, plus an optional content view in the
 * themed constructor. The theme goes straight to the base class, and onCreate adds nothing to the
 * base behaviour.
 */
package com.welvaren.sdk.debuglog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class DialogHelper extends Dialog  {
	
	private Context context;
	private View dialogView;
	
	public DialogHelper(Context context) {
		super(context);
		this.context = context;
	}
	
	public DialogHelper(Context context, int theme, View dialogView) {
		super(context, theme);
		this.context = context;
		this.dialogView = dialogView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
