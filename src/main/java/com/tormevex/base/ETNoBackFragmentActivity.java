package com.tormevex.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base fragment screen without a back control.
 */
public class ETNoBackFragmentActivity extends FragmentActivity {
}
