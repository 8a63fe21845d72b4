// Stand-in for Firebase Dynamic Links: there is no link service here. Links are built from their
// parameters, and an opened link is read from the launching Intent's data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * The deep link the app was opened with: the "link" parameter of a dynamic link in the
     * Intent's data, or the data itself; null data when there is none.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        PendingDynamicLinkData linkData = null;
        if (data != null) {
            String link = data.getQueryParameter("link");
            linkData = new PendingDynamicLinkData(link != null ? Uri.parse(link) : data);
        }
        return new Task<PendingDynamicLinkData>().finish(linkData, null);
    }
}
