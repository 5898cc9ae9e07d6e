// Stand-in for the billing helper's result (IabResult): response 0 is success.
package com.inapp.util;

public class BillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELLED = -1005;

    private final int response;
    private final String message;

    /**
     * The message is kept as given; IabResult appends the response code's description.
     */
    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
