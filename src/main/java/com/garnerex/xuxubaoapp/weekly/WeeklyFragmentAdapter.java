package com.garnerex.xuxubaoapp.weekly;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garnerex.xuxubaoapp.baobaohuodong.FragmentAdapter;

import java.util.ArrayList;

/**
 * 育儿周刊五个阶段页的适配器，与活动页的FragmentAdapter相同
 */
public class WeeklyFragmentAdapter extends FragmentAdapter {

	public WeeklyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}
