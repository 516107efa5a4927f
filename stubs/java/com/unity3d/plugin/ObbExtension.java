// Stand-in for Unity's expansion-file plug-in (not served here): tells whether the app's main
// expansion file main.<versionCode>.<package>.obb in its OBB folder can be read.
package com.unity3d.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ObbExtension {
    private final Context context;

    public ObbExtension(Context context) {
        this.context = context;
    }

    public boolean CanReadObb(boolean checkInternal) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            File obb = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
            if (!obb.canRead()) return false;
            if (!checkInternal) return true;
            try (ZipFile zip = new ZipFile(obb)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                if (!entries.hasMoreElements()) return false;
                try (InputStream in = zip.getInputStream(entries.nextElement())) {
                    in.read();
                }
                return true;
            }
        } catch (PackageManager.NameNotFoundException | java.io.IOException | SecurityException e) {
            Log.w("ObbExtension", "CanReadObb: " + e);
            return false;
        }
    }
}
