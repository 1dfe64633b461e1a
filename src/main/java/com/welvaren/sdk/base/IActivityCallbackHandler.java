package com.welvaren.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hooks for Activity lifecycle callbacks. Each do* method returns true once it has fully handled
 * the callback; false lets the caller keep going. hasHandle false marks the handler as disabled.
 */
public interface IActivityCallbackHandler {
    /**
	 * Checks whether this handler handles Activity callback or is disabled.
	 * 
	 * @return <li> True: this handler is enabled and handles callback from activity </li>
	 *         <li> False: this handler is disabled for some purpose (for example, don't want to use Push service) </li>
	 */
	boolean hasHandle();
	
	/**
	 * Handles Activity.onCreate(Bundle savedInstanceState)
	 * @param activity
	 * @param intent
	 * @param savedInstanceState
	 * @return True: processed; False: not processed, please continue to do more work
	 */
	boolean doOnCreate(Context activity, Intent intent, Bundle savedInstanceState);
	
	/**
	 * Handles Activity.onNewIntent(Intent intent)
	 * @param intent
	 * @return True: processed; False: not processed, please continue to do more work
	 */
	boolean doOnNewIntent(Intent intent);
	
	/**
	 * Handles Activity.onActivityResult(int requestCode, int resultCode, Intent data)
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return True: processed; False: not processed, please continue to do more work
	 */
	boolean doOnActivityResult(int requestCode, int resultCode, Intent data);
	
}
