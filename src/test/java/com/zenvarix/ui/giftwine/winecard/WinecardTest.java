/*
 * Covers binding a physical wine card to an item of an electronic wine card form. openItem goes
 * from the form list to the form's items to the first item. Each step waits for a shown text
 * before tapping, and the item step checks that the detail request carried the form number.
 * scanCard taps bind on the first card, feeds a generated QR bitmap to the scanner, and waits for
 * the card check and for the scanner to finish. The scan result is handed back by hand under
 * request code 703, after which submit sends the card number in the item update. A rejected card
 * leaves the scanner open, and submit sends nothing.
 */
package com.zenvarix.ui.giftwine.winecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.uuzuche.lib_zxing.generate.GenerateQr;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** A card item of an electronic wine card form bound to a physical card by scanning it. */
@RunWith(RobolectricTestRunner.class)
public class WinecardTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** From the form list through the form's items to the first item. */
    private ParentActivity openItem() throws Exception {
        ParentActivity forms = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "marketElectronicWineCardList"), WinecardFormListFragment.class);
        RecyclerView formList = StandIn.list(forms.findViewById(R.id.rv));
        // Waiting for the form title makes sure the first row is bound and is the expected form
        // before it is tapped.
        StandIn.await(() -> StandIn.text(formList).contains("年终客户答谢电子酒卡"));
        StandIn.<View>views(formList, R.id.item).get(0).performClick();

        ParentActivity items = StandIn.next(forms);
        RecyclerView itemList = StandIn.list(items.findViewById(R.id.rv));
        StandIn.await(() -> StandIn.text(itemList).contains("42度典藏白酒500ml"));
        // The item list must be requested with the tapped form's number.
        assertTrue(mStandIn.log().matches("(?s).*getWinecardDetailList.*WC2026120001.*"));
        StandIn.<View>views(itemList, R.id.item).get(0).performClick();
        return StandIn.next(items);
    }

    /** Taps bind on the first card and scans the physical card. */
    private ParentActivity scanCard(ParentActivity item, String card) throws Exception {
        // Cast directly rather than looked up through StandIn.list, so rv on the item screen must
        // itself be the RecyclerView.
        RecyclerView cards = (RecyclerView) item.findViewById(R.id.rv);
        StandIn.<View>views(cards, R.id.ll_bind_card).get(0).performClick();
        ParentActivity scan = StandIn.next(item);
        ((ZXingView) scan.findViewById(R.id.zxingview)).decodeQRCode(GenerateQr.generateBitmap(card, 300, 300));
        // The check request is logged first, and only an accepted card makes the scanner finish. A
        // rejected card would stall the second wait, so the rejection test repeats the steps
        // without it.
        StandIn.await(() -> mStandIn.log().contains("checkWineCardCode"));
        StandIn.await(() -> scan.isFinishing());
        return scan;
    }

    @Test
    public void scannedCardIsBoundAndSaved() throws Exception {
        ParentActivity item = openItem();
        ParentActivity scan = scanCard(item, "JK2026120001");

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The scan result goes back to the item screen under the request code it started the scan with.
        shadowOf(item).callOnActivityResult(703, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        // Runs the main-thread work queued by the delivered result so the bound card is in place
        // before submit.
        ShadowLooper.idleMainLooper();
        item.findViewById(R.id.tv_submit).performClick();
        StandIn.await(() -> mStandIn.log().contains("updateWineCardItemData"));

        // giftWineNo is the update parameter that must carry the scanned card number.
        assertTrue(mStandIn.log().matches("(?s).*updateWineCardItemData.*giftWineNo\\W+JK2026120001.*"));
    }

    @Test
    public void cardTheServerRejectsIsNotBound() throws Exception {
        // A top-level code of 1 makes the card check fail with the server's message.
        mStandIn.answer("api/winecardApi/checkWineCardCode", "{\"code\":1,\"msg\":\"该酒卡不存在\"}");
        ParentActivity item = openItem();
        RecyclerView cards = (RecyclerView) item.findViewById(R.id.rv);
        StandIn.<View>views(cards, R.id.ll_bind_card).get(0).performClick();
        ParentActivity scan = StandIn.next(item);
        ((ZXingView) scan.findViewById(R.id.zxingview)).decodeQRCode(GenerateQr.generateBitmap("JK2026129999", 300, 300));
        StandIn.await(() -> mStandIn.log().contains("checkWineCardCode"));
        ShadowLooper.idleMainLooper();

        // The scanner stays open and the item has no card, so submit must not send an update.
        assertFalse(scan.isFinishing());
        item.findViewById(R.id.tv_submit).performClick();
        assertFalse(mStandIn.log().contains("updateWineCardItemData"));
    }
}
