// Stand-in for the UniWebView plug-in (not served here): lists the dialogs that are showing.
package com.jcustom.uniwebview;

import java.util.ArrayList;

public class UniWebViewManager {
    private static final UniWebViewManager INSTANCE = new UniWebViewManager();
    private final ArrayList<UniWebViewDialog> showingWebViewDialogs = new ArrayList<>();

    public static UniWebViewManager Instance() {
        return INSTANCE;
    }

    public ArrayList<UniWebViewDialog> getShowingWebViewDialogs() {
        return showingWebViewDialogs;
    }
}
