/*
 * Builds a first-run guide with one swipeable page per entry of the guide title array, plus a
 * fixed last page whose enter button starts WelcomeActivity and closes this screen. A row of dot
 * images, one per page, is built next to the pager, and the page-change listener repaints them so
 * only the current page's dot uses the selected drawable. The page views are all created up front
 * in init and shared by the adapter. Back just finishes, and the three boolean overrides return
 * false for the base class's checks.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.welcome.WelcomeActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: a few swipeable pages with a row of dots; the last page's button goes back to
 * WelcomeActivity, which now finds the guide seen and starts the app.
 */
public class GuideActivity extends CommonActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private ImageView[] dots;
	/**
	 * Holds every page view in display order. The adapter adds and removes these same instances,
	 * so it never inflates a page itself.
	 */
	private List<View> pagers;

	@Override
	public Integer createView() {
		return R.layout.activity_guide;
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		pagers = new ArrayList<View>();
		String[] titles = getResources().getStringArray(R.array.guide_titles);
		String[] texts = getResources().getStringArray(R.array.guide_texts);
		// The loop count comes from the titles array, so the texts array needs at least as many
		// entries or texts[i] throws.
		for (int i = 0; i < titles.length; i++) {
			View page = View.inflate(this, R.layout.guide_page, null);
			((TextView) page.findViewById(R.id.guide_page_title)).setText(titles[i]);
			((TextView) page.findViewById(R.id.guide_page_text)).setText(texts[i]);
			pagers.add(page);
		}
		// The fixed last page is appended after the array-driven pages. With 3 titles it sits at
		// index 3 and the pager holds 4 pages.
		View lastPage = View.inflate(this, R.layout.activity_guide_four, null);
		Button enterButton = (Button) lastPage.findViewById(R.id.activity_guide_four_enter_button);
		enterButton.setOnClickListener(this);
		pagers.add(lastPage);

		LinearLayout pointGroup = (LinearLayout) findViewById(R.id.activity_guide_point_container);
		// One dot per page, the last page included. Dot 0 starts selected because the pager opens
		// on page 0.
		dots = new ImageView[pagers.size()];
		for (int i = 0; i < pagers.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dot.setBackgroundResource(i == 0 ? R.drawable.guide_point_selected : R.drawable.guide_point_normal);
			dots[i] = dot;
			pointGroup.addView(dot);
		}

		viewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pagers.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pagers.get(position));
				// The page view itself is returned as the key object, which is why
				// isViewFromObject compares by identity.
				return pagers.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view detaches it from the pager, so the same instance can be added
				// again when the user swipes back to it.
				container.removeView(pagers.get(position));
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is reset on each change rather than only the previous one, so no extra
				// state is needed to track the old position.
				for (int i = 0; i < dots.length; i++) {
					dots[i].setBackgroundResource(i == position ? R.drawable.guide_point_selected
							: R.drawable.guide_point_normal);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only the enter button on the last page has this activity as its listener, but the id is
		// still checked.
		if (v.getId() == R.id.activity_guide_four_enter_button) {
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	protected boolean isAddToActivityList() {
		return false;
	}

	@Override
	public boolean isNeedGesture() {
		return false;
	}

	@Override
	protected boolean isNeedCheckServiceNull() {
		return false;
	}
}
