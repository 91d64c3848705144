package com.garnerex.xuxubaoapp.pagerindicator;

/**
 * A PagerAdapter that exposes a function to get an icon representing the page
 * at a given index.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();

}
