/*
 * Shows a progress screen while a third-party SDK initializes, optionally brings cached game files
 * up to date from a CDN, and then starts the game engine with its root layout as the content view.
 * When preloading is on, the file list is downloaded into the backup directory and compared with
 * the last installed list or the bundled one. Changed resources are then fetched one after another
 * on background threads, and finally the new list is copied into the preload tree before launch.
 * Failed downloads retry against a shared counter, then show a button whose handler resumes the
 * stage that failed. Once the engine runs, named external interfaces connect game script calls to
 * SDK login, role upload, payment and the clipboard, and most lifecycle callbacks are forwarded to
 * the SDK.
 */
package org.egret.android_template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.constant.UploadType;
import com.ds.login.LoginResult;
import com.ds.sdk.SDKEntry;
import com.ds.sdk.callback.InitCallback;
import com.ds.sdk.callback.LoginCallback;
import com.ds.sdk.callback.LogoutCallback;
import com.ds.sdk.callback.PayCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.android_template.utils.AppUtils;
import com.ds.util.ResourceUtil;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";
    /**
     * Engine wrapper created in onCreate. gotoGame configures and initializes it, and its root
     * frame layout then replaces the progress view.
     */
    private EgretNativeAndroid nativeAndroid;

    private TextView label = null;

    private Button updateBtn = null;

    /**
     * Drawable of the progress bar. updateProgress sets its level to percent times 100, within the
     * 0 to 10000 range.
     */
    private ClipDrawable clipDrawable = null;

    private SDKEntry sdk;
    /**
     * Set on every login success callback. The uploadRole and pay handlers read it, so they need a
     * prior successful login.
     */
    private LoginResult loginResult;
    private boolean sdkInitKey = false;

    /**
     * Counts failed attempts across every file of the update together. doTempFailed retries only
     * while this is below 3.
     */
    private int normalSerFailedTimes = 0;

    /**
     * Set by onDownloadFailed. onDownloadClicked reads and clears it to decide whether the click
     * is a retry.
     */
    private boolean downFailed = false;

    /**
     * The type of the download that failed, either file list or resource. onDownloadClicked uses
     * it to choose where to restart.
     */
    private int failedType = 0;

    /**
     * Entries of the freshly downloaded file list, mapping a relative path to its version string.
     */
    Map<String, String> newVerMap = null;

    /**
     * Baseline list to compare against: the installed list from the preload tree if one was read,
     * otherwise the list bundled in assets.
     */
    private JSONObject updVer = null;

    /**
     * Set when any entry differs from the baseline. onPatchFinished copies the new list into place
     * only when it is true.
     */
    private boolean filesChanged = false;

    /**
     * Builds the progress screen, resolves the cache directories, then starts SDK init. The game
     * is started only from the init success callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        nativeAndroid = new EgretNativeAndroid(this);
        // The layout and view ids are looked up by name at runtime through ResourceUtil rather
        // than through the generated R class.
        setContentView(ResourceUtil.getLayoutId(this,"barview"));
        ImageView bar = findViewById(ResourceUtil.getId(this,"imageViewBar"));
        // The cast requires the bar image's drawable to be a ClipDrawable, or it throws here.
        clipDrawable = (ClipDrawable) bar.getDrawable();
        label = findViewById(ResourceUtil.getId(this,"updlable"));
        updateText("正在檢測更新...");
        updateBtn = findViewById(ResourceUtil.getId(this,"upd_btn"));
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClicked();
            }
        });
        // Must run before SDK init, because the download and engine paths read the Constant
        // directories it sets.
        cachePath();

        initSDK(savedInstanceState);

    }

    /**
     * Both directories share one cache root. For example, a root of "/c" gives "/c/upd/" for
     * preloaded files and "/c/backup/" for the downloaded file list.
     */
    private void cachePath() {
        String PreloadPathNew = getCachePath(this) + "/upd/";
        String BackUpPathNew = getCachePath(this) + "/backup/";
        Constant.PreloadPath = PreloadPathNew;
        Constant.BackUpPath = BackUpPathNew;
    }

    /**
     * Uses the app's external cache when external storage is mounted or is not removable, and the
     * internal cache otherwise.
     */
    public String getCachePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getAbsolutePath();
        } else {
            return context.getCacheDir().getAbsolutePath();
        }
    }

    /**
     * On success, starts the game and then registers a logout listener with empty handlers.
     * Failure and error only show a toast, so the game does not start.
     */
    private void initSDK(Bundle savedInstanceState) {
        sdkInitKey = true;

        sdk = SDKEntry.getInstance(this);
        sdk.initSDK(this, false, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String msg) {
                startGame();
                sdk.addLogoutListener(new LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {

                    }

                    @Override
                    public void onLogoutFailed() {

                    }
                });
            }

            @Override
            public void onInitFailed(int code, String msg) {
                Toast.makeText(MainActivity.this, "初始化失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInitError(String msg) {
                Toast.makeText(MainActivity.this, "初始化错误！", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loginSDK() {
        // On success the result is stored whatever the code. Only code 0 builds the JSON payload
        // and passes it to the game.
        sdk.login(this, new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult result) {
                loginResult = result;
                Log.i(TAG, "onLoginSuccess:  code = " + code + "  loginResult --> " + loginResult);
                if (code == 0) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject();
                        String tokenId = result.getToken();
                        String uid = result.getUid();
                        String uname = result.getUname();
                        String timestamp = result.getTimeStamp();
                        data.put("tokenid", tokenId);
                        data.put("uid", uid);
                        data.put("uname", uname);
                        data.put("timestamp", timestamp);
                        Log.i(TAG, "--- uid:" + uid);
                        // Sends token, uid, name and timestamp to the game script as one JSON
                        // string under "loginSdkSuccess". A JSONException is only printed.
                        nativeAndroid.callExternalInterface("loginSdkSuccess", data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
        }

                }
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                Toast.makeText(MainActivity.this, "LoginFailed:" + "msg=" + msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoginError(String msg) {
                Toast.makeText(MainActivity.this, "LoginError:" + "msg=" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Registers the handlers the game script calls by name. gotoGame calls this just before the
     * engine is initialized.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("initPayments", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                // Removes every double quote and then the first and last characters, which expects
                // a bracketed list. For example, ["a","b"] becomes [a,b], then a,b, and is split
                // into two ids. Input shorter than two characters after stripping makes substring
                // throw.
                msg = msg.replace("\"", "");
                msg = msg.substring(1, msg.length() - 1);
                sdk.initPayments(msg.split(","), null);
            }
        });
        nativeAndroid.setExternalInterface("copyTo", new INativePlayer.INativeInterface() {//复制功能
            @Override
            public void callback(String msg) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the message on the clipboard as plain text with no label.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, msg));
            }
        });

        //设置登录状态
        nativeAndroid.setExternalInterface("setLoginCode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                //设置登录状态
                nativeAndroid.callExternalInterface("SdkState", "0");
            }
        });

        //调用SDK登录
        nativeAndroid.setExternalInterface("sdkLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                loginSDK();
            }
        });

        //隐藏更新界面
        nativeAndroid.setExternalInterface("hideLoadPage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                // Removes the overlay added by showLoading. These fields are null until
                // showLoading has run on the UI thread.
                nativeAndroid.getRootFrameLayout().removeView(loadingImage);
                nativeAndroid.getRootFrameLayout().removeView(textView);
            }
        });


        //上传角色信息
        nativeAndroid.setExternalInterface("uploadRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                // Any roleType other than "enterGame" or "levelUp" is uploaded as role creation.
                // Every listed key must exist, because a missing key throws JSONException, which
                // is printed, and nothing is uploaded.
                try {
                    JSONObject jobj = new JSONObject(msg);
                    int type = UploadType.ENTERGAME;
                    if (jobj.get("roleType").equals("enterGame")) {
                        type = UploadType.ENTERGAME;
                    } else if (jobj.get("roleType").equals("levelUp")) {
                        type = UploadType.LEVELUP;
                    } else {
                        type = UploadType.CREATEROLE;
                    }
                    String roleId = jobj.get("roleId").toString();
                    String roleName = jobj.get("roleName").toString();
                    String roleLevel = jobj.get("roleLevel").toString();
                    String roleVip = jobj.get("roleVip").toString();
                    String severId = jobj.get("serverId").toString();
                    String severName = jobj.get("serverName").toString();
                    String roleCreateTime = jobj.get("roleCreateTime").toString();
                    sdk.uploadUserInfo(type, MainActivity.this, roleId, roleName, roleLevel, roleVip, severId, severName, roleCreateTime);
                    if (jobj.get("roleType").equals("enterGame")) {
                        // For enterGame this also reports the role login, using the logged-in user
                        // name and serverId parsed as an int, so "12" becomes 12.
                        sdk.role_login_feedback(loginResult.getUname(), Integer.parseInt(jobj.get("serverId").toString()), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        //支付
        nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String msg) {
                // Combines uid and name from the login result with order fields from the game's
                // JSON. product_id is stored under the key productId, and ext fills both ext and
                // ext1. Pay results are only toasted and are not passed back to the game.
                try {
                    JSONObject jobj = new JSONObject(msg);
                    Log.i(TAG, "pay :" + msg);
                    HashMap<String, Object> payments = new HashMap<>();
                    payments.put("uid", loginResult.getUid());//登录用户的uid
                    payments.put("uname", loginResult.getUname());//登录用户的uname
                    payments.put("role_id", jobj.get("role_id").toString());//登录用户的角色id
                    payments.put("role_name", jobj.get("role_name").toString());//登录用户的角色name
                    payments.put("role_level", jobj.get("role_level").toString());//登录用户的角色等级
                    payments.put("server_id", jobj.get("server_id").toString());//服务器的id
                    payments.put("server_name", jobj.get("server_name").toString());//服务器的name
                    payments.put("game_no", jobj.get("game_no").toString());
                    payments.put("pay_money", jobj.get("pay_money").toString());//充值的金额
                    payments.put("order_desc", jobj.get("order_desc").toString());
                    payments.put("order_name", jobj.get("order_name").toString());//订单名称
                    payments.put("product_name", jobj.get("product_name").toString());//游戏产品名称
                    payments.put("productId", jobj.get("product_id").toString());//商品的ID
                    payments.put("ext", jobj.get("ext").toString());//拓展信息
                    payments.put("ext1", jobj.get("ext").toString());//拓展信息1
                    sdk.pay(payments, new PayCallback() {
                        @Override
                        public void onPaySuccess(int code, String msg) {
                            Toast.makeText(MainActivity.this, "code=" + code + ",msg=" + msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPayFailed(int code, String msg) {
                            Toast.makeText(MainActivity.this, "code=" + code + ",msg=" + msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPayError(String msg) {
                            Toast.makeText(MainActivity.this, "msg=" + msg, Toast.LENGTH_LONG).show();
                        }
                    }, MainActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside. The positive button only closes
     * it, and the negative button ends the whole process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出弹窗");
        builder.setMessage("是否退出游戏");
        builder.setCancelable(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        builder.show();

    }

    @Override
    protected void onStart() {
        // sdk is assigned in onCreate, which runs before onStart, so it is set here. The SDK is
        // notified before the superclass call.
        sdk.sdkOnStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        sdk.sdkOnStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.sdkOnResume(this);
        // The engine resumes after the SDK has been notified.
        nativeAndroid.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        sdk.sdkOnWindowFocusChanged(hasFocus);
        Log.i(TAG, "onWindowFocusChanged: ");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the engine is paused here, and the SDK gets no pause callback.
        nativeAndroid.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.sdkOnRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.sdkOnNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.sdkOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        sdk.sdkOnUserLeaveHint(this);
    }

    private void startGame() {
        // Constant.needPrevLoad chooses between the patch flow and an immediate launch.
        if (Constant.needPrevLoad) {
            preloadGame();
        } else {
            gotoGame();
        }
    }

    /**
     * The UI helpers below go through this because they are called from download and timer
     * threads.
     */
    private void runUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    private void updateText(final String state) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                label.setText(state);
            }
        });
    }


    /**
     * state is a View visibility constant such as View.VISIBLE or View.INVISIBLE.
     */
    private void updateBtnState(final int state) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                updateBtn.setVisibility(state);
            }
        });
    }

    private void updateProgress(final int num) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps a percent onto ClipDrawable levels, so 45 becomes 4500 and shows 45% of the
                // bar.
                clipDrawable.setLevel(num * 100);
            }
        });
    }

    private void preloadGame() {
        // Patching always begins with the file list, as type FILELIST and index 0.
        requestFile(Constant.NAME_FILELIST, Constant.FILELIST, 0);
    }

    /**
     * Can be reached from a download thread or a timer thread, so view work is posted to the UI
     * thread. preloadPath points the engine at the patched files.
     */
    private void gotoGame() {

        if (clipDrawable != null) {
            // Fills the bar to 100% before the view is replaced.
            updateProgress(100);
        }

        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            // Returns before any engine setup, so the progress screen stays and the game does not
            // start.
            return;
        }
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.preloadPath = Constant.PreloadPath;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        // Handlers are registered before initialize, so they exist once the page's script runs.
        setExternalInterfaces();

        runUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // The random v parameter makes each launch request a URL that HTTP caches
                      // have not stored. If initialize fails, the progress screen stays in place.
                      if (!nativeAndroid.initialize(Constant.CDN_URL + Constant.INDEX_PAGE + "?v=" + Math.random() + Constant.PARAMETER)) {
                          return;
                      }
                      setContentView(nativeAndroid.getRootFrameLayout());
                  }
              }
        );
        // Queued after the initialize runnable, so the overlay is added to the engine root after
        // that step.
        showLoading();
    }

    /**
     * Overlay views created once by showLoading and removed by the hideLoadPage handler.
     */
    private ImageView loadingImage;
    private TextView textView;

    /**
     * Covers the engine view with a full-size background image from assets and a text view until
     * the game calls hideLoadPage.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each view is created and added only once, however many times this runs.
                if (loadingImage == null) {
                    loadingImage = new ImageView(MainActivity.this);
                    nativeAndroid.getRootFrameLayout().addView(loadingImage);
                }
                if (textView == null) {
                    textView = new TextView(MainActivity.this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(20);
                    textView.setTextColor(Color.rgb(47, 79, 79));
                    nativeAndroid.getRootFrameLayout().addView(textView);
                }
                try {
                    AssetManager am = getAssets();
                    InputStream is = am.open("special/dl_bg_dqdt.jpg");
                    // The bitmap is fully decoded before the stream is closed. Any failure is only
                    // logged, and the overlay then stays without an image.
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    is.close();
                    loadingImage.setImageBitmap(bm);
                    loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
    }

    public void requestFile(String url, int type, int index) {
        // The argument order changes here: type and index are swapped when passed on.
        downloadGameRes(url, index, type);
    }

    /**
     * Relative paths of the changed resources, in the iteration order of newVerMap. Positions in
     * this list drive both progress and retry.
     */
    List<String> downloadList = new ArrayList<String>();

    /**
     * Downloads one file on a new thread and hands the result to the list handler or the resource
     * handler. Because each resource request starts from the previous file's completion, only one
     * download runs at a time.
     */
    private void downloadGameRes(final String url, final int index, final int type) {

        // The random v parameter makes each request a URL that HTTP caches have not stored.
        final String loadUrl = Constant.CDN_URL + url + "?v=" + Math.random();
        String path = null;
        // Only types FILELIST and RES are handled. FILELIST is the file list, stored in the backup
        // directory. RES is a single resource, stored under the preload directory in a tree
        // that mirrors the CDN directory.
        switch (type) {
            case Constant.FILELIST:
                path = Constant.BackUpPath + Constant.NAME_FILELIST;
                break;
            case Constant.RES: {
                // The preload tree mirrors the CDN directory, so paths match the layout the engine
                // expects under preloadPath.
                String baseDir = Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL);
                path = baseDir + url;
                // An entry that resolves outside the base directory, such as one containing "../",
                // is rejected without a request and marked as a failed resource download.
                if (!isInsideDir(new File(baseDir), new File(path))) {
                    Log.i(TAG, "invalid file path: " + url);
                    updateBtnState(View.VISIBLE);
                    onDownloadFailed(type);
                    return;
                }
                break;
            }
        }
        final File file = new File(path);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                     conn = (HttpURLConnection) new URL(loadUrl).openConnection();
					// Sets a 10-second connect timeout.
					conn.setConnectTimeout(10000);
                    int responseCode = conn.getResponseCode( );
                    Log.i(TAG, loadUrl + ":" + responseCode);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        AppUtils.createFile(file.getPath());
                        fos = new FileOutputStream(file);
                        // Copies the body in 4 KiB chunks until read returns -1.
                        byte[] buff = new byte[1024 * 4];
                        int size;
                        while ((size = is.read(buff)) != -1) {
                            fos.write(buff, 0, size);
                        }
                        // Handlers run on this download thread, so the next request starts from
                        // here.
                        if (type != Constant.FILELIST) {
                            onSingleFileDownloaded(index);
                        } else {
                            onFileVersionDownloaded(file);
                        }
                    } else {
                        // A non-200 status is treated as a failed attempt, the same as an
                        // exception.
                        doTempFailed(type, index, url);
                    }
                } catch (Exception e) {
                    doTempFailed(type, index, url);
                    e.printStackTrace();
                } finally {
                    // The streams and the connection are closed on success and on failure alike.
                    try {
                        if (fos != null)
                            fos.close();
                        if (is != null)
                            is.close();
                        if (conn != null)
                            conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(runnable).start();
    }


    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator keeps a sibling with the same prefix out: base "/a/upd" with target "/a/updx/f"
     * fails, because the target does not start with "/a/upd/". An IOException yields false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Turns the directory part of a URL into a relative cache path
    private static String getFileDirByUrl(String url) {
        String path = url.substring(0, url.lastIndexOf('/') + 1);
        return path.replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * The first two failures of the run retry the same file at once on a new thread. The third and
     * any later failure shows the retry button and records the failure instead.
     */
    public void doTempFailed(int type, int index, String url) {
        normalSerFailedTimes++;
        if (normalSerFailedTimes >= 3) {
            updateBtnState(View.VISIBLE);
            onDownloadFailed(type);
        } else {
            requestFile(url, type, index);
        }
    }

    private void onDownloadFailed(int type) {
        // failedType records whether the file list (FILELIST) or a resource (RES) failed, so the retry
        // button restarts the right stage.
        downFailed = true;
        failedType = type;
        updateText("更新失敗，請重試...");
    }

    /**
     * Runs on the download thread. Every key whose version differs from the baseline, or is
     * missing there, is queued. Keys containing "/config.json" are never queued. With nothing to
     * fetch, the game launches directly.
     */
    private void onFileVersionDownloaded(File file) {
        if (file == null) {
            onDownloadFailed(Constant.FILELIST);
            return;
        }
        String newStr = AppUtils.readFile(file);
        JSONObject newJson = AppUtils.getJsonByStr(newStr);
        newVerMap = new HashMap<String, String>();
        Iterator<String> it = newJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                String value = newJson.getString(key);
                newVerMap.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject localJson = AppUtils.getJsonByStr(AppUtils.readText(this, "game/" + Constant.NAME_FILELIST));
        // An installed list in the preload tree, written by an earlier completed patch, takes
        // priority over the bundled one.
        if (AppUtils.isFileExistCfg(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_FILELIST, AppUtils.TYPE_STORAGE)) {
            updVer = AppUtils.getJsonByStr(AppUtils.readText(this, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_FILELIST));
        }
        // Falls back to the bundled asset list when no installed list was read.
        if (updVer == null) {
            updVer = localJson;
        }
        Map<String, String> versionMap = new HashMap<String, String>();
        it = updVer.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                String value = updVer.getString(key);
                versionMap.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Map.Entry<String, String> entry : newVerMap.entrySet()) {
            String key = entry.getKey();
            // Example: new {"a.js":"2","b.png":"1"} against baseline {"a.js":"1","b.png":"1"}
            // queues only a.js. A key missing from the baseline compares with null and is queued.
            // "res/config.json" is skipped, but a top-level "config.json" has no leading slash and
            // is not.
            if (!entry.getValue().equals(versionMap.get(key)) && key.lastIndexOf("/config.json") == -1) {
                filesChanged = true;
                downloadList.add(key);
            }
        }
        if (downloadList.size() > 0) {
            updateText("正在更新...");
            // Starts the chain at position 0, and each completion then requests the next file.
            requestFile(downloadList.get(0), Constant.RES, 0);
        } else {
            gotoGame();
        }
    }

    /**
     * Position of the last resource saved successfully. onUpdateActionEnd and the retry button
     * both read it.
     */
    private int index;

    private void onSingleFileDownloaded(int index) {
        // Updates the bar first, then records the position and moves on.
        updateProgress(getCurPercent(index));
        this.index = index;
        onUpdateActionEnd();
    }

    /**
     * Integer arithmetic: position 2 of 7 files gives 3*100/7 = 42, and the last file gives 100.
     * An empty list gives 0.
     */
    private int getCurPercent(int index) {
        if (downloadList != null && downloadList.size() > 0) {
            return (int) Math.floor((index + 1) * 100 / downloadList.size());
        }
        return 0;
    }

    private boolean isOver = false;

    private void onUpdateActionEnd() {
        // With 3 files, finishing position 2 gives 3 >= 3 and ends the patch. Otherwise the next
        // position is requested.
        if (index + 1 >= downloadList.size()) {
            isOver = true;
            checkFile();
        } else {
            requestFile(downloadList.get(index + 1), Constant.RES, index + 1);
        }
    }

    /**
     * Runs onPatchFinished once on a Timer thread after 500 ms, then cancels the task.
     */
    private void checkFile() {
        if (isOver) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    onPatchFinished();
                    cancel();
                }
            }, 500);
        }
    }

    private void onPatchFinished() {
        // The new list is copied from backup into the preload tree only when something changed, so
        // the next launch compares against it.
        if (filesChanged) {
            AppUtils.copyFile(Constant.BackUpPath + Constant.NAME_FILELIST, Constant.PreloadPath + getFileDirByUrl(Constant.CDN_URL) + Constant.NAME_FILELIST);
        }
        gotoGame();
    }


    /**
     * Hides the button and then resumes. A resource failure restarts two files before the last
     * saved position, clamped at 0, and a file list failure requests the list again. Without a
     * recorded failure, it starts again from the first file.
     */
    public void onDownloadClicked() {
        updateBtnState(View.INVISIBLE);
        if (downFailed) {
            downFailed = false;
            updateText("正在更新...");
            if (failedType != Constant.FILELIST) {
                // Example: a last saved position of 5 restarts at 3, fetching 3 to 5 again. A
                // position of 1 gives -1, which is clamped to 0.
                int i = index - 2;
                if (index == 0) {
                    i = 0;
                }
                if (i < 0) {
                    i = 0;
                }
                requestFile(downloadList.get(i), Constant.RES, i);
            } else {
                requestFile(Constant.NAME_FILELIST, Constant.FILELIST, 0);
            }
        } else {
            if (downloadList != null) {
                requestFile(downloadList.get(0), Constant.RES, 0);
            }
        }
    }
}
