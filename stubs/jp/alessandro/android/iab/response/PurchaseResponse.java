// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab.response;

import jp.alessandro.android.iab.Purchase;

public class PurchaseResponse {

    private final Purchase purchase;

    public PurchaseResponse(Purchase purchase) {
        this.purchase = purchase;
    }

    public boolean isSuccess() {
        return purchase != null;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
