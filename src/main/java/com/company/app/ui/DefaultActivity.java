/*
 * Declares an Activity subclass that adds no members or overrides of its own.
 */
package com.company.app.ui;

import android.app.Activity;

public class DefaultActivity extends Activity {
}
