/*
 * Callback carrying one boolean outcome; Alert passes true on confirm.
 */
package com.et.vt.ghostobserver.listener;

public interface OnCustomEventListener {
    public void onEvent(boolean bToutVa);
}
