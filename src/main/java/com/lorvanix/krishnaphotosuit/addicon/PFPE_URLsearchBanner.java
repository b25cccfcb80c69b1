/*
 * Fetches the two banner lists synchronously by calling each task's doInBackground directly on the
 * caller's thread. Each call returns null on failure.
 */
package com.lorvanix.krishnaphotosuit.addicon;

import android.annotation.TargetApi;
import android.os.StrictMode;

@TargetApi(9)
public class PFPE_URLsearchBanner {
	static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 

	
	public String[] get_app_packagename_listbanner_icon() {
		return new getAppPackagename_listbanner_icon().doInBackground();
	}

	public String[] get_app_packagename_listbanner() {
		return new getAppPackagename_listbanner_name().doInBackground();
	}

}
