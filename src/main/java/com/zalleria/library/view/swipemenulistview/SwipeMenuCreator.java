package com.zalleria.library.view.swipemenulistview;

/**
 * Fills the menu of each row of a SwipeMenuListView when the row is first built.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
