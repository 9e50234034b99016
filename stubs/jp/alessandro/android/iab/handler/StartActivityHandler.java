// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab.handler;

import jp.alessandro.android.iab.BillingException;

public interface StartActivityHandler {

    void onSuccess();

    void onError(BillingException exception);
}
