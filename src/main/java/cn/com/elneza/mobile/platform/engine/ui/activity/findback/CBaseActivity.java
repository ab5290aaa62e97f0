/*
 * Base screen for the find-back flow. init looks up the title button and the right title view in
 * the shared activity_findback_base layout and makes the title button a back button. It then calls
 * the subclass's initLayout, which inflates its own content beneath the title through
 * setTitleAndContentLayoutId. Subclasses that override onClick call super.onClick first so the
 * back button keeps working. The class also holds helpers for signed image URLs and async loading,
 * ID card and photo path checks, a camera or gallery chooser, bank logo lookup, masking and JSON
 * formatting. It also hides the soft keyboard when a touch lands outside the focused EditText.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.findback;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AsyncImageLoader;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.ui.utils.IdcardValidator;
import cn.com.elneza.mobile.platform.engine.ui.utils.PowerUtils;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

/**
 * app 基础页面
 * 包含事件：回退按钮点击事件
 * 其他app页面只需继承该页面获得基础功能 如需设置修改标题及内容Layout，只需重写initLayout()在其中引用setTitleAndContentLayoutId方法即可
 */
public abstract class CBaseActivity extends CommonActivity implements View.OnClickListener {
    protected Button titleBtn;
    protected TextView titleRightV;

    /**
     * Called at the end of init after titleBtn is assigned, so subclasses can inflate their
     * content and look up their own views here.
     */
    public abstract void initLayout();
    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        titleBtn = (Button) this.findViewById(R.id.bank_auto_deduct_upload_title_left_text);
        titleRightV = (TextView) this.findViewById(R.id.title_right_view);
        titleBtn.setOnClickListener(this);
        // Must run after titleBtn is found, because setTitleAndContentLayoutId walks up from
        // titleBtn's parents.
        initLayout();
    }

    /**
     * 设置标题及页面布局
     *
     * @param title
     * @param layoutId
     */
    public void setTitleAndContentLayoutId(String title, int layoutId) {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // Content goes into the title button's grandparent, so it is attached to the container
        // that holds the title bar, not to the bar itself. A layout change that moves the button
        // would change where the content lands.
        ViewGroup viewGroup = (ViewGroup) titleBtn.getParent().getParent();
        layoutInflater.inflate(layoutId, viewGroup);
        titleBtn.setText(title);
    }

    /**
     * 异步加载图片
     *
     * @param iv
     * @param imageUrl
     */
    public void asyncShowImage(final ImageView iv, final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String url;
            // Any value starting with http, https included, is used as a full URL. Other values
            // are treated as image ids and turned into a signed download URL with small set to 1.
            if (imageUrl.startsWith("http")) {
                url = imageUrl;
            } else {
                url = getImgUrl(imageUrl, "1");
            }
            AsyncImageLoader.getInstance().loaDrawable(url, new AsyncImageLoader.ImageCallBack() {
                @Override
                public void imageLoaded(Bitmap imageDrawable) {
                    // A failed load gives null and leaves the image view's current picture
                    // unchanged.
                    if (imageDrawable != null) {
                        iv.setImageBitmap(imageDrawable);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        this.finish();
    }


    @Override
    public Integer createView() {
        return R.layout.activity_findback_base;
    }

    /**
     * 点击事件
     * 回退按钮
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.bank_auto_deduct_upload_title_left_text:
                hideSoftInput(view.getWindowToken());
                this.finish();
                break;
        }
    }

    /**
     * Builds the query from imgid, small and a millisecond timestamp, signs that exact string with
     * a keyed MD5 digest, and appends the digest as verify. Changing the order or spelling of the
     * parameters therefore changes the signature.
     */
    private String getImgUrl(String imgId, String small) {
        String imgWebUrl = this.getResources().getString(R.string.str_image_service_download_url);
        StringBuffer args = new StringBuffer();
        args.append("imgid=").append(imgId);
        args.append("&small=").append(small);
        args.append("&ts=").append(System.currentTimeMillis());
        String appInitKey = "123456789";
        String verify = MD5.getKeyedDigest(args.toString(), "MD5", appInitKey, "UTF-8");
        String imgUrl = imgWebUrl + "?" + args + "&verify=" + verify;
        return imgUrl;
    }

    /**
     * 身份证号验证
     * 验证输入框
     */
    public String checkIdCard(String str_idCard) {
        // Returns null when the number passes. Otherwise it returns prompt text: entry 0 of the
        // prompt array for a null or empty value, and entry 1 when the validator rejects the
        // number.
        String promptInfo = null;
//		验证身份证号是否为空
        if (TextUtils.isEmpty(str_idCard)) {
            promptInfo = getString(PowerUtils.PromptInfo.identity_card_number[0]);
        } else {
//			验证身份证号是否合法
            IdcardValidator idcardValidator = new IdcardValidator();
            boolean isIdcard = idcardValidator.isValidatedAllIdcard(str_idCard);
            if (!isIdcard) {
                promptInfo = getString(PowerUtils.PromptInfo.identity_card_number[1]);
            }
        }
        return promptInfo;
    }

    /**
     * 弹出是否拍照或从相册里选择照片的
     */
    public void showChoseDialog(final int id) {
        try {
            ActionSheetDialog dialog = new ActionSheetDialog(this);
            dialog.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {
                @Override
                public void onClick(int index) {
                    // Index 0 opens the camera with a new photo name and index 1 opens the
                    // gallery, with id passed through unchanged to either call; any other index
                    // does nothing.
                    switch (index) {
                        case 0:
                            openCarema(getPhotoName(), id);
                            break;
                        case 1:
                            openGallery(id);
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkPhotoFormat(String path) {
        boolean isTure = false;
        if (!TextUtils.isEmpty(path)) {
            // Suffixes are compared case-sensitively against the listed spellings, so x.JPG passes
            // but x.Jpg fails and shows the format toast. A null or empty path shows a different
            // toast.
            if (path.endsWith("jpg") || path.endsWith("gif")
                    || path.endsWith("JPEG") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("JPG") || path.endsWith("GIF") || path.endsWith("PNG")) {
                isTure = true;
            } else {
                showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
                isTure = false;
            }
        } else {
            isTure = false;
            showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
        }
        return isTure;
    }


    /**
     * 得到银行logo
     */
    @Override
    public Integer getBankPicUri(String bankCode) {
        // Codes must match exactly, including case. A null, empty or unknown code falls through to
        // the no-picture drawable.
        if (!TextUtils.isEmpty(bankCode)) {
            if ("POSTGC".equals(bankCode)) {
                //邮政储蓄
                return R.drawable.bank_autoeduct_postgc;
            } else if ("PAB".equals(bankCode)) {
                //平安银行
                return R.drawable.bank_autoeduct_pab;
            } else if ("BOC".equals(bankCode)) {
                //中国银行
                return R.drawable.bank_autoeduct_boc;
            } else if ("CCB".equals(bankCode)) {
                //建设银行
                return R.drawable.bank_autoeduct_ccb;
            } else if ("COMM".equals(bankCode)) {
                //交通银行
                return R.drawable.bank_autoeduct_comm;
            } else if ("ICBC".equals(bankCode)) {
                //工商银行
                return R.drawable.bank_autoeduct_icbc;
            } else if ("ABC".equals(bankCode)) {
                //农业银行
                return R.drawable.bank_autoeduct_abc;
            } else if ("CEB".equals(bankCode)) {
                //光大银行
                return R.drawable.bank_autoeduct_ceb;
            } else if ("SPDB".equals(bankCode)) {
                //浦发银行
                return R.drawable.bank_autoeduct_spdb;
            } else if ("BOB".equals(bankCode)) {
                //北京银行
                return R.drawable.bank_autoeduct_bob;
            } else if ("BOS".equals(bankCode)) {
                //上海银行
                return R.drawable.bank_autoeduct_bos;
            } else if ("CIB".equals(bankCode)) {
                //兴业银行
                return R.drawable.bank_autoeduct_cib;
            } else if ("CITIC".equals(bankCode)) {
                //中信银行
                return R.drawable.bank_autoeduct_citic;
            } else if ("CMB".equals(bankCode)) {
                // 招商银行
                return R.drawable.bank_autoeduct_cmb;
            } else if ("CMBC".equals(bankCode)) {
                //中国民生银行
                return R.drawable.bank_autoeduct_cmbc;
            } else if ("GDB".equals(bankCode)) {
                //广发银行
                return R.drawable.bank_autoeduct_gdb;
            } else if ("HXB".equals(bankCode)) {
                //华夏银行
                return R.drawable.bank_autoeduct_hxb;
            }
        }
        return R.drawable.bank_autoeduct_nopic;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the touch-down of a gesture is checked, and the event is always passed on, so the
        // tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false whenever the focused view is missing or is not an EditText, so the
        // keyboard is left alone in those cases.
        if (v != null && (v instanceof EditText)) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            int[] l = {0, 0};
            // 得到输入框在窗口中上下左右的位置
            v.getLocationInWindow(l);
            // Bounds are taken in window coordinates and compared with strict inequalities, so a
            // tap exactly on the edge counts as outside and hides the keyboard.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                // 点击其他区域
                return true;
            }
        }
        return false;
    }

    public String xxxxString(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            // Characters at indexes 3 to 6 are replaced with asterisks, e.g. 13812345678 becomes
            // 138****5678 and abcde becomes abc**. A null value throws.
            if (2 < i && i < 7) {
                sb.append("*");
            } else {
                sb.append(value.charAt(i));
            }
        }
        return sb.toString();
    }

    public String formatJsonString(Map<String, String> maps) {
        String clientJson;
        clientJson = NBSJSONObjectInstrumentation.toString(new JSONObject(maps));
        // Removes the quotes the JSON encoder puts before a leading [ and after a trailing ], so
        // the value [1,2] under key k comes out as "k":[1,2]. It then deletes every backslash,
        // including those the encoder adds before slashes and quotes.
        clientJson = clientJson.replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\\\\", "");
        return clientJson;
    }

    @Override
    public boolean requestHttp(RequestBean requestBean) {
        return super.requestHttp(requestBean);
    }
}
