package com.branodex.hy.city;

import android.app.Activity;

/**
 * Base screen of the shop pages.
 */
public class BaseActivity extends Activity {

}
