// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab;

public class Purchase {

    private final int purchaseState;

    public Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
