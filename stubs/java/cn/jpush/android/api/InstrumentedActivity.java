// Stand-in for JPush's InstrumentedActivity (cn.jpush.android.api, push service): a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
