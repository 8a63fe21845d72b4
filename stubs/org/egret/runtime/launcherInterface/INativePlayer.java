// Stand-in for the Egret native runtime's player interface: only the page-call interface the app uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A native function the game page can call by name with one string message.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
