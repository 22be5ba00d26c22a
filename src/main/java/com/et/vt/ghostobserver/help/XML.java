/*
 * Looks up resources by their name at run time, returning raw streams for drawables and text for
 * strings.
 */
package com.et.vt.ghostobserver.help;

import android.content.Context;

import com.et.vt.ghostobserver.MyApplication;

import java.io.InputStream;

public class XML {
    public static InputStream getInputStream(Context mContext, String key) {
        int resID = mContext.getResources().getIdentifier(key, "drawable", mContext.getPackageName());
        InputStream is = null;
        // getIdentifier returns 0 when no drawable has this name, and then null is returned
        // instead of a stream.
        if (resID != 0)
            is = mContext.getResources().openRawResource(resID);

        return is;
    }

    public static String getString(String ref) {
        String chaineAtraiter = ref;
        int resID = MyApplication.getCustomAppContext().getResources().getIdentifier(ref, "string", MyApplication.getCustomAppContext().getPackageName());
        // If no string resource has this name, the key itself is returned rather than null.
        if (resID != 0) {
            chaineAtraiter = MyApplication.getCustomAppContext().getResources().getString(resID);
        }

        return chaineAtraiter;
    }
}
