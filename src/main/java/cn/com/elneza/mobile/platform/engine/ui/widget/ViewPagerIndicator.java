/*
 * A tab strip sitting over a ViewPager. addSubTitle builds one clickable tab per title in
 * subTitleLayout and records each tab in viewMap under a running index. addViewContentView queues
 * the page views that ViewPagerAdapter serves by position. Clicking a tab only changes the pager's
 * page; the pager's onPageSelected then animates the cursor under the new tab, recolours every tab
 * and notifies the TabChangeListener. init creates the lists and the adapter and looks up the
 * child views, so it has to run before any other method. setCursorWidth reads laid-out positions,
 * so it only gives sensible sizes after the strip has been measured.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerIndicator extends PageCommonView {

    private ViewPagerAdapter adapter;
    private TextView cursor;
    /**
     * Left edge of the first tab inside subTitleLayout, set by setCursorWidth; it is subtracted
     * from a tab's left when the cursor moves leftwards.
     */
    private int offSet;
    /**
     * Tab index the cursor currently sits on; it starts at 0, matching the first tab drawn as
     * selected.
     */
    private int currentIndex;
    /**
     * Current x translation of the cursor, used as the start point of the next animation.
     */
    private int currentPosition;
    private RelativeLayout subTitleBar;
    private LinearLayout subTitleLayout;
    private List<View> mListViews;
    /**
     * Running tab key kept across addSubTitle calls, so a second call continues numbering after
     * the first.
     */
    private int index = 0;
    private int prevId;
    /**
     * Fixed 4 px inset used for the cursor's left margin and for rightward moves.
     */
    private int offSet1 = 4;
    private TabChangeListener tabChangeListener;
    private ViewPager viewContent;
    /**
     * A LinkedHashMap, so iterating it in updateCount and titleColorChange visits tabs in the
     * order they were added.
     */
    private Map<Integer, View> viewMap;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.viewpager_indicator;
    }

    @Override
    public void initialize() {
        // Refreshes the adapter so the pager picks up views queued by addViewContentView; adapter
        // is null until init has run.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnDestroy() {
    }

    @Override
    public void init() {
        viewMap = new LinkedHashMap<Integer, View>();
        viewContent = (ViewPager) findViewById(R.id.viewContent);
        subTitleLayout = (LinearLayout) findViewById(R.id.subTitleLayout);
        subTitleBar = (RelativeLayout) findViewById(R.id.subTitleBar);
        cursor = (TextView) findViewById(R.id.cursor);
        mListViews = new ArrayList<View>();
        adapter = new ViewPagerAdapter();
        viewContent.setAdapter(adapter);
        viewContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With no tabs added, viewMap.get would return null in tabChagenCursor, so cursor
                // and colour updates are skipped.
                if (viewMap.size() != 0) {
                    tabChagenCursor(position);
                    titleColorChange(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    public void setTitleBackground(int resid) {
        subTitleBar.setBackgroundResource(resid);
    }

    @SuppressWarnings("deprecation")
    public void setTitleBackground(Drawable drawable) {
        subTitleBar.setBackgroundDrawable(drawable);
    }

    public void hiddenTitleBar() {
        if (subTitleBar.getVisibility() != View.GONE) {
            subTitleBar.setVisibility(View.GONE);
        }
    }

    public void onPostCreate() {
    }

    /**
     * Page order has to match tab order, because tab N selects pager item N.
     */
    public void addViewContentView(View view) {
        mListViews.add(view);
    }

    /**
     * Pairs the i-th string with the i-th tab in insertion order. "0" hides that tab's red-dot
     * badge and any other value shows it; the text itself is never set. Example:
     * updateCount("0","3") hides the first badge and shows the second. count needs at least one
     * entry per tab.
     */
    public void updateCount(String... count) {
        int i = 0;
        TextView tView;
        for (Map.Entry<Integer, View> map : viewMap.entrySet()) {
            tView = (TextView) map.getValue().findViewById(R.id.nmCount);
            if (count[i].equals("0")) {
                tView.setVisibility(View.GONE);
            } else {
                tView.setVisibility(View.VISIBLE);
            }
            ++i;
        }
    }

    /**
     * Each title becomes a RelativeLayout holding a centred title and a hidden badge at the top
     * right. The first title of a call starts with the selected left background and white text.
     * Every later title starts with the unselected right background and the c_0890ce colour.
     */
    public void addSubTitle(String[] titleArray) {
        for (int i = 0; i < titleArray.length; ++i) {
            String text = titleArray[i];
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // Ids restart at 1 on each call, while the tag and the map key use index, which keeps
            // counting.
            relativeLayout.setId(i + 1);
            relativeLayout.setTag(index);
            viewMap.put(index, relativeLayout);

            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // Only the pager page changes here; the cursor move and recolouring happen in
                    // onPageSelected. Tapping the current tab does nothing.
                    tabChange((Integer) view.getTag());
                }
            });

            TextView tView = new TextView(context);
            RelativeLayout.LayoutParams textViewTitleLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tView.setLayoutParams(textViewTitleLayoutParams);
            tView.setId(R.id.nmTitle);
            if (i == 0) {
                relativeLayout.setBackgroundResource(R.drawable.tab_left_p);
                tView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                relativeLayout.setBackgroundResource(R.drawable.tab_right_n);
                tView.setTextColor(context.getResources().getColor(R.color.c_0890ce));
            }
            tView.setText(text);
            tView.setGravity(Gravity.CENTER);
            tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            relativeLayout.addView(tView);

            TextView tViewCont = new TextView(context);
            RelativeLayout.LayoutParams tViewContLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which pins the badge to the parent's top right corner.
            tViewContLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            tViewContLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            tViewCont.setLayoutParams(tViewContLayoutParams);
            tViewCont.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_point, 0, 0, 0);
            tViewCont.setId(R.id.nmCount);
            tViewCont.setVisibility(View.GONE);

            tViewCont.setTextColor(context.getResources().getColor(R.color.white));

            tViewCont.setGravity(Gravity.CENTER_HORIZONTAL);
            tViewCont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            relativeLayout.addView(tViewCont, tViewContLayoutParams);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (i == 0) {
                subTitleLayout.addView(relativeLayout, layoutParams);
            } else {
                TextView subTitle = (TextView) relativeLayout.findViewById(R.id.nmTitle);
                // The colour resource is read as a string and parsed, so its value must be a form
                // Color.parseColor accepts.
                String colorString = context.getResources().getString(R.color.c_0890ce);
                subTitle.setTextColor(Color.parseColor(colorString));
                subTitleLayout.addView(relativeLayout, layoutParams);
            }
            prevId = relativeLayout.getId();
            ++index;
        }
    }

    /**
     * Hands out the prebuilt views in mListViews by position instead of creating pages.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Added at child index 0. The view itself is returned as the page key, so
            // isViewFromObject can match pages by identity.
            View view = mListViews.get(position);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved across restores.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private void tabChange(int index) {
        if (index != currentIndex) {
            // setCurrentItem fires onPageSelected, which moves the cursor and recolours the tabs.
            viewContent.setCurrentItem(index);
        }
    }

    /**
     * Target x is the tab's left minus offSet when moving to a lower index, and minus offSet1
     * otherwise. Example: tab left 300, offSet 10. Moving from tab 2 to tab 1 gives 290; moving
     * from tab 0 to tab 1 gives 296. currentIndex is updated before the listener is called.
     */
    private void tabChagenCursor(int index) {
        View tView = viewMap.get(index);
        int nextLeft = tView.getLeft();
        if (index < currentIndex) {
            nextLeft = nextLeft - offSet;
        } else {
            nextLeft = nextLeft - offSet1;
        }
        moveCursor(nextLeft);
        currentIndex = index;
        if (tabChangeListener != null) {
            tabChangeListener.tabIndex(index);
        }
    }

    /**
     * The selected tab gets white text and a "_p" background, and the others get c_0890ce text and
     * an "_n" background. Key 0 uses the left drawables and every other key uses the right ones.
     */
    private void titleColorChange(int index) {
        TextView tView;
        for (Map.Entry<Integer, View> map : viewMap.entrySet()) {
            View viewTitle = map.getValue();
            tView = (TextView) viewTitle.findViewById(R.id.nmTitle);
            if (map.getKey() == index) {
                tView.setTextColor(Color.WHITE);
                if (map.getKey() == 0) {
                    viewTitle.setBackgroundResource(R.drawable.tab_left_p);
                } else {
                    viewTitle.setBackgroundResource(R.drawable.tab_right_p);
                }
            } else {
                String colorString = context.getResources().getString(R.color.c_0890ce);
                tView.setTextColor(Color.parseColor(colorString));
                if (map.getKey() == 0) {
                    viewTitle.setBackgroundResource(R.drawable.tab_left_n);
                } else {
                    viewTitle.setBackgroundResource(R.drawable.tab_right_n);
                }
            }
        }
    }

    /**
     * Animates from the previous translation to the new one over 300 ms. The animation does not
     * move the view's layout, so setFillAfter is what keeps the cursor at the end point.
     * currentPosition is stored as the start for the next move.
     */
    private void moveCursor(int lastCursorPosition) {
        Animation animation = new TranslateAnimation(currentPosition, lastCursorPosition, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
        currentPosition = lastCursorPosition;
    }

    /**
     * Sizes the cursor from the laid-out strip. leftMargin is the strip's left plus 4, height is
     * the strip's height minus 8, and width is the width_100 dimension plus offSet. The cursor is
     * made visible afterwards.
     */
    public void setCursorWidth() {
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        offSet = subTitleLayout.getChildAt(0).getLeft();
        lParams.leftMargin = subTitleLayout.getLeft() + offSet1;

        lParams.height = subTitleLayout.getHeight() - 8;
        lParams.width = context.getResources().getDimensionPixelOffset(R.dimen.width_100) + offSet;
        cursor.setLayoutParams(lParams);
        if (cursor.getVisibility() != View.VISIBLE) {
            cursor.setVisibility(View.VISIBLE);
        }
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * tabIndex receives the newly selected index after each page selection.
     */
    public interface TabChangeListener {
        void tabIndex(int index);
    }
}
