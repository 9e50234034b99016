// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab;

public class BillingException extends Exception {

    public BillingException(String message) {
        super(message);
    }
}
