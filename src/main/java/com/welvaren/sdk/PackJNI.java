package com.welvaren.sdk;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.File;

/**
 * Builds a new APK from the old one and a bsdiff patch (jbsdiff).
 */
public class PackJNI {
	/** @return 0 when newApk was written, -1 on failure */
	public int pack(String oldApk, String newApk, String patch) {
		try {
			FileUI.patch(new File(oldApk), new File(newApk), new File(patch));
			return 0;
		} catch (Exception e) {
			SLog.e(e);
			return -1;
		}
	}
}
