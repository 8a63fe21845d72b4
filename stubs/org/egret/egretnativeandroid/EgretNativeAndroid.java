// Stand-in for the Egret native runtime: it renders no game page. It keeps the page URL, the
// interfaces the app offers the page and the messages the app sends to it, so a run can play
// the page's part.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    /**
     * Runtime options, set before initialize.
     */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean disableNativeRender;
        public String preloadPath;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();

    private final Activity activity;
    private FrameLayout rootFrameLayout;
    private String url;
    private boolean paused;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> pageMessages = new ArrayList<>();

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /**
     * The stand-in draws nothing, so every device qualifies.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Keeps the page URL; the page counts as loaded.
     */
    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(activity);
        }
        return rootFrameLayout;
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /**
     * Sends a message to the page: kept in order of sending.
     */
    public synchronized void callExternalInterface(String name, String message) {
        pageMessages.add(new String[]{name, message});
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Plays the page's part: calls the interface the app set under this name.
     *
     * @return false when no interface has that name
     */
    public boolean callFromPage(String name, String message) {
        INativePlayer.INativeInterface nativeInterface;
        synchronized (this) {
            nativeInterface = interfaces.get(name);
        }
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /**
     * @return the messages sent to the page under this name, oldest first
     */
    public synchronized List<String> getPageMessages(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] pageMessage : pageMessages) {
            if (pageMessage[0].equals(name)) {
                messages.add(pageMessage[1]);
            }
        }
        return messages;
    }
}
