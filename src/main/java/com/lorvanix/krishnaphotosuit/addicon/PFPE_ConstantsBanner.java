/*
 * Gathers static settings and state for the banner code: a shared image loader, intent extra keys,
 * the app name and package, and banner arrays that start null. The private constructor means the
 * class is never instantiated.
 */
package com.lorvanix.krishnaphotosuit.addicon;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PFPE_ConstantsBanner {
    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }

    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
        public static final String MENU_ITEMS = "com.nostra13.example.universalimageloader.MENU_ITEMS";
    }

    /**
     * Taken from the library's singleton when this class first loads.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holds the application name
     */
    public static class variables {
        public static String APP_NAME = "";

        /**
         * A plain static assignment with no locking, so the latest call wins.
         */
        public static void setappname(String appname) {
            APP_NAME = appname;
        }

        public static String getappname() {
            return APP_NAME;
        }
    }

    public static DisplayImageOptions options;

    /**
     * Sent as the apppackagename parameter by both list requests. It is null until assigned.
     */
    public static String PACKAGE_NAME;
    public static boolean isloadcomplete = false;
    public static int next;

    public static Context mContext;
    public static boolean flg_bottom_img = false;

    // Arrays of banner icons, names and packages
    public static String[] imageListbenner = null;
    public static String[] appnamelistbanner = null;
    public static String[] apppackagtenamelistbenner = null;
    /**
     * These arrays are separate from the key strings of the same names in Extra.
     */
    public static String[] MENU_ITEMS = null;
    public static String[] appdesclistbanner;
    public static String[] IMAGES = null;

    private PFPE_ConstantsBanner() {
    }
}
