/*
 * Declares an activity with no behaviour beyond Activity's defaults.
 */
package com.miretor.eim.rgtAndPwd;

import android.app.Activity;

public class ResetPassActivity extends Activity{
}
