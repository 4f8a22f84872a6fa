/*
 * Callback that reports a boolean outcome together with a string of data.
 */
package com.selvobex.bulkqr.AD;

public interface OnBasicListener {
    void result(boolean state, String data);
}
