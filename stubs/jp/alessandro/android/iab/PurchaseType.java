// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab;

public enum PurchaseType {
    IN_APP
}
