/*
 * Shows two on/off switches and a red marker for the run-icon setting, all backed by boolean
 * preferences. init binds both switches to stateChange, turns on automatic toggling, restores
 * their saved states and calls updateView. Each toggle writes a flag false, refreshes the marker
 * and saves the new position. The marker follows only RUN_STATE_IS_NEW, which defaults to true, so
 * it stays visible until the run-icon switch is first changed.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.Switch;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SettingActivity extends CommonActivity implements View.OnClickListener, Switch.SwitchChangeListener {

	private TextView topTileLeft;
	
    private Switch runIconSwitch;

    private Switch yuyinStateSwitch;

    private TextView backButton;

    private TextView buttonTv;

    /**
     * Preference keys. RUN_STATE_IS_NEW drives the red marker; the other two hold switch
     * positions.
     */
    public static final String RUN_STATE_ICON = "runStateIcon";
    public static final String RUN_STATE_IS_NEW = "runIconIsNew";
    public static final String YUNYIN_STATE_INCON = "YunyinStateIcon";
    
    private ImageView runIconRedPoint;

    @Override
    public void init(EngineActivityData mData)throws EngineCommonException {
        topTileLeft = topTitleLeftTextAndDrawing(R.string.setting, R.drawable.more_title);
        topTileLeft.setOnClickListener(this);
        buttonTv = (TextView) findViewById(R.id.button_tv);
        buttonTv.setText(R.string.run_bar_show_icon);
        runIconSwitch = (Switch) findViewById(R.id.run_icon_switch);
        yuyinStateSwitch = (Switch) findViewById(R.id.yuyin_state_switch);
        // 设置
        runIconSwitch.setSwitchChangeListener(this);
        yuyinStateSwitch.setSwitchChangeListener(this);
        runIconSwitch.setAutoChange();
        yuyinStateSwitch.setAutoChange();
        // getState falls back to false, so the run-icon switch starts off when nothing is saved.
        // The YUNYIN_STATE_INCON switch falls back to true.
        runIconSwitch.setOn(getState(RUN_STATE_ICON));
        yuyinStateSwitch.setOn(getDataStoreManager().getBooleanFromPerference(YUNYIN_STATE_INCON,
                true));
        
        runIconRedPoint = (ImageView)findViewById(R.id.red_point);
        updateView();
    }

    private void updateView() {
        // Defaults to true, so the marker shows until stateChange writes this flag false.
        boolean runIconIsNew = dataManager.getBooleanFromPerference(RUN_STATE_IS_NEW, true);
        if (runIconIsNew) {
            runIconRedPoint.setVisibility(View.VISIBLE);
        } else {
            runIconRedPoint.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onBackPressed(EngineActivityData mData)throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.setting;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        int id = view.getId();
        // Only the safe_check_back_button id closes the screen; any other id does nothing.
        switch (id) {
            case R.id.safe_check_back_button:
                finish();
                break;
        }
    }

    @Override
    public void stateChange(int viewId, boolean isOn) {
        switch (viewId) {
            case R.id.yuyin_state_switch:
                // Writes false under YUNYIN_STATE_INCON through dataManager; saveState then writes
                // isOn under the same key through getDataStoreManager(). The updateView call here
                // reads only RUN_STATE_IS_NEW.
                dataManager.setSharedPreference(YUNYIN_STATE_INCON, false);
                updateView();
                saveState(YUNYIN_STATE_INCON, isOn);
                break;
            case R.id.run_icon_switch:
                // Clearing RUN_STATE_IS_NEW before updateView is what hides the red marker on the
                // first toggle.
                dataManager.setSharedPreference(RUN_STATE_IS_NEW, false);
                updateView();
                saveState(RUN_STATE_ICON, isOn);
                break;
        }
    }

    private void saveState(String name, boolean value) {
        getDataStoreManager().setSharedPreference(name, value);
    }

    private boolean getState(String name) {
        return getDataStoreManager().getBooleanFromPerference(name, false);
    }

}
