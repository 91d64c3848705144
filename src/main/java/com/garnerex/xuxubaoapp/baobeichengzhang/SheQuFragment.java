/*
 * Hosts a three-tab community screen: a ViewPager of HotTopic, NewTopic and MyGroup pagers, with
 * tab labels and underlines kept in the same index order. intView builds the pagers and wires each
 * tab click to a page index. It also sets a page listener that makes the selected pager current,
 * reloads it and restyles the tabs. The refresh button calls back into whichever pager is current.
 * A camera capture writes to a timestamped file, which onActivityResult re-encodes and passes to
 * the edit screen.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.GuanLiBasePager;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.MyBitmapUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SheQuFragment extends Fragment {

    private LinearLayout chengzhang_back, chengzhang_rl_share;
    private View mview;
    private TextView remenhuati, zuixinhuati, wodequanzi;
    private TextView remenhuati_unline, zuixinhuati_unline, wodequanzi_unline;
    private ViewPager my_group_page;
    /**
     * Pagers in tab order; index i here matches index i in list1 (underlines) and list2 (labels).
     */
    private ArrayList<GuanLiBasePager> list;
    private ArrayList<TextView> list1, list2;
    /**
     * The pager of the selected tab; set to index 0 at start and replaced on every page selection.
     */
    private GuanLiBasePager basePager;
    private boolean flag2 = true, flag3 = false;
    private Handler handler = new Handler();
    private RotateAnimation rotateAnimation;
    private ImageView chengzhang_ib_tianjia_rizhi;
    private RelativeLayout shuaxinshuju;
    private String muser_id;
    private String capturePath, mamaquan;
    /**
     * Directory for camera captures: the external storage path plus /DCIM/100ANDRO.
     */
    private String out_file_path;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        out_file_path = Environment.getExternalStorageDirectory().getPath()
                + "/DCIM/100ANDRO";
        mview = View.inflate(getActivity(), R.layout.xuxu_group, null);
        intView();
        return mview;
    }

    private void intView() {
        // Two full turns (0 to 720 degrees) about the icon's center over 2000 ms, played on each
        // refresh tap.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);

        // Read once here; checkUser compares against this copy, so a later login is not seen until
        // the view is rebuilt.
        muser_id = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");

        remenhuati = (TextView) mview.findViewById(R.id.remenhuati);
        remenhuati_unline = (TextView) mview.findViewById(R.id.remenhuati_unline);
        zuixinhuati = (TextView) mview.findViewById(R.id.zuixinhuati);
        zuixinhuati_unline = (TextView) mview.findViewById(R.id.zuixinhuati_unline);
        wodequanzi = (TextView) mview.findViewById(R.id.wodequanzi);
        wodequanzi_unline = (TextView) mview.findViewById(R.id.wodequanzi_unline);
        chengzhang_ib_tianjia_rizhi = (ImageView) mview.findViewById(R.id.chengzhang_ib_tianjia_rizhi);
        shuaxinshuju = (RelativeLayout) mview.findViewById(R.id.shuaxinshuju);
        chengzhang_rl_share = (LinearLayout) mview.findViewById(R.id.chengzhang_rl_share);
        chengzhang_back = (LinearLayout) mview.findViewById(R.id.chengzhang_back);
        chengzhang_back.setVisibility(View.INVISIBLE);
        list1 = new ArrayList<TextView>();
        list2 = new ArrayList<TextView>();
        list1.clear();
        list2.clear();
        list1.add(remenhuati_unline);
        list1.add(zuixinhuati_unline);
        list1.add(wodequanzi_unline);
        list2.add(remenhuati);
        list2.add(zuixinhuati);
        list2.add(wodequanzi);

        list = new ArrayList<GuanLiBasePager>();
        list.clear();
        list.add(new HotTopic(getActivity(), "1"));
        list.add(new NewTopic(getActivity(), "1"));
        list.add(new MyGroup(getActivity(), "1"));

        // These handlers read my_group_page only when clicked, so assigning it further down still
        // works.
        remenhuati.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                my_group_page.setCurrentItem(0);
            }

        });

        zuixinhuati.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                my_group_page.setCurrentItem(1);
            }
        });

        wodequanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                my_group_page.setCurrentItem(2);
            }
        });

        my_group_page = (ViewPager) mview.findViewById(R.id.my_group_page);
        my_group_page.setAdapter(new MyGroupPageAdapter());


        shuaxinshuju.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                chengzhang_ib_tianjia_rizhi
                        .startAnimation(rotateAnimation);
                // Refreshes only the current pager. The button is disabled on page 2, so MyGroup
                // is never refreshed this way.
                basePager.shuaxinData();
            }
        });
        my_group_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Every selection clears and reloads the chosen pager, so going back to a tab
                // fetches it again instead of keeping its earlier content.
                basePager = list.get(arg0);
                basePager.clearData();
                basePager.initData();

                // Walks the index-aligned lists: the selected tab shows its underline and gets the
                // highlight color, and the others hide theirs and get the plain color.
                for (int i = 0; i < list1.size(); i++) {
                    if (i == arg0) {
                        list1.get(i).setVisibility(View.VISIBLE);
                        list2.get(i).setTextColor(Color.parseColor("#e60200"));
                    } else {
                        list1.get(i).setVisibility(View.INVISIBLE);
                        list2.get(i).setTextColor(Color.parseColor("#787878"));
                    }
                }
                if (arg0 == 2) {
                    shuaxinshuju.setVisibility(View.INVISIBLE);
                    shuaxinshuju.setEnabled(false);
                } else {
                    shuaxinshuju.setVisibility(View.VISIBLE);
                    shuaxinshuju.setEnabled(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Page 0 is loaded directly, because staying on item 0 does not pass through
        // onPageSelected.
        basePager = list.get(0);
        basePager.initData();
        // A tagFra of "1" on the host opens the third tab. That move to item 2 passes through the
        // page listener, which reloads MyGroup and restyles the tabs.
        if ("1".equals(((HomeActivity) getActivity()).tagFra)) {
            my_group_page.setCurrentItem(2);
        } else {
            my_group_page.setCurrentItem(0);
        }
    }

    public void checkUser() {
        // An empty stored user id sends the user to the login screen with mmType "1" under request
        // 129.
        if ("".equals(muser_id)) {
            Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
            intent.putExtra("mmType", "1");
            startActivityForResult(intent, 129);
        }
    }

    public void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // Capture runs only when external storage is mounted; otherwise a toast asks the user to
        // check for an SD card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            File dir = new File(out_file_path);
            // Creates the capture directory on first use, so the camera app has somewhere to
            // write.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name uses the wall-clock time in milliseconds, e.g. 1534.jpg.
            capturePath = out_file_path + "/" + System.currentTimeMillis()
                    + ".jpg";
            // The camera writes the full image to capturePath instead of returning a thumbnail, so
            // capturePath must still hold this path when onActivityResult reads it.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(capturePath)));
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, 12360);
        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Installs the same tab-to-page click handlers that intView sets up.
     */
    private void initData() {
        remenhuati.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                my_group_page.setCurrentItem(0);
            }

        });

        zuixinhuati.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                my_group_page.setCurrentItem(1);
            }
        });

        wodequanzi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                my_group_page.setCurrentItem(2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled for request 12360 only when the result is OK. The photo is re-encoded as JPEG at
        // quality 80 over the same file. On any exception the stack trace is printed and the edit
        // screen still opens with the path.
        if (requestCode == 12360) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            try {
                File temp = new File(capturePath);
                Bitmap photo = MyBitmapUtils.setPicToImageView(temp);
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(capturePath));
                photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("111111111-------------        " + capturePath);
            // The share panel is hidden before the edit screen opens with type "huati" and the
            // capture path under request 258.
            chengzhang_rl_share.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(getActivity(), ChengzhangAddEditActivity.class);
            intent.putExtra("type", "huati");
            intent.putExtra("capturePath", capturePath);
            startActivityForResult(intent, 258);
        } else if (resultCode == 900) {
            basePager.initData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics agent can pair them across resume
        // and pause.
        MobclickAgent.onPageStart("育儿社区"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("育儿社区");
    }

    public class MyGroupPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This local shadows the field, so building pages never changes which pager is
            // current.
            GuanLiBasePager basePager = list.get(position);
            container.addView(basePager.getRootView());
            // The root view doubles as the page key, so isViewFromObject is a plain identity
            // check.
            return basePager.getRootView();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

    }
}
