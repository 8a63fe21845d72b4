/*
 * Tests the resource patch MainActivity runs at start. The patch fetches filelist.json from the
 * CDN and compares it with the list it holds. It writes the changed and new files into a preload
 * folder that mirrors the CDN path, keeps the new list and points the runtime at android.html.
 * Start.cdnFile places files on the StandInServer, whose request log shows what was fetched and
 * whose cdnFailures forces failed replies. The opened and failed helpers wait for the two
 * outcomes, while mirror, files and read inspect what was written.
 */
package org.egret.android_template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import standin.StandInServer;

/** The resource patch from the start: file list, changed files, the kept list, the page opened; its failure paths. */
@RunWith(RobolectricTestRunner.class)
public class PatchTest {

    /**
     * The mirror receives the three changed or new files plus the new filelist.json, and unchanged
     * entries are not written there. resource/config.json, although its version changed, does not
     * appear in the mirror.
     */
    @Test
    public void patchFetchesTheChangedFilesKeepsTheNewListAndOpensThePage() throws Exception {
        StandInServer server = Start.fresh();
        // against the bundled list: two entries changed, one new, one config.json changed
        String list = "{\"android.html\":\"1.0.1\",\"resource/default.res.json\":\"1.0.0\",\"resource/config.json\":\"1.0.1\","
                + "\"js/main.min.js\":\"1.0.1\",\"resource/assets/loading.png\":\"1.0.0\",\"resource/assets/new.png\":\"1.0.0\"}";
        Start.cdnFile("filelist.json", list);
        for (String name : new String[]{"android.html", "js/main.min.js", "resource/assets/new.png", "resource/config.json"}) {
            Start.cdnFile(name, "new " + name);
        }
        MainActivity activity = opened(Start.launch().get());

        File mirror = mirror();
        assertEquals(new TreeSet<>(Arrays.asList("android.html", "js/main.min.js", "resource/assets/new.png", "filelist.json")), files(mirror, ""));
        assertEquals("new js/main.min.js", read(new File(mirror, "js/main.min.js")));
        assertEquals(list, read(new File(mirror, "filelist.json")));
        // A level of 10000, the Drawable maximum, means the progress bar ended full.
        assertEquals(10000, ((Drawable) Start.field(activity, "clipDrawable")).getLevel());
        String url = Start.runtime(activity).getUrl();
        // The URL is the CDN's android.html with a v= query and must end with Constant.PARAMETER.
        assertTrue(url, url.startsWith(Constant.CDN_URL + "android.html?v=") && url.endsWith(Constant.PARAMETER));
        ViewGroup root = Start.runtime(activity).getRootFrameLayout();
        // The runtime's root frame is the content view's first child and also holds the loading
        // image and text.
        assertSame(root, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(root, ((View) Start.field(activity, "loadingImage")).getParent());
        assertSame(root, ((View) Start.field(activity, "textView")).getParent());

        // a second start with nothing changed asks only for the list
        server.requests.clear();
        // The kept list now matches the server's, so the second launch requests only
        // cdn/filelist.json.
        opened(Start.launch().get());
        assertEquals(Collections.singletonList("cdn/filelist.json"), server.requests);
    }

    /**
     * A key that climbs out of the mirror through ../ segments must fail the patch. Nothing may be
     * written at the resolved path, no request may follow the list, and the runtime must never get
     * a URL.
     */
    @Test
    public void aKeyOutsideTheCacheWritesNothingAndShowsTheRetryButton() throws Exception {
        StandInServer server = Start.fresh();
        String key = "../../../../../outside.txt";
        Start.cdnFile("filelist.json", "{\"" + key + "\":\"1\"}");
        MainActivity activity = Start.launch().get();
        failed(activity);
        assertFalse(new File(mirror(), key).exists());
        assertEquals(Collections.singletonList("cdn/filelist.json"), server.requests);
        assertNull(Start.runtime(activity).getUrl());
    }

    @Test
    public void theListIsTriedThreeTimesThenTheButtonFetchesItAgain() throws Exception {
        // cdnFailures = 3 makes the first three CDN replies fail. The list is requested exactly
        // three times before the retry button shows, and pressing updateBtn fetches it again and
        // opens the page.
        StandInServer server = Start.fresh();
        Start.cdnFile("filelist.json", "{}");
        server.cdnFailures = 3;
        MainActivity activity = Start.launch().get();
        failed(activity);
        assertEquals(Collections.nCopies(3, "cdn/filelist.json"), server.requests);
        assertNull(Start.runtime(activity).getUrl());

        ((View) Start.field(activity, "updateBtn")).performClick();
        opened(activity);
    }

    /**
     * android.html is listed but absent from the CDN, so it is tried three times after the list.
     * Once the file exists, the retry asks only for cdn/android.html, not for the list again, and
     * writes its content.
     */
    @Test
    public void aMissingFileShowsTheButtonWhichResumesAtThatFile() throws Exception {
        StandInServer server = Start.fresh();
        Start.cdnFile("filelist.json", "{\"android.html\":\"1.0.1\"}");
        MainActivity activity = Start.launch().get();
        failed(activity);
        assertEquals(Collections.nCopies(3, "cdn/android.html"), server.requests.subList(1, server.requests.size()));

        Start.cdnFile("android.html", "back");
        server.requests.clear();
        ((View) Start.field(activity, "updateBtn")).performClick();
        opened(activity);
        assertEquals(Collections.singletonList("cdn/android.html"), server.requests);
        assertEquals("back", read(new File(mirror(), "android.html")));
    }

    /** Waits until the page is open with its loading overlay. */
    static MainActivity opened(MainActivity activity) throws Exception {
        // Start.field can throw checked exceptions, which are rethrown unchecked so the condition
        // lambda can pass them out.
        Start.idleUntil(() -> {
            try {
                return Start.runtime(activity).getUrl() != null && Start.field(activity, "textView") != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return activity;
    }

    private static void failed(MainActivity activity) throws Exception {
        // The button and label are looked up once, before waiting, and the wait ends when the
        // button is visible and the label shows the failure text.
        View button = (View) Start.field(activity, "updateBtn");
        TextView label = (TextView) Start.field(activity, "label");
        Start.idleUntil(() -> button.getVisibility() == View.VISIBLE && label.getText().toString().equals("更新失敗，請重試..."));
    }

    /** The preload folder's tree that mirrors the CDN path. */
    private static File mirror() throws Exception {
        // getFileDirByUrl is called reflectively with a null receiver, so it is static. Its result
        // for Constant.CDN_URL is appended to Constant.PreloadPath to give the folder the patch
        // writes to.
        Method dir = MainActivity.class.getDeclaredMethod("getFileDirByUrl", String.class);
        dir.setAccessible(true);
        return new File(Constant.PreloadPath + dir.invoke(null, Constant.CDN_URL));
    }

    /**
     * Collects the paths of all files under dir relative to it, joined with /, such as
     * js/main.min.js. A folder that does not exist or cannot be listed adds nothing.
     */
    private static TreeSet<String> files(File dir, String prefix) {
        TreeSet<String> names = new TreeSet<>();
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) names.addAll(files(child, prefix + child.getName() + "/"));
            else names.add(prefix + child.getName());
        }
        return names;
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
