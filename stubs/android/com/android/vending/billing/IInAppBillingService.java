// Stand-in for Play's in-app billing AIDL interface: answers as a store with no purchases and no way to buy.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) throws RemoteException;

    abstract class Stub {

        /** Play's BILLING_UNAVAILABLE response code. */
        private static final int BILLING_UNAVAILABLE = 3;

        private Stub() {
        }

        /**
         * The binder is not called: nothing is bought in this build. Owned items are always empty,
         * there are no product details, and buying fails with BILLING_UNAVAILABLE and no BUY_INTENT.
         */
        public static IInAppBillingService asInterface(final IBinder binder) {
            // Unlike the AIDL-generated Stub, whose asInterface gives null for a null binder and
            // otherwise forwards calls through the binder, this always returns a new object, even
            // for null.
            return new IInAppBillingService() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }

                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                    Bundle result = new Bundle();
                    result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                    return result;
                }

                @Override
                public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                    Bundle result = new Bundle();
                    // Reports success with three empty lists whatever the arguments, where the
                    // Play service lists the user's owned items.
                    result.putInt("RESPONSE_CODE", 0);
                    result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                    result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                    result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                    return result;
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                    return unavailable();
                }

                @Override
                public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
                    return unavailable();
                }

                private Bundle unavailable() {
                    Bundle result = new Bundle();
                    result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                    return result;
                }
            };
        }
    }
}
