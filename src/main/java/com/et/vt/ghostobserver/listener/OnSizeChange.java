/*
 * Callback for an event that carries no data.
 */
package com.et.vt.ghostobserver.listener;

public interface OnSizeChange {
    public void onEvent();
}
