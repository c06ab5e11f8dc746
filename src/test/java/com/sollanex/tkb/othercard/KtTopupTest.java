package com.sollanex.tkb.othercard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.card.BleReaderLink;
import com.sollanex.tkb.helper.AppBootstrap;
import com.sollanex.tkb.ui.activity.card.topup.KTOperatingActivity;
import com.sollanex.tkb.ui.activity.card.topup.kt.KTTopupActivity;
import com.sollanex.tkb.ui.activity.map.KtMapActivity;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.card.SimCard;
import standin.card.SimTerminal;
import standin.server.CardApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping a card up at a shared terminal (KTTopupActivity): the terminals near the user on the map,
 * a terminal found by its QR code, its card read, ordered, paid and loaded; and what the screen does
 * with a code no terminal has, a terminal out of reach and an order closed before it was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class KtTopupTest {
    @Rule
    public StandInServer server = new StandInServer();

    private static final String MAC = "20:17:01:02:03:09";
    private final SimTerminal terminal = new SimTerminal("KT-0001", MAC);
    private BleReaderLink link;
    private ActivityController<KTTopupActivity> c;
    private final SimCard card = new SimCard("3180", "3180000012345678", 500);
    private ShadowActivity.IntentForResult plugin;
    private CardApi.Order placed;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        OtherCardSupport.freshPhoneWithNfc();
        OtherCardSupport.enableButterKnifeClicks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        link = new BleReaderLink(terminal);
        server.server.api.terminals.add("0001", MAC, "人民广场站", "人民大道120号", 31.2304, 121.4737);
    }

    @After
    public void leave() {
        for (ActivityController<?> s : screens) {
            s.pause().stop().destroy();
        }
        BtResponse.getInstance().disconnect();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> s = Robolectric.buildActivity(type, intent).setup();
        screens.add(s);
        return s;
    }

    /** Nothing in the build starts the terminal top-up afresh (only an order's page resumes it): the test opens it. */
    private KTTopupActivity topup() {
        c = open(KTTopupActivity.class, null);
        return c.get();
    }

    /** Taps "scan" on the first step; the camera reads the given code. */
    private void scan(String code) {
        c.get().findViewById(R.id.scan_qrcode).performClick();
        camera(code);
    }

    /** The scan screen the app has started reads the given code. */
    private void camera(String code) {
        KTTopupActivity a = c.get();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        Intent read = new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, code);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, read);
    }

    /**
     * Puts the card in the terminal, scans the terminal's code and lets the terminal answer the
     * app's search and connection: the card is read and priced; takes the amount on offer (100
     * yuan) and picks the bank: the order is placed and the payment plugin started.
     */
    private void orderAtTerminal() {
        terminal.card = card;
        KTTopupActivity a = topup();
        scan("KT0001");
        link.advertise();
        link.acceptConnection();
        plugin = OtherCardSupport.orderAndPickBank(a);
        placed = server.server.api.cards.orders.values().iterator().next();
    }

    /** The payment plugin answers that the order is paid. */
    private void pluginSaysPaid() {
        shadowOf(c.get()).receiveResult(plugin.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
    }

    /** Presses the button with the given text of the dialog in front, once that dialog shows. */
    private static void press(String text) {
        StandInServer.waitFor("a dialog's " + text, () -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && OtherCardSupport.click(d.getWindow().getDecorView(), text);
        });
    }

    @Test
    public void helpOpensFromTheFirstStep() {
        KTTopupActivity a = topup();
        a.findViewById(R.id.operating_guidelines).performClick();
        Intent helpIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(KTOperatingActivity.class.getName(), helpIntent.getComponent().getClassName());
        KTOperatingActivity help = open(KTOperatingActivity.class, helpIntent).get();
        assertEquals("帮助", ((TextView) help.findViewById(R.id.bartitle)).getText().toString());
        ImageView picture = help.findViewById(R.id.image_view);
        StandInServer.waitFor("the help picture", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return picture.getDrawable() != null;
        });
        help.findViewById(R.id.baricon).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void nearbyTerminalsAreShownOnTheMap() {
        server.server.api.terminals.add("0002", "20:17:01:02:03:0A", "南京东路站", "南京东路300号", 31.2350, 121.4800);
        server.server.api.terminals.add("0003", "20:17:01:02:03:0B", "虹桥站", "申贵路1500号", 31.1940, 121.3200);
        AMapLocation here = new AMapLocation("lbs");
        here.setLatitude(31.2310);
        here.setLongitude(121.4740);
        AppBootstrap.getInstance(RuntimeEnvironment.getApplication()).onLocationChanged(here);

        KTTopupActivity a = topup();
        a.findViewById(R.id.nearby_kt).performClick();
        Intent mapIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(KtMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        KtMapActivity map = open(KtMapActivity.class, mapIntent).get();
        AMap amap = ((MapView) map.findViewById(R.id.kt_map)).getMap();
        TextView site = map.findViewById(R.id.site_name);
        StandInServer.waitFor("the terminals", () -> amap.getMapScreenMarkers().size() == 2);
        // the nearest is picked out, the far one is not listed
        assertEquals("人民广场站", site.getText().toString());
        assertEquals("人民大道120号", ((TextView) map.findViewById(R.id.site_address)).getText().toString());
        Marker other = amap.getMapScreenMarkers().get(1);
        assertEquals("南京东路站", other.getTitle());

        amap.clickMarker(other);
        assertEquals("南京东路站", site.getText().toString());
        assertEquals("南京东路站", ((TextView) map.findViewById(R.id.text_content)).getText().toString());
    }

    @Test
    public void cardAtATerminalFoundByItsCodeIsPaidForAndLoaded() {
        orderAtTerminal();
        assertEquals("3180000012345678", ((TextView) c.get().findViewById(R.id.card_num)).getText().toString());
        CardApi.Order order = placed;
        assertEquals(10000, order.amount);
        assertEquals("4", order.devType);

        server.server.api.cards.paid(order.orderNo);
        pluginSaysPaid();
        StandInServer.waitFor("the order's page", () -> c.get().isFinishing());
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TradeInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(order.orderNo, info.getStringExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO"));
        assertEquals(0, order.status);
        assertEquals(10500, card.balance);
    }

    @Test
    public void cardTakenOutBeforeTheLoadIsLoadedAtTheTerminalFromTheOrdersPage() {
        orderAtTerminal();
        CardApi.Order order = placed;
        terminal.card = null;
        server.server.api.cards.paid(order.orderNo);
        pluginSaysPaid();
        // the terminal finds no card: the load step says so and shows the order
        press(c.get().getString(R.string.dialog_button_determine));
        assertTrue(c.get().isFinishing());
        assertEquals(12, order.status);
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop().destroy();
        screens.remove(c);

        // from the order's page back to the terminal: scanned again, the card put back in is loaded
        TradeInfoActivity page = open(TradeInfoActivity.class, info).get();
        TextView next = page.findViewById(R.id.next);
        StandInServer.waitFor("the order's page", () -> next.getVisibility() == View.VISIBLE);
        OtherCardSupport.enableButterKnifeClicks();
        next.performClick();
        Intent resume = shadowOf(page).getNextStartedActivity();
        assertEquals(KTTopupActivity.class.getName(), resume.getComponent().getClassName());
        c = open(KTTopupActivity.class, resume);
        press(c.get().getString(R.string.re_scan));
        terminal.card = card;
        link = new BleReaderLink(terminal);
        int before = terminal.received.size();
        camera("KT0001");
        link.advertise();
        link.acceptConnection();
        StandInServer.waitFor("the load", () -> c.get().isFinishing());
        assertEquals(0, order.status);
        assertEquals(10500, card.balance);
        // loaded by one run of the scripts, not one per connection made
        assertEquals(1, terminal.received.subList(before, terminal.received.size()).stream()
                .filter(command -> command.startsWith("00A4")).count());
    }

    @Test
    public void unknownCodeAndTerminalOutOfReachLeaveTheScanPrompt() {
        KTTopupActivity a = topup();
        View prompt = a.findViewById(R.id.scan_qrcode);
        // a code no terminal has: the server's word, and the prompt stays
        scan("KT9999");
        StandInServer.waitFor("the refusal", () -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // the terminal's code, but it is out of reach: searched for twice, then back to the prompt
        scan("KT0001");
        StandInServer.waitFor("the search", () -> prompt.getVisibility() == View.GONE);
        press(a.getString(R.string.dialog_btn_txt_scan_ble_bt_again));
        press(a.getString(R.string.dialog_btn_confirm));
        StandInServer.waitFor("the prompt", () -> prompt.getVisibility() == View.VISIBLE);
        assertTrue(!BtResponse.getInstance().isConnected());
    }

    @Test
    public void orderClosedBeforeItWasPaidIsNotLoaded() {
        orderAtTerminal();
        CardApi.Order order = placed;

        // the plugin says paid, but the bank never did and the order's time ran out meanwhile
        order.payBefore = System.currentTimeMillis() - 1;
        pluginSaysPaid();
        StandInServer.waitFor("the order's page", () -> c.get().isFinishing());
        Intent info = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TradeInfoActivity.class.getName(), info.getComponent().getClassName());
        TradeInfoActivity page = open(TradeInfoActivity.class, info).get();
        TextView status = page.findViewById(R.id.status);
        StandInServer.waitFor("the order's state", () -> "已取消".equals(status.getText().toString()));
        assertEquals(13, order.status);
        assertEquals(500, card.balance);
    }
}
