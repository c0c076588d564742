/*
 * Fixed integer codes, all distinct from one another, kept in one class so callers compare against
 * the same values instead of repeating literals.
 */
package com.nortazo.constants;

public class Constants {

    public static final int CROP_FROM_CAMERA = 124;
    public static final int REQUEST_CAMERA=121;
    public static final int SELECT_FILE=123;
    public static final int REQ_START_STANDALONE_PLAYER = 1;
    public static final int REQ_RESOLVE_SERVICE_MISSING = 2;
    public static final int WHATSAPP_IMAGE_SHARE = 3;
    public static final int COMMENT_UPDATE_REQUEST = 222;
    public static final int REQ_STORAGE_PERMISSION = 111;
    public static final int APP_REQUEST_CODE = 99;

}
