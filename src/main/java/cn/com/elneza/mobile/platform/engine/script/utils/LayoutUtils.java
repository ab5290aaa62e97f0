/*
 * Factories that turn a parsed attribute map into engine widgets. Each one constructs its widget
 * with the Context and, when the map has an "appid" key, passes that value to setAppidForWidget.
 * It then hands the whole map to initAttribute and returns the concrete widget type. The map must
 * not be null, because get is called on it before anything else. getSeparator differs: it builds a
 * plain ImageView with a fixed drawable and ignores any map.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.view.widget.AsyncImageView;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ButtonWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.CheckBoxWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ComboBox;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ContactButton;
import cn.com.elneza.mobile.platform.engine.script.view.widget.InputBox;
import cn.com.elneza.mobile.platform.engine.script.view.widget.Label;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ListWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.MultiText;
import cn.com.elneza.mobile.platform.engine.script.view.widget.PickerInputBox;
import cn.com.elneza.mobile.platform.engine.script.view.widget.RadioButtonWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.RadioGroupWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.RelativeRoot;
import cn.com.elneza.mobile.platform.engine.script.view.widget.RelativeWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.RowWidget;
import cn.com.elneza.mobile.platform.engine.script.view.widget.Scroll;
import cn.com.elneza.mobile.platform.engine.script.view.widget.TimerButton;
import cn.com.elneza.mobile.platform.engine.script.view.widget.TimerProgressDialog;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ViewWidget;
import cn.brivavex.e.store.R;

import java.util.Map;

public class LayoutUtils {
    /**
     * Despite its name, it returns a ViewWidget; the Scroll widget comes from getScroll instead.
     */
    public static ViewWidget getScrollRootView(Context context, Map<String, String> attribute) {
        ViewWidget view = new ViewWidget(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;

    }
    /**
     * Builds a RelativeRoot, a different class from the RelativeWidget built by getRelativeLayout.
     */
    public static RelativeRoot getRelativeRootView(Context context, Map<String, String> attribute) {
        RelativeRoot view = new RelativeRoot(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;

    }
    /**
     * Builds a Label. The appid step runs before initAttribute, and a map without "appid" skips
     * that call entirely.
     */
    public static Label getLabelView(Context context, Map<String, String> attribute) {
        Label view = new Label(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }

    /**
     * Builds a RowWidget. The map reference itself goes to initAttribute, with no copy made here.
     */
    public static RowWidget getRowView(Context context, Map<String, String> attribute) {
        RowWidget view = new RowWidget(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }

    /**
     * Builds an InputBox with the same appid-then-initAttribute order, with the appid check on one
     * line.
     */
    public static InputBox getInputBox(Context context, Map<String, String> attribute) {
        InputBox view = new InputBox(context);
        if (attribute.get("appid") != null) view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }

    /**
     * Builds a ButtonWidget. The Context is passed straight to the constructor with no check here.
     */
    public static ButtonWidget  getButton(Context context, Map<String, String> attribute) {
        ButtonWidget  view = new ButtonWidget (context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a TimerButton, a separate class from ButtonWidget, so the timer variant comes only
     * from this factory.
     */
    public static TimerButton getTimerButton(Context context, Map<String, String> attribute) {
        TimerButton view = new TimerButton(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a ContactButton and returns the concrete type, so callers need no cast.
     */
    public static ContactButton getContactButton(Context context, Map<String, String> attribute) {
        ContactButton view = new ContactButton(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a Scroll, the class that getScrollRootView does not use.
     */
    public static Scroll getScroll(Context context, Map<String, String> attribute) {
        Scroll view = new Scroll(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a MultiText from the attribute map in the shared order.
     */
    public static MultiText getMultiText(Context context, Map<String, String> attribute) {
        MultiText view = new MultiText(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a RadioGroupWidget; the RadioButtonWidget type comes separately from getRadioButton.
     */
    public static RadioGroupWidget getRadioGroup(Context context, Map<String, String> attribute) {
        RadioGroupWidget view = new RadioGroupWidget(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a TimerProgressDialog the same way, with the Context as its only constructor
     * argument.
     */
    public static TimerProgressDialog getTimerProgressDialog(Context context, Map<String, String> attribute) {
        TimerProgressDialog view = new TimerProgressDialog(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a RadioButtonWidget from its own attribute map.
     */
    public static RadioButtonWidget getRadioButton(Context context, Map<String, String> attribute) {
        RadioButtonWidget view = new RadioButtonWidget(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    
    /**
     * Builds a ComboBox from the attribute map.
     */
    public static ComboBox getComboBox(Context context, Map<String, String> attribute) {
        ComboBox view = new ComboBox(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a ListWidget; initAttribute receives the full map, including the appid key.
     */
    public static ListWidget getList(Context context, Map<String, String> attribute) {
        ListWidget view = new ListWidget(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a RelativeWidget, distinct from the RelativeRoot returned by getRelativeRootView.
     */
    public static RelativeWidget getRelativeLayout(Context context, Map<String, String> attribute) {
        RelativeWidget view = new RelativeWidget(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a CheckBoxWidget from the attribute map.
     */
    public static CheckBoxWidget getCheckBox(Context context, Map<String, String> attribute) {
        CheckBoxWidget view = new CheckBoxWidget(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }

    /**
     * 得到imageView 启用异步加载图片
     * @param attribute 属性集合
     */
    public static AsyncImageView getImageView(Context context, Map<String, String> attribute) {
        // Returns an AsyncImageView instead of a plain ImageView. No image source is set here
        // beyond what initAttribute reads from the map.
        AsyncImageView view = new AsyncImageView(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    /**
     * Builds a PickerInputBox from the attribute map.
     */
    public static PickerInputBox getPickerInputBox(Context context, Map<String, String> attribute) {
        PickerInputBox view = new PickerInputBox(context);
        if (attribute.get("appid") != null)
        view.setAppidForWidget(attribute.get("appid"));
        if (attribute != null)
            view.initAttribute(attribute);
        return view;
    }
    public static ImageView getSeparator(Context context){
        ImageView separator = new ImageView(context);
        separator.setBackgroundResource(R.drawable.actionbar_compat_separator);
        // Width 2 is in raw pixels, not dp, and FILL_PARENT makes the separator as tall as its
        // parent. The LinearLayout params mean it belongs in a LinearLayout.
        separator.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT));
        return separator;
    }
}
