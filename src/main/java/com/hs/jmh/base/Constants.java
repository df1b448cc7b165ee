/*
 * Shared string keys and prefixes for web, telephone, copy, language storage and WeChat, plus file
 * storage paths built under the app's internal files directory.
 */
package com.hs.jmh.base;

/**
 * @describe 常量
 */
public class Constants {

    public static final String TEL_PREFIX = "tel://";
    public static final String COPY_PREFIX = "copy://";
    public static final String URL = "url";
    public static final String WEB_CAN_CLOSE = "WEB_CAN_CLOSE";

    public static final String SP_LANGUAGE = "language";
    public static final String SP_COUNTRY = "language_country";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static final String DIR_NAME = "jmh";
    /**
     * Read once during class initialization, so BaseAppContext.sInstance must already be set when
     * Constants is first touched, or initialization fails with NullPointerException.
     */
    public static final String DCMI_PATH = BaseAppContext.sInstance.
            getFilesDir().getAbsolutePath();
    public static final String CAMERA_IMAGE_PATH = DCMI_PATH + "/" + DIR_NAME + "/camera/";

}
