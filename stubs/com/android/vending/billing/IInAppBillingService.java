// Stand-in for Google Play's in-app billing service (AIDL IInAppBillingService): it knows no
// product, so getSkuDetails answers RESPONSE_CODE 0 with an empty DETAILS_LIST, whatever binder
// Stub.asInterface() is given.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    abstract class Stub {

        public static IInAppBillingService asInterface(IBinder binder) {
            return (apiVersion, packageName, type, skusBundle) -> {
                Bundle details = new Bundle();
                details.putInt("RESPONSE_CODE", 0);
                details.putStringArrayList("DETAILS_LIST", new ArrayList<>());
                return details;
            };
        }
    }
}
