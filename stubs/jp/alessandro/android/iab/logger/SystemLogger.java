// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab.logger;

public class SystemLogger {
}
