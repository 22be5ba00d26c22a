/*
 * Tests buying translation from GhostObserver. A ghost in view shows the translate panel; tapping
 * it opens a DialogInapp offer, and its second line starts the purchase. The resulting alert's
 * title tells the outcome, and Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF records whether
 * translation is unlocked. IabHelper answers unpaid until a test calls
 * acceptPurchasesForTest(true), and its set of owned SKUs is static.
 */
package com.et.vt.ghostobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.inapp.DialogInapp;
import com.et.vt.inapp.Inapp;
import com.et.vt.inapp.util.IabHelper;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class TranslationPurchaseTest extends AppTestBase {

    /** A ghost in view with the translate button showing. */
    private static GhostObserver ghostInView() {
        GhostObserver g = withGhost();
        Host.face(bearing(g), 0);
        // A zero-filled frame sized for 320x240 NV21: 76800 luma bytes plus 38400 chroma bytes,
        // 115200 in all.
        Host.frame(g, new byte[320 * 240 * 3 / 2]);
        runUntil(() -> g.relativelayout_traduction.getVisibility() == View.VISIBLE);
        return g;
    }

    /**
     * Expects the translate panel to be showing. Both lookups take the latest dialog, so the offer
     * must be new and the alert must be what the buy click opened.
     */
    private static Dialog tapTranslateThenBuy(GhostObserver g) {
        g.relativelayout_traduction.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DialogInapp && offer.isShowing());
        offer.findViewById(R.id.textview_inapp_choix_2).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return alert;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theOfferShowsThePriceAndUnpaidBuyingEndsInTheErrorAlert() {
        GhostObserver g = ghostInView();
        g.relativelayout_traduction.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(g.getString(R.string.inapp_dialog_traduction_title), text(offer, R.id.textview_inapp_title));
        assertEquals(g.getString(R.string.inapp_dialog_traduction_message), text(offer, R.id.textview_inapp_choix_1));
        // 0.99 EUR is the price IabHelper's inventory gives every SKU.
        assertEquals("Buy for 0.99 EUR", text(offer, R.id.textview_inapp_choix_2));
        // Dismissed so the next offer opened by tapTranslateThenBuy is a fresh one.
        offer.dismiss();

        Dialog alert = tapTranslateThenBuy(g);
        assertEquals(g.getString(R.string.inapp_errorBuyTitle), text(alert, R.id.textview_dialog_alert_title));
        // The purchase flow answered error 6 because purchases were not accepted, so translation
        // stays locked.
        assertFalse(Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF);
    }

    @Test
    public void withoutBillingBuyingSaysPurchasesAreDisabled() {
        GhostObserver g = ghostInView();
        // Set after the ghost appears and before the tap, so only the buy step sees billing as
        // unsupported.
        MyApplication.inapp.billingSupported = false;
        Dialog alert = tapTranslateThenBuy(g);
        assertEquals(g.getString(R.string.inapp_warnPurchasesDisTitle), text(alert, R.id.textview_dialog_alert_title));
        assertFalse(Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF);
    }

    @Test
    public void onceBoughtEachSpokenWordShowsForItsTimeAndBuyingAgainSaysAlreadyBought() {
        GhostObserver g = ghostInView();
        // Display and hide times are shortened so the runUntil waits below finish quickly.
        g.GT_TEXT_TIME_DISPLAY = 300;
        g.GT_TEXT_TIME_HIDE = 300;
        IabHelper.acceptPurchasesForTest(true);
        Dialog alert = tapTranslateThenBuy(g);
        assertEquals(g.getString(R.string.inapp_buyCompletTitle), text(alert, R.id.textview_dialog_alert_title));
        assertTrue(Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF);

        runUntil(() -> g.textview_traductionCurrentWord.getVisibility() == View.VISIBLE);
        assertTrue(g.textview_traductionCurrentWord.getText().length() > 0);
        runUntil(() -> g.textview_traductionCurrentWord.getVisibility() == View.GONE);

        // Buying again through a fresh dialog: the SKU is already in IabHelper's owned set, so it
        // answers 7 (already owned) and translation stays unlocked.
        new DialogInapp(g, true).findViewById(R.id.textview_inapp_choix_2).performClick();
        alert = ShadowDialog.getLatestDialog();
        assertEquals(g.getString(R.string.inapp_DejaBuyTitle), text(alert, R.id.textview_dialog_alert_title));
        assertTrue(Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF);
    }
}
