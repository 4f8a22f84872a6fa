package com.selvobex.bulkqr.Utils;

import android.app.Activity;

/**
 * Common base of the QR pages.
 */
public class BaseActivity extends Activity {
}
