/*
 * Holds static settings for resource loading: storage paths, file names, a CDN base and a
 * query-parameter string sent with the launch.
 */
package org.egret.android_template;

public class Constant {
    final public static int FILELIST = 10;
    final public static int RES = 30;
    /**
     * This field is public and not final, so any code can change it at runtime.
     */
    public static boolean needPrevLoad = true;

    public static String PreloadPath = "/sdcard/kpsg/upd/";
    public static String BackUpPath = "/sdcard/kpsg/backup/";
    public static String NAME_FILELIST = "filelist.json";
    public static String INDEX_PAGE = "android.html";
    public static String CDN_URL = "https://cdn.game.example/ftxm/1.0/";
    /**
     * This reads CDN_URL during static initialisation, and it only works because CDN_URL is
     * declared above. If CDN_URL were moved below, the literal text "null" would be embedded
     * instead. Every segment starts with "&", so the result must be appended after an existing
     * query part.
     */
    public static String PARAMETER = "&androidCode=" + BuildConfig.VERSION_CODE +
            "&resURL=" + Constant.CDN_URL +
            "&gameId=YOUR_GAME_ID" +
            "&channel=12" +
            "&noticeId=628deebb4decd37b46df555f" +
            "&accURL=https://account.game.example" +
            "&loginURI=/tapFuns/login" +
            "&createOrderURI=/tapFuns/createOrder" +
            "&platform=androidNew" +
            "&repRes=xm";
}
