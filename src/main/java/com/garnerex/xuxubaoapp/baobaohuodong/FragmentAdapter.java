/*
 * Pager adapter that serves fragments from a list in index order. The list is held by reference.
 * The one-argument constructor starts with an empty list, which gives zero pages.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 选项卡Fragment的适配器，按list的顺序给出各页
 */
public class FragmentAdapter extends FragmentPagerAdapter
{
	private ArrayList<Fragment> list;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list)
	{
		super(fm);
		this.list = list;
	}

	public FragmentAdapter(FragmentManager fm)
	{
		this(fm, new ArrayList<Fragment>());
	}

	@Override
	public Fragment getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}
}
