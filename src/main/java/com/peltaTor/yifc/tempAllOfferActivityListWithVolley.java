/*
 * Activity subclass with no members, so it behaves as a plain Activity.
 */
package com.peltaTor.yifc;

import android.app.Activity;

public class tempAllOfferActivityListWithVolley extends Activity {
}
