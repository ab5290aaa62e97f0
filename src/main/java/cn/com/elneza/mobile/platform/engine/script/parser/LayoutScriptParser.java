/*
 * Builds an Android view tree from an XML layout file. makeView or makeRelativeRootView parses the
 * file with DOM and turns the top-level element into a root container. It then walks every
 * descendant depth-first, creating a widget through LayoutUtils for each recognised element name
 * and attaching it to its parent container. Row, RelativeWidget and Scroll containers are stored
 * by numeric id before their children are visited, so addViewPosition can find them from the
 * child's parent id attribute. Placement attributes and margins pass from pickUpRelativeAttribute
 * to addFormLayout through shared fields, not parameters, so a node's attributes must be read just
 * before it is attached. The registries returned by getViewType and getListBaseModule are never
 * cleared, so one parser instance accumulates across calls.
 */
package cn.com.elneza.mobile.platform.engine.script.parser;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.script.utils.LayoutUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.AsyncImageView;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayoutScriptParser {

    private Context context;
    /**
     * Put into every attribute map under the key "appid" by parserAttribute, before the node's own
     * attributes.
     */
    private String appid;
    // temp
    private Map<Integer, RowWidget> tempRow;
    /**
     * Like tempRow and tempScroll, this is keyed by the container's getId(). addViewPosition finds
     * a child's container by parsing the parent element's id attribute, so a lookup succeeds only
     * when that number equals the getId() used as the key.
     */
    private Map<Integer, RelativeWidget> tempRelative;
    private Map<Integer, Scroll> tempScroll;

    // ----------------------------------------------------------------
    private ViewWidget rootView;
    /**
     * Also overwritten with the looked-up Row each time a child is attached to a Row, so after
     * parsing it need not be the last Row created.
     */
    private RowWidget rowView;
    private RelativeWidget relativeLayout;
    private Scroll scrollView;
    private RelativeRoot relativeRoot;
    /**
     * RadioGroup children are not looked up by id: each one is added to whichever RadioGroup was
     * created most recently.
     */
    private RadioGroupWidget radioGroupWidget;
    // ----------------------------------------------------------------
    private Map<String, BaseModule> viewType;
    /**
     * Holds registered widgets in creation order, duplicates included, while viewType keeps only
     * the last widget for each "@" plus id key.
     */
    private List<BaseModule> listBaseModule;
    // ----------------------------------------------------------------
    private String layout_ofLeft;
    /**
     * These placement strings hold the values of the most recently picked-up node, null where that
     * node lacks the attribute, and addFormLayout consumes them for children of a RelativeWidget.
     */
    private String layout_ofRight;
    private String layout_ofAbove;
    private String layout_ofBelow;

    // parentLayout of top and bottom
    private String parent_top;
    private String parent_bottom;

    // parentLayout of left right center
    private String parent_left;
    private String parent_right;
    private String parent_center;

    // parentLayout of center_horizontal center_vertical
    private String parent_center_horizontal;
    private String parent_center_vertical;

    // value of Margin
    private int marginSubBottom = 0;
    /**
     * Margins carry over between nodes: pickUpRelativeAttribute writes one only when its attribute
     * is present and parses, and only resetRelativeLayoutAttribute sets them back to 0.
     */
    private int marginSubTop = 0;
    private int marginSubLeft = 0;
    private int marginSubRight = 0;

    /**
     * Only creates empty registries; nothing is parsed until makeView or makeRelativeRootView is
     * called.
     */
    public LayoutScriptParser(Context context, String appid) {
        this.context = context;
        this.appid = appid;

        tempRow = new HashMap<Integer, RowWidget>();
        tempRelative = new HashMap<Integer, RelativeWidget>();
        tempScroll = new HashMap<Integer, Scroll>();

        viewType = new HashMap<String, BaseModule>();
        listBaseModule = new ArrayList<BaseModule>();
    }

    /**
     * Every top-level element of the document becomes rootView, so with more than one the last one
     * wins. Any failure, including a non-numeric parent id, is caught here, and the result is then
     * null or a partly built tree.
     */
    public View makeView(String path, final String filename) {
        Document document = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Text nodes that remain still go through parserChildNode, where their "#text" name
            // matches no widget and they are skipped.
            factory.setIgnoringElementContentWhitespace(true);
            DocumentBuilder db = factory.newDocumentBuilder();
            document = db.parse(new File(path));

            // The document node's children can include comments and processing instructions next
            // to the root element, hence the element-type filter.
            NodeList nl = document.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                // The root is built whatever its tag name, but addViewPosition attaches children
                // to rootView only when that tag is "View".
                addRootView(node);
                if (node.hasChildNodes()) {
                    parserChildNode(node);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Toast needs a thread with a Looper, so this background thread prepares one and then
            // blocks in Looper.loop, staying alive after the message is shown.
            new Thread() {

                @Override
                public void run() {
                    Looper.prepare();
                    // For filename "home" the text is "home.xml " followed by the phraseError
                    // string resource.
                    Toast.makeText(context, new StringBuilder(String.valueOf(filename)).append(".xml ")
                            .append(context.getResources().getString(R.string.phraseError)).toString(),
                            Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }

            }.start();
        }
        return rootView;
    }

    /**
     * Same walk as makeView, but the top-level element becomes a RelativeRoot, children attach to
     * it only when that tag is "RelativeRoot", and failures are only logged, with no Toast.
     */
    public View makeRelativeRootView(String path) {
        Document document = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setIgnoringElementContentWhitespace(true);
            DocumentBuilder db = factory.newDocumentBuilder();
            document = db.parse(new File(path));

            NodeList nl = document.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                addRelativeRootView(node);
                if (node.hasChildNodes()) {
                    parserChildNode(node);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // relativeRoot is registered in viewType but, unlike rootView, is never added to
        // listBaseModule.
        return relativeRoot;
    }

    // 解析子节点
    private void parserChildNode(Node node) {
        NodeList nl = node.getChildNodes();
        Node subNode = null;
        for (int i = 0; i < nl.getLength(); i++) {
            subNode = nl.item(i);
            // The node is built and attached before its children are visited, so a Row,
            // RelativeWidget or Scroll is already in its temp map when its own children look it
            // up.
            makeView(subNode, subNode.getNodeName());
            if (subNode.hasChildNodes()) {
                parserChildNode(subNode);
            }
        }
    }

    // 按节点名装载模块
    private void makeView(Node node, String nodeName) {

        // Names match exactly and case-sensitively. Unrecognised elements create nothing, but
        // parserChildNode still visits their descendants. A known widget nested in one is created
        // and registered, but addViewPosition finds no matching parent name and attaches it
        // nowhere.
        if (nodeName.equals("Row")) {
            addRowView(node);
        } else if (nodeName.equals("Label")) {
            addLabelView(node);
        } else if (nodeName.equals("InputBox")) {
            addInputBox(node);
        } else if (nodeName.equals("Button")) {
            addButtonView(node);
        } else if (nodeName.equals("ComboBox")) {
            addComboBox(node);
        } else if (nodeName.equals("List")) {
            addListWidget(node);
        } else if (nodeName.equals("RelativeWidget")) {
            addRelativeWidget(node);
        } else if (nodeName.equals("CheckBox")) {
            addCheckBox(node);
        } else if (nodeName.equals("ImageView")) {
            addImageView(node);
        } else if (nodeName.equals("Separator")) {
            addSeparator(node);
        } else if (nodeName.equals("PickerInputBox")) {
            addPickerInputBox(node);
        } else if (nodeName.equals("TimerButton")) {
            addTimerButton(node);
        } else if (nodeName.equals("ContactButton")) {
            addContactButton(node);
        } else if (nodeName.equals("Scroll")) {
            addScrollView(node);
        } else if (nodeName.equals("MultiText")) {
            addMultiText(node);
        } else if (nodeName.equals("RadioGroup")) {
            addRadioGroup(node);
        } else if (nodeName.equals("RadioButton")) {
            addRadioButton(node);
        } else if (nodeName.equals("TimerProgress")) {
            addTimerProgressDialog(node);
        }

    }

    private void addTimerProgressDialog(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        TimerProgressDialog timerProgressDialog = LayoutUtils.getTimerProgressDialog(context, attriubte);
        // A missing id gives the key "@null". A repeated id replaces the earlier entry in
        // viewType, while listBaseModule keeps both widgets.
        viewType.put("@" + attriubte.get("id"), timerProgressDialog);
        listBaseModule.add(timerProgressDialog);
        addViewPosition(timerProgressDialog, node);
    }

    private void addRadioButton(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        RadioButtonWidget radioButtonWidget = LayoutUtils.getRadioButton(context, attriubte);
        viewType.put("@" + attriubte.get("id"), radioButtonWidget);
        listBaseModule.add(radioButtonWidget);
        addViewPosition(radioButtonWidget, node);
    }

    private void addRadioGroup(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        // Kept in a field because addViewPosition hands every RadioGroup child to the latest
        // group.
        radioGroupWidget = LayoutUtils.getRadioGroup(context, attriubte);
        viewType.put("@" + attriubte.get("id"), radioGroupWidget);
        listBaseModule.add(radioGroupWidget);
        addViewPosition(radioGroupWidget, node);
    }

    // 文本框
    private void addMultiText(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        MultiText inputEdit = LayoutUtils.getMultiText(context, attriubte);
        viewType.put("@" + attriubte.get("id"), inputEdit);
        listBaseModule.add(inputEdit);
        addViewPosition(inputEdit, node);
    }

    // 滚动视图
    private void addScrollView(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        scrollView = LayoutUtils.getScroll(context, attriubte);
        viewType.put("@" + attriubte.get("id"), scrollView);
        listBaseModule.add(scrollView);
        // Registered by getId() before the Scroll's children are reached by parserChildNode.
        tempScroll.put(scrollView.getId(), scrollView);
        addViewPosition(scrollView, node);
    }

    private void addContactButton(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        ContactButton box = LayoutUtils.getContactButton(context, attriubte);
        viewType.put("@" + attriubte.get("id"), box);
        listBaseModule.add(box);
        addViewPosition(box, node);

    }

    // 获取计数按钮
    private void addTimerButton(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        TimerButton box = LayoutUtils.getTimerButton(context, attriubte);
        viewType.put("@" + attriubte.get("id"), box);
        listBaseModule.add(box);
        addViewPosition(box, node);
    }

    private void addPickerInputBox(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        PickerInputBox box = LayoutUtils.getPickerInputBox(context, attriubte);
        viewType.put("@" + attriubte.get("id"), box);
        listBaseModule.add(box);
        addViewPosition(box, node);
    }

    // 分隔符
    private void addSeparator(Node node) {
        // A separator reads no attributes and is put in neither viewType nor listBaseModule. Under
        // a RelativeWidget it is placed with whatever placement fields and margins the previous
        // node left.
        ImageView separator = LayoutUtils.getSeparator(context);
        addViewPosition(separator, node);
    }

    // 远程图片显示
    private void addImageView(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        AsyncImageView imageView = LayoutUtils.getImageView(context, attriubte);
        viewType.put("@" + attriubte.get("id"), imageView);
        listBaseModule.add(imageView);
        addViewPosition(imageView, node);
    }

    // CheckBox
    private void addCheckBox(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        CheckBoxWidget checkBox = LayoutUtils.getCheckBox(context, attriubte);
        viewType.put("@" + attriubte.get("id"), checkBox);
        listBaseModule.add(checkBox);
        addViewPosition(checkBox, node);
    }

    // 解析RelativeWidget模块
    private void addRelativeWidget(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        relativeLayout = LayoutUtils.getRelativeLayout(context, attriubte);
        viewType.put("@" + attriubte.get("id"), relativeLayout);
        // Stored before its children are parsed. The key is getId(), which must equal the numeric
        // id attribute that getParentId returns for its children.
        tempRelative.put(relativeLayout.getId(), relativeLayout);
        listBaseModule.add(relativeLayout);
        addViewPosition(relativeLayout, node);
    }

    /**
     * Copies the eleven placement attributes into fields, overwriting each one, with null when
     * absent. A margin field changes only when ModelUtils.hasLength accepts its attribute and the
     * value parses. All four parses share one try, so marginLeft="abc" throws before marginRight,
     * marginTop and marginBottom are read, and those keep their previous values.
     */
    private Map<String, String> pickUpRelativeAttribute(Node node) {
        Map<String, String> attriubte = parserAttribute(node);
        layout_ofLeft = attriubte.get("leftOf");
        layout_ofRight = attriubte.get("rightOf");
        layout_ofAbove = attriubte.get("aboveOf");
        layout_ofBelow = attriubte.get("belowOf");

        parent_left = attriubte.get("parentLeft");
        parent_right = attriubte.get("parentRight");
        parent_top = attriubte.get("parentTop");
        parent_bottom = attriubte.get("parentBottom");
        parent_center = attriubte.get("parentCenter");
        parent_center_horizontal = attriubte.get("centerHorizontal");
        parent_center_vertical = attriubte.get("centerVertical");
        // 边距
        try {
            if (ModelUtils.hasLength(attriubte.get("marginLeft"))) {
                marginSubLeft = Integer.parseInt(attriubte.get("marginLeft"));
            }
            if (ModelUtils.hasLength(attriubte.get("marginRight"))) {
                marginSubRight = Integer.parseInt(attriubte.get("marginRight"));
            }
            if (ModelUtils.hasLength(attriubte.get("marginTop"))) {
                marginSubTop = Integer.parseInt(attriubte.get("marginTop"));
            }
            if (ModelUtils.hasLength(attriubte.get("marginBottom"))) {
                marginSubBottom = Integer.parseInt(attriubte.get("marginBottom"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attriubte;
    }

    // 解析List
    private void addListWidget(Node parser) {
        Map<String, String> attriubte = pickUpRelativeAttribute(parser);
        ListWidget lw = LayoutUtils.getList(context, attriubte);
        viewType.put("@" + attriubte.get("id"), lw);
        listBaseModule.add(lw);
        addViewPosition(lw, parser);
    }

    private void addComboBox(Node parser) {
        Map<String, String> attriubte = pickUpRelativeAttribute(parser);
        ComboBox comboBox = LayoutUtils.getComboBox(context, attriubte);
        viewType.put("@" + attriubte.get("id"), comboBox);
        listBaseModule.add(comboBox);
        addViewPosition(comboBox, parser);
    }

    // 分析按钮模块
    private void addButtonView(Node parser) {
        Map<String, String> attriubte = pickUpRelativeAttribute(parser);
        ButtonWidget button = LayoutUtils.getButton(context, attriubte);
        viewType.put("@" + attriubte.get("id"), button);
        listBaseModule.add(button);
        addViewPosition(button, parser);
    }

    // 分析InputBox模块
    private void addInputBox(Node node) {
        Map<String, String> attriubte = pickUpRelativeAttribute(node);
        InputBox input = LayoutUtils.getInputBox(context, attriubte);
        viewType.put("@" + attriubte.get("id"), input);
        listBaseModule.add(input);
        addViewPosition(input, node);
    }

    // 解析rootView
    private void addRootView(Node node) {
        Map<String, String> attriubte = parserAttribute(node);
        // Each top-level element overwrites rootView, while a replaced root stays in
        // listBaseModule.
        rootView = LayoutUtils.getScrollRootView(context, attriubte);
        listBaseModule.add(rootView);
        viewType.put("@" + attriubte.get("id"), rootView);
    }

    private void addRelativeRootView(Node node) {
        Map<String, String> attriubte = parserAttribute(node);
        relativeRoot = LayoutUtils.getRelativeRootView(context, attriubte);
        viewType.put("@" + attriubte.get("id"), relativeRoot);
    }

    // 解析RowView模块
    private void addRowView(Node parser) {
        Map<String, String> attriubte = pickUpRelativeAttribute(parser);
        rowView = LayoutUtils.getRowView(context, attriubte);
        viewType.put("@" + attriubte.get("id"), rowView);// 放入类型
        tempRow.put(rowView.getId(), rowView);// 放入临时引用
        listBaseModule.add(rowView);
        addViewPosition(rowView, parser);
    }

    // 解析label模块
    private void addLabelView(Node parser) {
        Map<String, String> attriubte = pickUpRelativeAttribute(parser);
        Label label = LayoutUtils.getLabelView(context, attriubte);
        viewType.put("@" + attriubte.get("id"), label);
        listBaseModule.add(label);
        addViewPosition(label, parser);
    }

    /**
     * Picks the container from the parent element's tag name. The View, RelativeRoot and
     * RadioGroup cases use a single field, while RelativeWidget, Row and Scroll look the container
     * up by the parent's id attribute. If that lookup finds nothing, for example because the
     * parent has no id and getParentId gives 0, the null container throws, and the exception ends
     * the whole parse in the caller's catch.
     */
    private void addViewPosition(View view, Node node) {
        Node parserNode = node.getParentNode();
        String parentName = parserNode.getNodeName();
        if (parentName.equals("View")) {
            rootView.addView(view);
        } else if (parentName.equals("RelativeRoot")) {
            relativeRoot.addView(view);
        } else if (parentName.equals("RelativeWidget")) {
            int parentId = getParentId(node);
            addFormLayout(view, parentId);
        } else if (parentName.equals("Row")) {
            int parentId = getParentId(node);
            rowView = tempRow.get(parentId);
            rowView.addView(view);
        } else if (parentName.equals("Scroll")) {
            int parentId = getParentId(node);
            scrollView = tempScroll.get(parentId);
            scrollView.addView(view);
        } else if (parentName.equals("RadioGroup")) {
            radioGroupWidget.addView(view);
        }
    }

    /**
     * Scans the parent's attributes for "id": id="12" gives 12, no id attribute gives 0, and a
     * non-numeric id throws NumberFormatException out to makeView's catch.
     */
    private int getParentId(Node node) {
        int parentId = 0;
        NamedNodeMap nnm = node.getParentNode().getAttributes();
        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().equals("id")) {
                parentId = Integer.parseInt(n.getNodeValue());
                break;
            }
        }
        return parentId;
    }

    // 添加RelativeWidget模块
    private void addFormLayout(View view, int parentId) {
        relativeLayout = tempRelative.get(parentId);
        // The fields set by this child's pickUpRelativeAttribute call go to the container before
        // addSubView and are cleared right after, so margins this child set do not reach the next
        // node.
        relativeLayout.setLayoutOf(layout_ofLeft, layout_ofRight, layout_ofAbove, layout_ofBelow, parent_left,
                parent_right, parent_top, parent_bottom, parent_center, parent_center_horizontal, parent_center_vertical,
                marginSubLeft, marginSubTop, marginSubRight, marginSubBottom);
        relativeLayout.addSubView(view);
        resetRelativeLayoutAttribute();
    }

    // 重置相对布局属性值
    private void resetRelativeLayoutAttribute() {
        // Strings become empty rather than null. pickUpRelativeAttribute replaces them on its next
        // call, so only margins and nodes that skip that call, such as Separator, see these
        // values.
        layout_ofLeft = "";
        layout_ofRight = "";
        layout_ofAbove = "";
        layout_ofBelow = "";
        parent_top = "";
        parent_bottom = "";
        parent_left = "";
        parent_right = "";
        parent_center = "";
        parent_center_vertical = "";
        parent_center_horizontal = "";
        marginSubBottom = 0;
        marginSubTop = 0;
        marginSubLeft = 0;
        marginSubRight = 0;
    }

    private Map<String, String> parserAttribute(Node node) {
        Map<String, String> attribute = new HashMap<String, String>();
        // appid goes in first, so an XML attribute named appid overrides it.
        attribute.put("appid", appid);
        // 收集节点的全部属性
        NamedNodeMap nnm = node.getAttributes();
        for (int j = 0; j < nnm.getLength(); j++) {
            Node ininode = nnm.item(j);
            attribute.put(ininode.getNodeName(), ininode.getNodeValue());
        }
        return attribute;
    }

    /**
     * Returns the live map, not a copy, keyed "@" plus each element's id.
     */
    public Map<String, BaseModule> getViewType() {
        return viewType;
    }

    /**
     * Also the live list in creation order; after a first makeView call the root comes first.
     */
    public List<BaseModule> getListBaseModule() {
        return listBaseModule;
    }

}
