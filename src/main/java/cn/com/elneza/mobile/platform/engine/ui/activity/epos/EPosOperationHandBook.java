/*
 * Shows a swipeable guide of five step images followed by a last page whose button opens
 * EposTakeActivity. initWedgits builds all six page views up front and keeps them in pagers. It
 * also adds one indicator dot per page to pointGroup. The inner adapter serves views from that
 * same list, and the page-change listener calls setImageBackground so the highlighted dot follows
 * the current page. The activity registers itself with the application during setup, and the enter
 * button clears that registered set after starting the next screen, forwarding the eposBindInfo
 * extra it received.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class EPosOperationHandBook extends BankAutoDeductBaseActivity implements View.OnClickListener {

  private LinearLayout pointGroup;

  private ViewPager viewPager;

  /**
   * One indicator per entry in pagers, at the same index; it is sized from pagers.size(), so every
   * page must be added to pagers before this array is allocated.
   */
  private ImageView[] dots;

  /**
   * Page views in display order, built once in initWedgits and shared with the adapter, so its
   * size is both the page count and the dot count.
   */
  private List<View> pagers;

  private ViewPagerAdapter adapter;

  /**
   * Enter button of the last page, found in that page's inflated view because the page is not yet
   * attached to the activity layout.
   */
  private Button mButton;
  @Override public Integer getLayoutResourceId() {
    return R.layout.activity_guide;
  }

  @Override public void initWedgits(View view) {
    BaseApplication myApplication = (BaseApplication) getApplication();
    // Registers this screen with the application so the clearChargesActivitys call in backHomePage
    // covers it too.
    myApplication.addchargeActivitie(this);
    pagers = new ArrayList<>();
    // Each step page inflates the same layout and only swaps the image, giving five pages for step
    // images 1 to 5.
    View page01 = View.inflate(this, R.layout.activity_guide_first, null);
    ImageView imageView001 = (ImageView) page01.findViewById(R.id.imagev);
    imageView001.setImageResource(R.drawable.epos_step_1);
    pagers.add(page01);
    View page02 = View.inflate(this, R.layout.activity_guide_first, null);
    ImageView imageView002 = (ImageView) page02.findViewById(R.id.imagev);
    imageView002.setImageResource(R.drawable.epos_step_2);
    pagers.add(page02);
    View page03 = View.inflate(this, R.layout.activity_guide_first, null);
    ImageView imageView003 = (ImageView) page03.findViewById(R.id.imagev);
    imageView003.setImageResource(R.drawable.epos_step_3);
    pagers.add(page03);
    View page04 = View.inflate(this, R.layout.activity_guide_first, null);
    ImageView imageView004 = (ImageView) page04.findViewById(R.id.imagev);
    imageView004.setImageResource(R.drawable.epos_step_4);
    pagers.add(page04);
    View page05 = View.inflate(this, R.layout.activity_guide_first, null);
    ImageView imageView005 = (ImageView) page05.findViewById(R.id.imagev);
    imageView005.setImageResource(R.drawable.epos_step_5);
    pagers.add(page05);
    // The last page uses a different layout that holds the enter button; adding it makes
    // pagers.size() equal 6.
    View page_four = View.inflate(this, R.layout.activity_guide_four, null);

    mButton = (Button) page_four.findViewById(R.id.activity_guide_four_enter_button);
    mButton.setOnClickListener(this);

    pagers.add(page_four);
    // Container and pager come from the activity layout given by getLayoutResourceId, unlike the
    // page views above.
    pointGroup = (LinearLayout) findViewById(R.id.activity_guide_point_container);
    viewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
    dots = new ImageView[pagers.size()];
    ImageView imageView;
    for(int i = 0; i < pagers.size(); i++) {
      imageView = new ImageView(this);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      imageView.setLayoutParams(layoutParams);
      // Page 0 is shown first, so only its dot starts selected; with 6 pages, dots[0] is selected
      // and dots[1] to dots[5] are normal.
      if(i == 0) {
        imageView.setBackgroundResource(R.drawable.guide_point_selected);
      }else {
        imageView.setBackgroundResource(R.drawable.guide_point_normal);
      }
      dots[i] = imageView;
      pointGroup.addView(imageView);
    }

    adapter = new ViewPagerAdapter();
    viewPager.setAdapter(adapter);
    // Only onPageSelected does work: it keeps the dot highlight in step with the page after every
    // swipe.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        setImageBackground(position);
      }

      @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override public void onPageScrollStateChanged(int arg0) {
      }
    });

    addListener();
    initData();
  }

  @Override public View.OnClickListener getBackClickListener() {
    return null;
  }

  @Override public Integer getBackImageId() {
    return R.drawable.backsingle;
  }

  @Override public String getBackTitle() {
    return "操作手册";
  }



  @Override public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
    finish();
  }

  private void addListener() {

  }

  private void initData() {

  }

  @Override public void onClick(View v) {
    NBSEventTrace.onClickEvent(v);
    Intent eposTakeint;
    switch (v.getId()) {
      case R.id.activity_guide_four_enter_button:
        eposTakeint=new Intent(this,EposTakeActivity.class);
        // The bind info received by this screen is forwarded unchanged to the next one under the
        // same key.
        eposTakeint.putExtra("eposBindInfo",getIntent().getSerializableExtra("eposBindInfo"));
        startActivity(eposTakeint);
        // Runs after startActivity, so the new screen is already launched when the registered
        // screens, this one included, are cleared.
        backHomePage();
        break;
    }
  }

  private void backHomePage() {
    BaseApplication myApplication = (BaseApplication) getApplication();
    myApplication.clearChargesActivitys();
  }


  /**
   * Serves the prebuilt views from pagers; the view itself is the key object, so isViewFromObject
   * is an identity check.
   */
  private class ViewPagerAdapter extends PagerAdapter{

    @Override public int getCount() {
      return pagers.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      container.addView(pagers.get(position));
      return pagers.get(position);
    }

    @Override public int getItemPosition(Object object) {
      return pagers.indexOf(object);
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the view by position from the container only; it stays in pagers and is added
      // again if that page is instantiated later.
      container.removeView(pagers.get(position));
    }
  }


  /**
   * Marks exactly the dot whose index equals selectItems; for selectItems 3 of 6, dots[3] becomes
   * selected and the other five normal, and an index outside 0 to 5 leaves every dot normal.
   */
  private void setImageBackground(int selectItems) {
    try {

      for (int i = 0; i < dots.length; i++) {
        if (selectItems == i) {

          dots[i].setBackgroundResource(R.drawable.guide_point_selected);
        } else {

          dots[i].setBackgroundResource(R.drawable.guide_point_normal);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void requestSuccess(ResultBean result) throws EngineCommonException {
    super.requestSuccess(result);
    hiddenProgressDialog();
    // Only a result with dispatch code 060200, a non-null result map and command code 3 is
    // inspected; a status other than "0" shows the returned desc as a toast, while status "0"
    // shows nothing.
    if ("060200".equals(result.getDispCode())&&result.getResultMap()!=null){
      String errcode=result.getResultMap().get("status");
      String desc=result.getResultMap().get("desc");
      if("3".equals(result.getCmdCode())){
        if(!"0".equals(errcode)){
          showToast(desc);
        }
      }
    }
  }

  @Override public void requestFail(ResultBean result) throws EngineCommonException {
    super.requestFail(result);
    hiddenProgressDialog();
  }
}
