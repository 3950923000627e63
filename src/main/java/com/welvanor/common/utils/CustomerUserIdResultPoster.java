/*
 * Hands the customer user ID to the fetcher's listener on the handler's thread; a null ID is
 * passed on as is, not reported as a failure.
 */
package com.welvanor.common.utils;

class CustomerUserIdResultPoster implements Runnable {
    final CustomerUserIdFetcher fetcher;
    final String customerUserId;

    CustomerUserIdResultPoster(CustomerUserIdFetcher fetcher, String customerUserId) {
        this.fetcher = fetcher;
        this.customerUserId = customerUserId;
    }

    @Override
    public void run() {
        fetcher.listener.onGetCustomerUserID(customerUserId);
    }
}
