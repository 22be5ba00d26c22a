/*
 * Wraps the in-app billing helper for one managed item, the ghost translation, and mirrors whether
 * it is owned in a static flag and in the "Inapp" shared preferences. The no-argument constructor
 * starts billing setup. On success it marks billing as supported and, with a network, queries the
 * inventory; that listener caches the price and ownership, then notifies the current activity.
 * buyInapp launches a purchase whose callback updates the same flag and preference. The activity
 * must forward onActivityResult here for that callback to run.
 */
package com.et.vt.inapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.activity.DefaultActivity;
import com.et.vt.inapp.util.IabHelper;
import com.et.vt.inapp.util.IabResult;
import com.et.vt.inapp.util.Inventory;
import com.et.vt.inapp.util.Purchase;
import com.et.vt.inapp.util.SkuDetails;

import java.util.Arrays;
import java.util.Date;

public class Inapp {

    /**
     * Static and shared by all instances; it is written by each successful inventory query, by
     * purchase results and by the boolean constructor, while the preference under
     * GHOST_OBSERVER_TRADUCTION_GHOST keeps the stored copy.
     */
    public static boolean GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = false;
    /**
     * Used as the product id for the query and the purchase, and also as the preference key for
     * its owned flag.
     */
    public static final String GHOST_OBSERVER_TRADUCTION_GHOST = "ghostdetector_traduction_ghost";
    /**
     * Key in the "Inapp" preferences under which the store's price string is cached for
     * DialogInapp.
     */
    public static final String GHOST_OBSERVER_TRADUCTION_GHOST_PRICE = "ghostdetector_traduction_ghost_price";

    public static boolean GHOST_OBSERVER_SPIRITISM_IS_ACTIF = false;

    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private final String tag = "nativeC";

    /**
     * Request code passed to the purchase flow so handleActivityResult can match the returning
     * result.
     */
    static final int RC_REQUEST = 10001;
    private IabHelper mHelper;
    private DefaultActivity activity;

    /**
     * Set only once setup succeeds; until then buyInapp returns without starting anything.
     */
    public boolean billingSupported = false;
    /**
     * Remembers which item a purchase was started for, because the failure branch of the purchase
     * callback checks this instead of the purchase.
     */
    private String currentBuyInapp = "";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getCustomAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, otherwise whether that network is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void setCurrentActivity(DefaultActivity _c) {
        activity = _c;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                // A failed query changes nothing, so the flag and preferences keep their previous
                // values and the activity is not notified.
                return;
            }

            Date log_CheckPluginDate = new Date();
            // Records the time of the last successful check in epoch milliseconds, in the
            // "Souscription" preferences.
            MyApplication.getCustomAppContext().getSharedPreferences("Souscription", 0).edit().putLong("CheckSouscription", log_CheckPluginDate.getTime()).commit();

            SkuDetails skuDetails = inventory.getSkuDetails(GHOST_OBSERVER_TRADUCTION_GHOST);
            // The constructor's query asks for details of this SKU, so its price can be cached
            // here for the dialog's buy label.
            MyApplication.getCustomAppContext().getSharedPreferences("Inapp", 0).edit().putString(GHOST_OBSERVER_TRADUCTION_GHOST_PRICE, skuDetails.getPrice()).commit();

            // Check for ghost translation purchase
            Purchase gasPurchase1 = inventory.getPurchase(GHOST_OBSERVER_TRADUCTION_GHOST);
            // Ownership is written both ways, so an item the store no longer returns clears the
            // flag on the next successful query.
            if (gasPurchase1 != null) {
                GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = true;
                MyApplication.getCustomAppContext().getSharedPreferences("Inapp", 0).edit().putBoolean(GHOST_OBSERVER_TRADUCTION_GHOST, true).commit();
            } else {
                GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = false;
                MyApplication.getCustomAppContext().getSharedPreferences("Inapp", 0).edit().putBoolean(GHOST_OBSERVER_TRADUCTION_GHOST, false).commit();
            }


            // The activity is notified only after the flag and preferences are written, so it
            // reads the new values.
            if (activity != null)
                activity.onQueryInventoryFinishedListener();

        }
    };

    public Inapp() {
        this.mHelper = new IabHelper(MyApplication.getCustomAppContext(), base64EncodedPublicKey);

        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On failure billingSupported stays false, so later buy requests are ignored.
                if (!result.isSuccess())
                    return;

                if (mHelper == null)
                    return;

                //le billing support est ok
                billingSupported = true;

                //si on a internet, mettre à jour le check de traduction
                if (isNetworkAvailable(activity)) {
                    // Passing true also fetches item details, which the inventory listener needs
                    // for the price.
                    String[] moreSkus = {GHOST_OBSERVER_TRADUCTION_GHOST};
                    mHelper.queryInventoryAsync(true, Arrays.asList(moreSkus), mGotInventoryListener);
                }


            }
        });
    }

    /**
     * Only sets both static flags from the argument; billingSupported stays false here, so
     * buyInapp on such an instance returns at once.
     */
    public Inapp(boolean inappActif) {

        if (inappActif) {
            GHOST_OBSERVER_SPIRITISM_IS_ACTIF = true;
            GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = true;
        } else {
            GHOST_OBSERVER_SPIRITISM_IS_ACTIF = false;
            GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = false;
        }

    }

    public void buyInapp(String typeInapp) {

        if (!billingSupported)
            return;

        currentBuyInapp = typeInapp;
        // The purchase is sent with an empty developer payload.
        String payload = "";

        // The outcome arrives in mPurchaseFinishedListener once the activity forwards its
        // onActivityResult to this class.
        mHelper.launchPurchaseFlow(
                activity,
                typeInapp,
                "inapp", RC_REQUEST,
                mPurchaseFinishedListener,
                payload);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            boolean inappAlreadyBuy = false;
            boolean inappBuyOk = false;

            if (mHelper == null)
                return;

            if (result.isFailure()) {

                // Code 7 is the only failure that sets the flag and the preference, the same as a
                // real purchase would.
                if (result.getResponse() == 7) {
                    //"item already owned"
                    inappAlreadyBuy = true;
                    // on reset le bool équivalent
                    if (currentBuyInapp.equals(GHOST_OBSERVER_TRADUCTION_GHOST)) {
                        GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = true;
                        activity.getSharedPreferences("Inapp", 0).edit().putBoolean(GHOST_OBSERVER_TRADUCTION_GHOST, true).commit();
                    }
                }

                if (activity != null) {
                    // On any failure inappBuyOk stays false, and inappAlreadyBuy is true only for
                    // code 7.
                    activity.onPurchaseFinishedListener(inappAlreadyBuy, inappBuyOk);
                }
                return;
            }

            inappBuyOk = true;

            // Only the translation SKU changes state here; any other SKU still reports success to
            // the activity.
            if (purchase.getSku().equals(GHOST_OBSERVER_TRADUCTION_GHOST)) {
                GHOST_OBSERVER_TRADUCTION_GHOST_IS_ACTIF = true;
                activity.getSharedPreferences("Inapp", 0).edit().putBoolean(GHOST_OBSERVER_TRADUCTION_GHOST, true).commit();
            }

            if (activity != null) {
                activity.onPurchaseFinishedListener(inappAlreadyBuy, inappBuyOk);
            }
        }
    };

    // Called when a consumption finishes; nothing to do
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {


        public void onConsumeFinished(Purchase purchase, IabResult result) {



        }
    };

    /**
     * Called from the activity's onActivityResult so that a purchase flow started by buyInapp can
     * finish and reach mPurchaseFinishedListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null)
            mHelper.handleActivityResult(requestCode, resultCode, data);
    }

}
