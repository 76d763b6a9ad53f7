// Stand-in for the publisher's billing callback and its results (billing is not rebuilt here).
package com.pangsky.sdk.billing;

public interface BillingCallback<T> {
    void onResult(T result);

    class Result {
        private final boolean success;
        private final int response;
        private final String message;
        final String data;

        Result(boolean success, int response, String message, String data) {
            this.success = success;
            this.response = response;
            this.message = message;
            this.data = data;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getResponse() {
            return response;
        }

        public String getMessage() {
            return message;
        }
    }

    class PurchaseResult extends Result {
        PurchaseResult(boolean success, int response, String message, String data) {
            super(success, response, message, data);
        }

        public String getPurchaseResult() {
            return data;
        }
    }

    class QueryResult extends Result {
        QueryResult(boolean success, int response, String message, String data) {
            super(success, response, message, data);
        }

        public String getQueryResult() {
            return data;
        }
    }

    class ConsumeResult extends Result {
        ConsumeResult(boolean success, int response, String message) {
            super(success, response, message, null);
        }

        public boolean isFailed() {
            return !isSuccess();
        }
    }
}
