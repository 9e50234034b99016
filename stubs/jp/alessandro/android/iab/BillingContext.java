// Stand-in for the billing service (not served here): every purchase answers unpaid.
package jp.alessandro.android.iab;

import android.content.Context;

import jp.alessandro.android.iab.logger.SystemLogger;

public class BillingContext {

    private BillingContext() {
    }

    public static class Builder {

        /**
         * These setters drop their arguments, whereas the library's builder keeps them for the
         * built context.
         */
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setPublicKeyBase64(String publicKeyBase64) {
            return this;
        }

        public Builder setApiVersion(BillingApi apiVersion) {
            return this;
        }

        public Builder setLogger(SystemLogger logger) {
            return this;
        }

        public BillingContext build() {
            return new BillingContext();
        }
    }
}
