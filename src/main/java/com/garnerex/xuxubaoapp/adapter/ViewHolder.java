/*
 * Holds one list row's TextView so lookups aren't repeated.
 */
package com.garnerex.xuxubaoapp.adapter;

import android.widget.TextView;

/**
 * 用来储存listview条目布局内的控件ID，避免了重复刷新lisview时重复findviewById
 * 
 */
class ViewHolder {
	TextView name;

}
