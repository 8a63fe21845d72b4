/*
 * Calls the game page's bridge entries and the activity's own handlers directly under Robolectric
 * and checks their effects. The checks cover the clipboard, the SdkState reply, the removal of the
 * loading views, the exit dialog, and which lifecycle calls MainActivity passes on to the callback
 * registered with SDKAgent.
 */
package org.egret.android_template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.sytavel.hzcommon.base.IActivityCallback;
import com.sytavel.hzplatform.base.SDKAgent;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The game page's simple calls, the back button's dialog and the lifecycle reaching the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {

    @Test
    public void thePagesCopyLoginCodeAndHideLoadPageCalls() throws Exception {
        Start.fresh();
        // PatchTest.opened waits until the page has a URL and the loading overlay exists, so
        // hideLoadPage has views to remove.
        MainActivity activity = PatchTest.opened(Start.game());
        EgretNativeAndroid runtime = Start.runtime(activity);

        runtime.callFromPage("copyTo", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // setLoginCode answers on the page's SdkState channel, and with an empty argument the one
        // message sent is "0".
        runtime.callFromPage("setLoginCode", "");
        assertEquals(Collections.singletonList("0"), runtime.getPageMessages("SdkState"));

        // hideLoadPage detaches the loading image and the text, leaving the runtime's root frame
        // with no children.
        runtime.callFromPage("hideLoadPage", "");
        assertNull(((View) Start.field(activity, "loadingImage")).getParent());
        assertNull(((View) Start.field(activity, "textView")).getParent());
        assertEquals(0, runtime.getRootFrameLayout().getChildCount());
    }

    @Test
    public void backShowsTheExitDialogWhoseCancelClosesIt() throws Exception {
        Start.fresh();
        MainActivity activity = Start.launch().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the confirm button (negative) calls System.exit(0), which a test cannot run
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button here is the cancel button. Idling the looper lets the dismissal
        // finish before isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lifecycleCallsReachTheSdksActivityCallbacks() throws Exception {
        Start.fresh();
        ActivityController<MainActivity> controller = Start.launch();
        List<String> heard = new ArrayList<>();
        // A dynamic proxy records the name of each IActivityCallback method called on it. Object's
        // own methods are answered without recording: equals by identity, and any other returns 0,
        // which hashCode needs when SDKAgent stores the proxy.
        SDKAgent.getInstance().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(
                IActivityCallback.class.getClassLoader(), new Class<?>[]{IActivityCallback.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
                    heard.add(method.getName());
                    return null;
                }));
        // Pausing adds nothing to the list, and restarting reports onRestart before onStart, so
        // the expected list begins at onStop.
        controller.pause().stop().restart().resume().userLeaving();
        controller.get().onActivityResult(1, 2, null);
        controller.get().onRequestPermissionsResult(3, new String[0], new int[0]);
        assertEquals(Arrays.asList("onStop", "onRestart", "onStart", "onResume", "onUserLeaveHint",
                "onActivityResult", "onRequestPermissionResult"), heard);
    }
}
