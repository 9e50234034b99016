// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab.handler;

import jp.alessandro.android.iab.response.PurchaseResponse;

public interface PurchaseHandler {

    void call(PurchaseResponse response);
}
