/*
 * Opens a title-less screen whose whole content is a single text view, built in code without a
 * layout resource, showing the phone-consultation label.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class PhoneAskActivity  extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView textView = new TextView(getApplicationContext());
        textView.setText("电话咨询");
        setContentView(textView);
    }
}
