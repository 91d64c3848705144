/*
 * Fragment base type whose getData lets the host activity make any tab reload.
 */
package com.garnerex.xuxubaoapp.baobaohuodong;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment
{

	public abstract void getData();
}
