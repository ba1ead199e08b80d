/*
 * Image carousel: each picture id becomes an ImageView page in a ViewPager, loaded through
 * ImageManage, with one dot per page in dotLayout. Both setAdapter overloads lead to setPages,
 * which replaces the pages and dots, fills dot 0 and restarts the timer. playTask moves one page
 * every PLAY_INTERVAL and reposts itself, so it runs until onDetachedFromWindow removes it; the
 * page-change listener moves the filled dot for timer moves and swipes alike.
 */
package com.calvevo.fengcc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.activity.ActOpenUrl;
import com.calvevo.fengcc.adapter.ViewPageAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel.Ad;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 图片轮播（layout_slideshow）：每张图片一页，圆点标出当前页；点击广告打开其链接（ActOpenUrl）。
 * 每次 setAdapter 都重建页面和圆点，有页面后自动翻页。
 */
public class SlideShowView extends FrameLayout {
	private static final String TAG = "SlideShowView";
	private static final int PLAY_INTERVAL = 5000; // 自动翻页间隔(ms)

	/**
	 * Bound to the looper of the thread that builds the view; it runs playTask and is passed to
	 * ImageManage along with each ImageView.
	 */
	private Handler handler = new Handler();
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private ArrayList<View> imageViews = new ArrayList<View>();

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one page there is nothing to move, but the task still reposts itself.
			// Example: at index 2 of 3 pages, (2 + 1) % 3 = 0 wraps back to the first page.
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			handler.postDelayed(this, PLAY_INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	// 广告：图片 ad_pic，点击打开 click_value（ad_type 01 为跳转url）
	public void setAdapter(Context c, List<Ad> ads) {
		List<String> picIds = new ArrayList<String>();
		// The ads' order sets the page order; picture i and ad i stay paired by index in setPages.
		for (Ad ad : ads) {
			picIds.add(ad.ad_pic);
		}
		setPages(c, picIds, ads);
	}

	// 逗号分隔的图片文件id，可为 null 或空
	public void setAdapter(Context c, String picIds) {
		List<String> ids = new ArrayList<String>();
		if (picIds != null && picIds.length() > 0) {
			// split drops trailing empty strings but keeps inner ones, so "a,,b" gives the ids a,
			// an empty string and b.
			for (String id : picIds.split(",")) {
				ids.add(id);
			}
		}
		setPages(c, ids, null);
	}

	public void startPlay() {
		// Removing first leaves exactly one pending playTask, so repeated calls do not make paging
		// faster.
		handler.removeCallbacks(playTask);
		handler.postDelayed(playTask, PLAY_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(playTask);
	}

	private void setPages(final Context c, List<String> picIds, List<Ad> ads) {
		// Old pages and dots are dropped; playTask reads this field, so from here on it uses the
		// new page count.
		imageViews = new ArrayList<View>();
		dotLayout.removeAllViews();
		for (int i = 0; i < picIds.size(); i++) {
			ImageView iv = new ImageView(c);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				// A JSONException from the loader is only logged; the page stays in the carousel
				// without its picture.
				ImageManage.setImageViewBitmap(handler, iv, picIds.get(i));
			} catch (JSONException e) {
				LogHelper.e(TAG, "", e);
			}
			// Only the ads overload passes ads; an id-string list gets pages without click
			// handling. ads is as long as picIds here because picIds was built from it.
			if (ads != null) {
				final Ad ad = ads.get(i);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only ad_type "01" opens click_value in ActOpenUrl; taps on other ad
						// types do nothing.
						if ("01".equals(ad.ad_type)) {
							Intent intent = new Intent(c, ActOpenUrl.class);
							intent.putExtra(ActOpenUrl.OPEN_URL_AD, ad.click_value);
							c.startActivity(intent);
						}
					}
				});
			}
			imageViews.add(iv);
			// Dots get no image here; showDot sets all of them just below.
			dotLayout.addView(new ImageView(c));
		}
		viewPager.setAdapter(new ViewPageAdapter(imageViews));
		// Fills dot 0 to match the first page of the new adapter; with no pages there are no dots
		// and nothing changes.
		showDot(0);
		startPlay();
	}

	private void showDot(int position) {
		// Each dot gets shixinyuan when its index equals position and kongxinyuan otherwise; a
		// position outside the dot range leaves every dot as kongxinyuan.
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.shixinyuan : R.drawable.kongxinyuan);
		}
	}
}
