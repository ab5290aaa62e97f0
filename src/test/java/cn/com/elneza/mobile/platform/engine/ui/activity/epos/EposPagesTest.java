/*
 * Drives the ePOS pages reached from the take screen's title menu, the notice dialog raised when
 * the cell opens, and the screens the cell routes to for other record states, all against the
 * server's store. Before every test, seeded() leaves the user's ePOS record at status "15" with
 * the reader bound and the shop active. Pages are then reached through EposTest.openCell and
 * fromMenu, which share the user, reader address and store with EposTest. Tests that need another
 * state overwrite the record's status before opening the cell.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import standin.Store;

/** The ePOS pages of the take screen's menu (shop, merchant information and its pages) and the guide. */
@RunWith(RobolectricTestRunner.class)
public class EposPagesTest extends AppTestBase {

    @Before
    public void seeded() {
        // The record is dropped before EposTest.epos() is called, so every field set below goes on
        // the record epos() returns after the drop, not on one left by an earlier test.
        server.store().dropEpos(server.store().findUser("13800138000"));
        // The notice list is shared store state, so it is emptied here; otherwise a notice added
        // by the notice test could raise its dialog in the other tests.
        server.store().eposNotices.clear();
        Store.Epos e = EposTest.epos();
        e.status = "15";
        // The same address EposTest.connectReader makes the simulated reader report, so the record
        // counts as bound to that reader.
        e.order.put("blue_tooth_mac", EposTest.READER_MAC);
        e.shop.put("shop_name", "四季便利店");
        e.shop.put("busi_type", "超市便利店");
        e.shop.put("status", "TRUE");
    }

    @Test
    public void theShopInformationIsShown() throws Exception {
        // Row rl_5 of the plus menu opens the shop information page, checked by its class before
        // settle() lets it load.
        Activity shop = fromMenu(R.id.rl_5);
        assertEquals(EPosActiveShopInfo.class, shop.getClass());
        settle();
        // The shop's "TRUE" status from seeded() is shown as the effective state, and the name
        // field stays disabled until the change button is used.
        assertEquals("当前状态：生效", text(shop, R.id.epos_shop_info_status));
        assertEquals("四季便利店", text(shop, R.id.epos_inputinfo_shop_name_et));
        assertEquals("张三", text(shop, R.id.epos_inputinfo_real_name_et));
        assertEquals("变更", text(shop, R.id.bank_auto_deduct_right_title_textview));
        assertEquals(false, shop.findViewById(R.id.epos_inputinfo_shop_name_et).isEnabled());
    }

    @Test
    public void theShopInformationIsChanged() throws Exception {
        // Each of the four picture fields is pointed at a one-byte image added to the server's
        // picture store under EposActivationTest.PICTURES, so the change form has a stored picture
        // for each.
        for (String k : new String[] { "pic_identity_front", "pic_identity_back", "pic_shop_face", "pic_shop_background" }) {
            EposTest.epos().shop.put(k, EposActivationTest.PICTURES + server.store().addImage(new byte[] { 1 }));
        }
        Activity shop = fromMenu(R.id.rl_5);
        settle();
        // The change button starts an editable copy of the form, whose name field is checked as
        // enabled below.
        shop.findViewById(R.id.bank_auto_deduct_right_title_textview).performClick();
        Activity change = followStart(shop);
        settle();
        assertEquals(true, change.findViewById(R.id.epos_inputinfo_shop_name_et).isEnabled());
        ((EditText) change.findViewById(R.id.epos_inputinfo_shop_name_et)).setText("四季超市");
        ((EditText) change.findViewById(R.id.epos_inputinfo_addr_et)).setText("人民路8号");
        ((EditText) change.findViewById(R.id.epos_inputinfo_phonenum_et)).setText("13900001111");
        // The area picker is started for a result, and giveBack hands its result to the form
        // before the submit button is pressed.
        change.findViewById(R.id.epos_inputinfo_select_area_tv).performClick();
        Activity area = EposActivationTest.forResult(change);
        settle();
        // Province row 1 and city row 0 are picked; when the page is opened again they show joined
        // in one field as "上海市上海市".
        EposActivationTest.pick(area, R.id.tv_province_choice, 1);
        EposActivationTest.pick(area, R.id.tv_city_choice, 0);
        area.findViewById(R.id.btn_address_affirm).performClick();
        EposActivationTest.giveBack(change, area);
        change.findViewById(R.id.epos_inputinfo_submit_btn).performClick();
        settle();
        // After submit the page shows the under-review text, and the shop record holds the new
        // name, the new address and the "WAIT_AUDIT" status.
        assertEquals("信息审核中", text(change, R.id.epos_shop_info_status));
        assertEquals("四季超市", EposTest.epos().shop.get("shop_name"));
        assertEquals("人民路8号", EposTest.epos().shop.get("shop_addr"));
        assertEquals("WAIT_AUDIT", EposTest.epos().shop.get("status"));
        // Opening the page again reads the saved record, so the area picked earlier shows in its
        // field.
        Activity again = fromMenu(R.id.rl_5);
        settle();
        assertEquals("上海市上海市", text(again, R.id.epos_inputinfo_select_area_tv));
    }

    @Test
    public void theMerchantPagesShowTheLimitsAndQuestions() throws Exception {
        Activity info = fromMenu(R.id.tv6);
        assertEquals(EposInfoActivity.class, info.getClass());
        // The merchant page shows the record's activation code; each row below starts its own
        // screen from this same page, followed with followStart on info each time.
        assertEquals("8800010000012345", text(info, R.id.activite_code));
        info.findViewById(R.id.amount_limit).performClick();
        Activity limits = followStart(info);
        settle();
        // Each limit text pairs its label with a yuan amount, separated by two spaces.
        assertEquals("单笔限额  20000元", text(limits, R.id.debit_trade_limit));
        assertEquals("当日剩余额度  50000元", text(limits, R.id.credit_daily_leave));
        info.findViewById(R.id.faq).performClick();
        Activity faq = followStart(info);
        settle();
        assertTrue(text(faq, R.id.faq).contains("刷卡器连接不上怎么办？"));
        info.findViewById(R.id.help).performClick();
        assertEquals(EPosOperationHandBook.class, followStart(info).getClass());
        info.findViewById(R.id.protocol).performClick();
        assertEquals(EposProtocolActivity.class, followStart(info).getClass());
    }

    @Test
    public void anUnreadNoticeIsShownAtTheCellAndInTheNoticeCentre() throws Exception {
        Store.Note n = new Store.Note();
        n.id = "EN1";
        n.title = "结算时间调整";
        n.document = "自下月起交易款项T+1到账。";
        n.date = Store.now();
        server.store().eposNotices.add(n);
        // The cell's screen is reported as the top of the running task, where the app's dialogs
        // look, so the notice dialog can appear once the cell opens.
        EposTest.top(cn.brivavex.e.store.activity.hybrid.PosApplyActivity.class);
        Activity apply = EposTest.cell();
        settle();
        assertTrue(EposTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("自下月起交易款项T+1到账。"));
        // Closing the notice with the centre button starts the take screen and adds "EN1" to the
        // record's readNotices.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCenter).performClick();
        Activity take = waitForStart(apply);
        assertEquals(EposTakeActivity.class, take.getClass());
        settle();
        assertTrue(EposTest.epos().readNotices.contains("EN1"));

        // The notice stays reachable after it is read, through the merchant page's notice row,
        // which shows its title and content.
        take.findViewById(R.id.title_right_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv6).performClick();
        Activity info = followStart(take);
        info.findViewById(R.id.inform).performClick();
        Activity inform = followStart(info);
        settle();
        assertEquals("结算时间调整", text(inform, R.id.title));
        assertEquals("自下月起交易款项T+1到账。", text(inform, R.id.content));
    }

    @Test
    public void aClosedReaderOpensTheGuide() throws Exception {
        // With status "16" the cell routes to the guide instead of the take screen.
        EposTest.epos().status = "16";
        Activity guide = EposTest.openCell();
        assertEquals(EposGuideActivity.class, guide.getClass());
        guide.findViewById(R.id.step1Tv).performClick();
        assertEquals(EPosTradeQueryList.class, followStart(guide).getClass());
        guide.findViewById(R.id.step4Tv).performClick();
        assertEquals(EposFaqActivity.class, followStart(guide).getClass());
        guide.findViewById(R.id.next_step).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aPaidOrderWaitsForShipping() throws Exception {
        // With status "12" the cell routes to the waiting screen, which shows the record's order
        // number after its label.
        EposTest.epos().status = "12";
        Activity waiting = EposTest.openCell();
        assertEquals(EPosActiveWaitSendGoods.class, waiting.getClass());
        assertEquals("订单号：" + EposTest.epos().order.get("pos_order_id"), text(waiting, R.id.epos_status_order_num_tv));
        assertEquals("支付成功", text(waiting, R.id.epos_status_check_status_tv));
    }

    /** The take screen the cell opens for a trading reader; its title's plus menu, the row tapped. */
    private static Activity fromMenu(int row) throws Exception {
        // Callers must have left the record in a state that routes the cell to the take screen, or
        // the class check fails.
        Activity take = EposTest.openCell();
        assertEquals(EposTakeActivity.class, take.getClass());
        // The plus button opens a popup window, not an activity, so the row is looked up in the
        // latest popup's content view rather than in the take screen.
        take.findViewById(R.id.title_right_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        Activity page = followStart(take);
        // settle() lets the started page load its data before callers read its views.
        settle();
        return page;
    }

    /**
     * A missing id gives a NullPointerException and an id that names no TextView a
     * ClassCastException, each failing the test.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
