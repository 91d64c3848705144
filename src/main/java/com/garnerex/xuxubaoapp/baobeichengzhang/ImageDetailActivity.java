package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.animation.ScaleAnimation;

import com.garnerex.xuxubaoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: 左右滑动浏览图片, 每页一个ImageDetailFragment
 */
public class ImageDetailActivity extends FragmentActivity {
	//图片地址
	private ArrayList<String> myList;
	//图片id, 收藏和举报用
	private ArrayList<String> imgId;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_activity);
		Intent intent = getIntent();
		myList = (ArrayList<String>) intent.getSerializableExtra("images");
		imgId = (ArrayList<String>) intent.getSerializableExtra("imgId");
		if (myList == null) {
			myList = new ArrayList<String>();
		}
		mPager = (ViewPager) findViewById(R.id.image_detail_pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(intent.getIntExtra("extra_image", 0));

		//从缩略图的位置放大进入
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);
		if (width > 0 && height > 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			ScaleAnimation zoom = new ScaleAnimation((float) width / dm.widthPixels, 1f,
					(float) height / dm.heightPixels, 1f,
					intent.getIntExtra("locationX", 0) + width / 2,
					intent.getIntExtra("locationY", 0) + height / 2);
			zoom.setDuration(300);
			mPager.startAnimation(zoom);
		}
	}

	public List<String> getMyList() {
		return myList;
	}

	public List<String> getImgId() {
		return imgId;
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(position);
		}
	}
}
