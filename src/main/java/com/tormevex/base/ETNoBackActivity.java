package com.tormevex.base;

import android.app.Activity;

/**
 * Base screen without a back control.
 */
public class ETNoBackActivity extends Activity {
}
