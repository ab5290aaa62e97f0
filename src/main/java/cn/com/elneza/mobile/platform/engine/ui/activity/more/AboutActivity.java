/*
 * Shows an about screen. init sets the title view, fills the version label from AndroidInfoUtils,
 * and routes title and contact clicks to the shared onClick, which opens the phone dialer or
 * closes the screen. The views are looked up in the layout that createView supplies, and both the
 * back-key path and the back-button id end in finish().
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AboutActivity extends CommonActivity implements
        View.OnClickListener{

	private TextView topTileLeft;
	
    private TextView myTv;

    @Override
    public void init(EngineActivityData mData)throws EngineCommonException {
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_about_19e, R.drawable.more_title);
        topTileLeft.setOnClickListener(this);
        TextView versionTv = (TextView) findViewById(R.id.about_19e_version);
        versionTv.setText( String.format(AndroidInfoUtils.getVersionName(this)) );
        myTv = (TextView) findViewById(R.id.about_19e_contact_way_id);
        myTv.setOnClickListener(this);
   
    }
    
    @Override
    public Integer createView() {
        return R.layout.about;
    }

    @Override
    public void onBackPressed(EngineActivityData mData)throws EngineCommonException {
        finish();
    }
  
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
           // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
           // so no call permission is needed here.
           case R.id.about_19e_contact_way_id:
               //拨打电话
               Intent intent = new Intent(Intent.ACTION_DIAL,
                                                                                            Uri.parse("tel:400-000-0000"));
               startActivity(intent);
               break;
           // Ids other than these two fall through with no action.
           case R.id.safe_check_back_button:
               finish();
               break;
        }
    }

}
