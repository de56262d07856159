/*
 * Turns a list of URLs into ImageView pages held in one list, which a new PagerAdapter on the
 * inner ViewPager adds to and removes from the pager. The click listener is read when a page is
 * tapped and the page-change listener when the pager selects a page, so both can be set at any
 * time. Only the image listener has to be set before setViewUrls, which is the only place it is
 * called.
 */
package com.zalleria.library.view.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable row of full-size images, one page per URL. The OnImageListener loads each URL into
 * its page's ImageView; a tap on a page and each page change are reported with the page's index.
 */
public class BannerLayout extends FrameLayout {

	public interface OnImageListener {
		void onSetImage(String url, ImageView imageView, int position);
	}

	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	public interface OnPageChangeListener {
		void onPageChangeListener(int position);
	}

	private final ViewPager viewPager;
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private OnImageListener onImageListener;
	private OnBannerItemClickListener onBannerItemClickListener;
	private OnPageChangeListener onPageChangeListener;

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		// Fills the whole frame; every page lives inside this pager.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The wrapper reads onPageChangeListener on each selection, so a null field simply reports
		// nothing.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageChangeListener(position);
				}
			}
		});
	}

	public void setOnImageLisnter(OnImageListener onImageListener) {
		this.onImageListener = onImageListener;
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
		this.onBannerItemClickListener = onBannerItemClickListener;
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	/** Builds one page per URL and hands each to the OnImageListener set before. */
	public void setViewUrls(List<String> urls) {
		// Drops the old pages before the new adapter is built, so a second call replaces the set
		// rather than adding to it.
		pages.clear();
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// A final copy of i, because the click handler runs later and must report this page's
			// own index.
			final int position = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBannerItemClickListener != null) {
						onBannerItemClickListener.onItemClick(position);
					}
				}
			});
			pages.add(imageView);
			if (onImageListener != null) {
				onImageListener.onSetImage(urls.get(i), imageView, i);
			}
		}
		// A new adapter on every call makes the pager rebuild from the new list; an empty list
		// gives a count of 0 and no pages.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Reuses the ImageView built in setViewUrls, so an image loaded once is still
				// there when the pager creates the page again.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
