/*
 * A horizontal row of five amount choices, each an image button with a text label, that acts as a
 * single-choice picker. The constructors inflate the layout and call init. init fills the button,
 * label and color arrays that every other method indexes, so none of them can run before it. A
 * tap, or a call to setTextandImageColor, highlights one position, resets the other four and
 * passes that position's label text to the registered listener.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 
 * @Description 免密设置金额
 *
 **/
public class WithoutPawPaySetMoney extends LinearLayout{
    /**
     * Every array here is indexed 0 to 4. An array passed to setMoneyValue with fewer than five
     * entries throws when the labels are applied.
     */
    private static final int COUNT = 5;
    private LayoutInflater inflater;
    private ImageButton[] mImageButton;
    private int[] mImageButtonId;
    private TextView[] mTextView;
    private String[] mTextViewValue ={"100","200","300","500","不限"};
    /**
     * Starting text colors, with only position 1 in the selected color. This pattern is applied
     * again whenever the labels are reset.
     */
    private int[] mTextViewColor;
    
    private TextView mNameTextView;//设置总的布局标题
    private int layoutId;
    private int defaultColor;
    private int selectColor;
    //设置金额的监听器
    private OnClickImageButtonListener mOnClickImageButtonListener;
    
    /**
     * Receives the label text of the chosen position, such as "500" or the last, non-numeric
     * label, rather than a parsed number.
     */
    public interface OnClickImageButtonListener{
        public void ClickImageButton(String vaule);
    }
    
    public WithoutPawPaySetMoney(Context context) {
        super(context);
        layoutId = R.layout.without_pawpay_setmoney_layout;
        init(context);
    }
    
    public WithoutPawPaySetMoney(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the layout resource from the first styleable attribute and falls back to the
        // default layout. The finally block recycles the TypedArray even if reading fails.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WithoutPawPaySetMoney, 0,0);
        try {
            layoutId = typedArray.getResourceId(0, R.layout.without_pawpay_setmoney_layout);
        } finally {
            typedArray.recycle();
        }
        init(context);
    }
    /**
     * 
     * @param rowName
     * 设置行的名字
     */
    public void setRowName(String rowName){
        mNameTextView.setText(rowName);
    }
    
    /**
     * 
     * @param context
     * 初始化并设置颜色
     */
    public void init(Context context){
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children are added to this LinearLayout and inflate
        // returns this view as the root.
        View view = inflater.inflate(layoutId, this, true);
        selectColor = context.getResources().getColor(R.color.without_pawpay_text_choosed);
        defaultColor=context.getResources().getColor(R.color.without_pawpay_text_nochoos);
        mTextViewColor = new int[]{defaultColor, selectColor, defaultColor, defaultColor, defaultColor};
        if (view != null) {
            initImageButton(view);
            initTextView(view);
        }
        // The title view is looked up after the arrays, and setRowName depends on it.
        mNameTextView = (TextView) view.findViewById(R.id.without_pawpay_text);
    }

    private void initImageButton(View view) {
        mImageButtonId = new int[COUNT];
        mImageButtonId[0]=R.drawable.without_pawpay_setmoney_layout_choosed1;
        mImageButtonId[1]=R.drawable.without_pawpay_setmoney_layout_choosed2;
        mImageButtonId[2]=R.drawable.without_pawpay_setmoney_layout_choosed3;
        mImageButtonId[3]=R.drawable.without_pawpay_setmoney_layout_choosed4;
        mImageButtonId[4]=R.drawable.without_pawpay_setmoney_layout_choosed5;
        mImageButton = new ImageButton[COUNT];

        mImageButton[0] = (ImageButton) view.findViewById(R.id.without_pawpay_setmoney_layout_image_0);
        mImageButton[1] = (ImageButton) view.findViewById(R.id.without_pawpay_setmoney_layout_image_1);
        mImageButton[2] = (ImageButton) view.findViewById(R.id.without_pawpay_setmoney_layout_image_2);
        mImageButton[3] = (ImageButton) view.findViewById(R.id.without_pawpay_setmoney_layout_image_3);
        mImageButton[4] = (ImageButton) view.findViewById(R.id.without_pawpay_setmoney_layout_image_4);
        for(int i=0;i<COUNT;i++){
           // The anonymous listener captures this final copy of the loop index.
           final int tempI=i;
           mImageButton[i].setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // One pass both marks the tapped position and clears the other four, so exactly
                // one choice stays highlighted. Only the tapped position notifies the listener.
                for (int j=0;j<COUNT;j++){
                    if (tempI==j) {
                        mImageButton[j].setBackgroundResource(mImageButtonId[j]);
                        mTextView[j].setTextColor(selectColor);
                        if(mOnClickImageButtonListener !=null){
                            mOnClickImageButtonListener.ClickImageButton(mTextViewValue[j]);
                        }
                    }else{
                        mImageButton[j].setBackgroundResource(R.drawable.without_pawpay_setmoney_layout_nochoose);
                        mTextView[j].setTextColor(defaultColor);
                    }
                }
            }
        });
        }
    }
    
    /**
     * 
     * @param position
     * 第几个按钮选中
     */
    public void setTextandImageColor(int position){
        // Does the same as a tap but can be called from code, and it also notifies the listener. A
        // position outside 0 to 4 clears all five and makes no callback.
        for (int j=0;j<COUNT;j++){
            if (position==j) {
                mImageButton[j].setBackgroundResource(mImageButtonId[j]);
                mTextView[j].setTextColor(selectColor);
                if(mOnClickImageButtonListener !=null){
                    mOnClickImageButtonListener.ClickImageButton(mTextViewValue[j]);
                }
            }else{
                mImageButton[j].setBackgroundResource(R.drawable.without_pawpay_setmoney_layout_nochoose);
                mTextView[j].setTextColor(defaultColor);
            }
        }
    }
    
    /**
     * A null argument is ignored. Otherwise the new array replaces the labels, and the text colors
     * go back to the starting pattern, which can differ from the current selection.
     */
    public void setMoneyValue(String[] value){
        if (value!=null) {
            mTextViewValue=value;
            initTextViewValue(mTextViewValue);
        }
    }
    
    private void initTextView(View view) {
        mTextView = new TextView[COUNT];
        mTextView[0] = (TextView) view.findViewById(R.id.without_pawpay_setmoney_layout_value_0);
        mTextView[1] = (TextView) view.findViewById(R.id.without_pawpay_setmoney_layout_value_1);
        mTextView[2] = (TextView) view.findViewById(R.id.without_pawpay_setmoney_layout_value_2);
        mTextView[3] = (TextView) view.findViewById(R.id.without_pawpay_setmoney_layout_value_3);
        mTextView[4] = (TextView) view.findViewById(R.id.without_pawpay_setmoney_layout_value_4);
        initTextViewValue(mTextViewValue);
    }
    
    /**
     * Colors come from mTextViewColor, not from the current selection.
     */
    private void initTextViewValue(String[] mTextValue){
        for(int i=0;i<COUNT;i++){
            mTextView[i].setText(mTextValue[i]);
            mTextView[i].setTextColor(mTextViewColor[i]);
        }
     }
    
    /**
     * 设置金额窗口的监听器
     * @param onClickImageButtonListener
     */
    public void setOnClickImageButtonListener (OnClickImageButtonListener onClickImageButtonListener) {  
        // Only one listener is held: a new one replaces the old, and null stops all callbacks.
        mOnClickImageButtonListener = onClickImageButtonListener;  
     } 

}
