/*
 * A BasePager page whose view, built in initView, is one TextView with fixed text; initData is
 * empty, so the page loads no data.
 */
package com.garnerex.xuxubaoapp.yuerzixun;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.base.BasePager;

public class DianHuaZiXun extends BasePager{


    public DianHuaZiXun(Context ct, String titleId) {

        super(ct, titleId);
    }

    @Override
    public View initView() {
            TextView tv = new TextView(ct);
            tv.setText("电话咨询");
        return tv;
    }

    @Override
    public void initData() {

    }
}
