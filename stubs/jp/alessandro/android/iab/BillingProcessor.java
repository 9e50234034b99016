// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import jp.alessandro.android.iab.handler.ConsumeItemHandler;
import jp.alessandro.android.iab.handler.PurchaseHandler;
import jp.alessandro.android.iab.handler.StartActivityHandler;
import jp.alessandro.android.iab.response.PurchaseResponse;

public class BillingProcessor {

    private static final Set<String> pagados = new HashSet<>();

    private final PurchaseHandler purchaseHandler;

    public BillingProcessor(BillingContext context, PurchaseHandler purchaseHandler) {
        this.purchaseHandler = purchaseHandler;
    }

    /** For tests only: marks the item as paid until it is consumed. Nothing in the app calls it. */
    public static void marcarPagado(String itemId) {
        pagados.add(itemId);
    }

    /**
     * Unlike the library, which opens Google Play's purchase screen, this stub starts no activity
     * and answers at once from pagados.
     */
    public void startPurchase(Activity activity, int requestCode, String itemId, PurchaseType type,
                              String developerPayload, StartActivityHandler handler) {
        if (!pagados.contains(itemId)) {
            handler.onError(new BillingException("Item not paid: " + itemId));
            return;
        }
        handler.onSuccess();
        purchaseHandler.call(new PurchaseResponse(new Purchase(0)));
    }

    public void consumePurchase(String itemId, ConsumeItemHandler handler) {
        if (pagados.remove(itemId)) {
            handler.onSuccess();
        } else {
            handler.onError(new BillingException("Item not owned: " + itemId));
        }
    }

    /**
     * This always returns false because the stub starts no activity whose result needs handling.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
