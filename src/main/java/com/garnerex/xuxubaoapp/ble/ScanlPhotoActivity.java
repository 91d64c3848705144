/*
 * Full-screen viewer for one of 13 built-in detail images. The caller passes an int extra
 * "position" that indexes the list built by initDrawable, so 0 shows bian_detail_01 and 12 shows
 * bian_detail_13. A missing extra reads as -1 and closes the screen at once. Any other value
 * outside 0–12 makes list.get throw. A tap on the PhotoView closes the screen through its custom
 * click listener.
 */
package com.garnerex.xuxubaoapp.ble;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import com.garnerex.xuxubaoapp.R;
import com.roger.quickviewpage.photoview.PhotoView;
import com.roger.quickviewpage.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ScanlPhotoActivity extends Activity {
    private PhotoView mmimageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scal_photo_activity);
        // -1 is the default when the extra is absent, so it doubles as "nothing to show".
        int position = getIntent().getIntExtra("position", -1);
        if (position == -1) {
            finish();
        } else {
            // All 13 drawables are loaded on each open, though only the one at position is
            // displayed.
            List<Drawable> list = initDrawable();
            Drawable drawable = list.get(position);
            mmimageView = (PhotoView) findViewById(R.id.mmimageView);
            mmimageView.setImageDrawable(drawable);
            mmimageView.setMyOnClickListener(new PhotoViewAttacher.OnMyClickListner() {
                @Override
                public void onClick() {
                    ScanlPhotoActivity.this.finish();
                }
            });
        }

    }

    /**
     * The order of the adds fixes the position-to-image mapping: index i holds bian_detail_(i+1),
     * from 0 to 12.
     */
    private List<Drawable> initDrawable() {
        List<Drawable> list = new ArrayList<Drawable>();
        list.clear();
        Drawable drawable1 = getResources().getDrawable(R.drawable.bian_detail_01);
        Drawable drawable2 = getResources().getDrawable(R.drawable.bian_detail_02);
        Drawable drawable3 = getResources().getDrawable(R.drawable.bian_detail_03);
        Drawable drawable4 = getResources().getDrawable(R.drawable.bian_detail_04);
        Drawable drawable5 = getResources().getDrawable(R.drawable.bian_detail_05);
        Drawable drawable6 = getResources().getDrawable(R.drawable.bian_detail_06);
        Drawable drawable7 = getResources().getDrawable(R.drawable.bian_detail_07);
        Drawable drawable8 = getResources().getDrawable(R.drawable.bian_detail_08);
        Drawable drawable9 = getResources().getDrawable(R.drawable.bian_detail_09);
        Drawable drawable10 = getResources().getDrawable(R.drawable.bian_detail_10);
        Drawable drawable11 = getResources().getDrawable(R.drawable.bian_detail_11);
        Drawable drawable12 = getResources().getDrawable(R.drawable.bian_detail_12);
        Drawable drawable13 = getResources().getDrawable(R.drawable.bian_detail_13);
        list.add(drawable1);
        list.add(drawable2);
        list.add(drawable3);
        list.add(drawable4);
        list.add(drawable5);
        list.add(drawable6);
        list.add(drawable7);
        list.add(drawable8);
        list.add(drawable9);
        list.add(drawable10);
        list.add(drawable11);
        list.add(drawable12);
        list.add(drawable13);

        return list;
    }
}
