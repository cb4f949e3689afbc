package com.bratetro.googlebilling;

import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.bratetro.utility.Config;
import com.bratetro.utility.Helper;

import e1.a_2;
import e1.b_2;
import e1.c_2;
import e1.e_2;
import e1.f_2;
import e1.g_2;
import e1.h_2;
import e1.i_2;
import e1.j_2;
import e1.k_2;
import e1.l_2;
import e1.m_2;
import e1.n_2;
import e1.o_2;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class s3eAndroidGooglePlayBilling {
    private c_2 billingClient;
    private boolean connected = false;
    /**
     * Raw map from product ID to the Boolean bIsInapp flag. Values are cast back to boolean in
     * onPurchaseHandle.
     */
    private HashMap pendingItems = new HashMap<>();
    private String publicKey;

    /**
     * Verifies the SHA1withRSA signature from purchase.i() over the UTF-8 bytes of purchase.c().
     * The key is the Base64 X.509 key given to s3eAndroidGooglePlayBillingStart. Missing fields,
     * bad Base64 and key or signature errors all return false instead of throwing.
     */
    private boolean isSignatureValid(Purchase purchase) {
        if (publicKey == null || purchase.c() == null || purchase.i() == null)
            return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.c().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.i(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.d("s3eBillingGooglePlay", "Purchase signature verification failed.");
            return false;
        }
    }

    public static class S3eBillingPurchase {
        public S3eBillingPurchase(Purchase purchase) {
            m_OrderID = purchase.b();
            m_PackageID = purchase.d();
            // Only the first product ID is kept. An empty product list gives "" rather than an
            // exception.
            m_ProductId = purchase.e().isEmpty() ? "" : purchase.e().get(0);
            m_PurchaseTime = purchase.g();
            // Inverted mapping: purchase.f() == 1 becomes state 0 and any other value becomes 1.
            // For example, f() == 1 gives 0 and f() == 2 gives 1. The native side has to read 0 as
            // the accepted state.
            m_PurchaseState = purchase.f() == 1 ? 0 : 1;
            m_PurchaseToken = purchase.h();
            m_DeveloperPayload = purchase.a();
            m_JSON = purchase.c();
            m_Signature = purchase.i();
        }
        public String m_OrderID;
        public String m_PackageID;
        public String m_ProductId;
        public int m_PurchaseState;
        public long m_PurchaseTime;
        public String m_PurchaseToken;
        public String m_DeveloperPayload;
        public String m_JSON;
        public String m_Signature;
    }

    public static class S3eBillingItemInfo {
        public S3eBillingItemInfo(j_2 productDetails) {
            m_ProductID = productDetails.c();
            m_Type = productDetails.d();
            m_Price = productDetails.b().a();
            m_Title = productDetails.e();
            m_Description = productDetails.a();
            m_CurrencyCode = productDetails.b().c();
            // Kept as a decimal string of the long value, e.g. 990000 becomes "990000".
            m_PriceMicros = Long.toString(productDetails.b().b());
        }
        public String m_ProductID;
        public String m_Title;
        public String m_Description;
        public String m_Price;
        public String m_CurrencyCode;
        public String m_PriceMicros;
        public String m_Type;
    }

    /**
     * Each call while disconnected starts a new connection attempt. onReady runs only for setup
     * result 0. Any other setup result, or a disconnect of the service, runs onError.
     */
    final void runWhenConnected(final Runnable onReady,
        final Runnable onError) {
        if (this.connected) {
            if (onReady != null) {
                onReady.run();
            }
        } else {
            this.billingClient.h(new e_2() {
                @Override public void onBillingSetupFinished(g_2 billingResult) {
                    // 0 = OK
                    if (billingResult.a() == 0) {
                        // The BillingClient is ready. You can query purchases here.
                        connected = true;
                        if (onReady != null) {
                            onReady.run();
                        }
                    } else if (onError != null) {
                        onError.run();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("s3eBillingGooglePlay", "Problem setting up in-app billing");
                    connected = false;
                    if (onError != null) {
                        onError.run();
                    }
                }
            });
        }
    }

    final void queryProductDetails(String[] productIDs, k_2 listener) {
        List productList = new ArrayList<>();
        // Every ID is queried with product type "inapp".
        for (String productID: productIDs) {
            productList.add(
                    n_2.b_2.a()
                            .b(productID)
                            .c("inapp")
                            .a());
        }
        n_2 queryProductDetailsParams =
                n_2.a()
                        .b(productList)
                        .a();

        billingClient.f(
                queryProductDetailsParams,
                listener
        );
    }

    final void launchPurchaseFlow(j_2 productDetails,
                                  boolean bIsInapp) {
        // Record the flag before launching. handlePurchases and the restore path below look it up
        // by product ID to choose consume or acknowledge.
        pendingItems.put(productDetails.c(), bIsInapp);

        List productDetailsParamsList;
        productDetailsParamsList = new ArrayList<f_2.b_2>();
        productDetailsParamsList.add(f_2.b_2.a()
                .b(productDetails)
                .a()
        );

        f_2 billingFlowParams = f_2.a()
                .b(productDetailsParamsList)
                .a();

        // Launch the billing flow
        g_2 billingResult = billingClient.d(Config.getActivity(), billingFlowParams);
        // 7 = item already owned
        if (billingResult.a() == 7) {
            s3eAndroidGooglePlayBillingRestoreTransactions();
        }
    }

    /**
     * Only purchases whose product ID is in pendingItems are handled, and a purchase with several
     * matching IDs is handled once per match. The empty callbacks are there because notifyRestore
     * reports the whole list separately.
     */
    private void processRestoredPurchases(List<Purchase> purchases) {
        if (purchases == null)
            return;
        for (Purchase purchase : purchases) {
            for (String productId : purchase.e()) {
                if (pendingItems.containsKey(productId)) {
                    onPurchaseHandle(purchase, new Runnable() {
                        @Override
                        public void run() {}
                    }, new Runnable() {
                        @Override
                        public void run() {}
                    });
                }
            }
        }
    }

    /**
     * Posted to the UI thread and run through runWhenConnected, like the other client calls. If
     * the connection cannot be made, the result is reported as 3.
     */
    private void consumeItem(String purchaseToken) {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingConsumeItem called for: " + purchaseToken);
                runWhenConnected(new Runnable() {
                    public void run() {
                        i_2 listener = new i_2() {
                            @Override
                            public void onConsumeResponse(g_2 billingResult,
                                                          String outToken) {
                                int nResponse = billingResult.a();
                                Log.d("s3eBillingGooglePlay", "Consumption finished. Purchase: " + outToken + ", result: " + nResponse);
                                onConsumeResult(nResponse);
                            }
                        };
                        h_2 consumeParams = h_2.b()
                                .b(purchaseToken)
                                .a();
                        billingClient.b(
                                consumeParams,
                                listener
                        );
                    }
                }, new Runnable() {
                    public void run() {
                        onConsumeResult(3);
                    }
                });
            }
        });
    }

    private static void onConsumeResult(int nResponse) {}

    static public native void native_LIST_PRODUCTS_CALLBACK(int nResponse, String errorMsg, S3eBillingItemInfo[] items);
    /**
     * The item array is built on the calling thread. Only the native call is posted to the GL
     * thread, so the list is not read later from another thread. A null list is delivered as a
     * null array.
     */
    static void notifyProductList(final int nResponse, List productDetailsList) {
        Runnable runnable = null;
        if (productDetailsList != null) {
            final S3eBillingItemInfo[] items = new S3eBillingItemInfo[productDetailsList.size()];
            for (int i = 0; i < productDetailsList.size(); ++i) {
                items[i] = new S3eBillingItemInfo(
                        (j_2)productDetailsList.get(i));
            }
            runnable = new Runnable() {
                public void run() {
                    try {
                        native_LIST_PRODUCTS_CALLBACK(nResponse, "Message", items);
                    } catch (UnsatisfiedLinkError e) {
                        Log.v("s3eBillingGooglePlay", "No native handlers installed for native_LIST_PRODUCTS_CALLBACK, we received " + nResponse);
                    }
                }
            };
        } else {
            runnable = new Runnable() {
                public void run() {
                    try {
                        native_LIST_PRODUCTS_CALLBACK(nResponse, "Message", null);
                    } catch (UnsatisfiedLinkError e) {
                        Log.v("s3eBillingGooglePlay", "No native handlers installed for native_LIST_PRODUCTS_CALLBACK, we received " + nResponse);
                    }
                }
            };
        }
        Helper.runOnGLThread(runnable);
    }
    static public native void native_PURCHASE_CALLBACK(int nResponse, String errorMsg, S3eBillingPurchase purchase);
    static void notifyPurchase(final int nResponse, Purchase purchase) {
        // A null purchase is passed to the native side as a null item.
        final S3eBillingPurchase item = purchase != null ? new S3eBillingPurchase(purchase) : null;
        Helper.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    native_PURCHASE_CALLBACK(nResponse, "Message", item);
                } catch (UnsatisfiedLinkError e) {
                    Log.v("s3eBillingGooglePlay", "No native handlers installed for safe_native_PURCHASE_CALLBACK, we received " + nResponse);
                }
            }
        });
    }

    static public native void native_RESTORE_CALLBACK(int nResponse, String errorMsg, S3eBillingPurchase[] items);
    private static void notifyRestore(final int nResponse, List purchases) {
        Runnable runnable = null;
        if (purchases != null) {
            final S3eBillingPurchase[] items = new S3eBillingPurchase[purchases.size()];
            for (int i = 0; i < purchases.size(); ++i)
                items[i] = new S3eBillingPurchase(
                        (Purchase)purchases.get(i));
            runnable = new Runnable() {
                public void run() {
                    try {
                        native_RESTORE_CALLBACK(nResponse, "Message", items);
                    } catch (UnsatisfiedLinkError e) {
                        Log.v("s3eBillingGooglePlay", "No native handlers installed for native_RESTORE_CALLBACK, we received " + nResponse);
                    }
                }
            };
        } else {
            runnable = new Runnable() {
                public void run() {
                    try {
                        native_RESTORE_CALLBACK(nResponse, "Message", null);
                    } catch (UnsatisfiedLinkError e) {
                        Log.v("s3eBillingGooglePlay", "No native handlers installed for native_RESTORE_CALLBACK, we received " + nResponse);
                    }
                }
            };
        }
        Helper.runOnGLThread(runnable);
    }

    private void handlePurchases(g_2 billingResult,
                                 List purchases) {

        int responseCode = billingResult.a();
        // A result of 0 with a null list goes to the else branch. It is reported as code 0 with a
        // null purchase.
        if (responseCode == 0 && purchases != null) {
            Log.d("s3eBillingGooglePlay", "Purchase successful.");

            for (Purchase purchase : (List<Purchase>)purchases) {
                Log.d("s3eBillingGooglePlay", "Purchase finished: " +  responseCode + ", purchase: " + purchase);
                // Each purchase in the update gets its own native callback, on success or failure.
                onPurchaseHandle(purchase, new Runnable() {
                    @Override
                    public void run() {
                        notifyPurchase(responseCode, purchase);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // 5 is the code reported when handling fails. The native side gets no
                        // purchase object for it.
                        notifyPurchase(5, null);
                    }
                });
            }
        } else {
            // Handle any other error codes.
            notifyPurchase(responseCode, null);
        }
    }

    public void onPurchaseHandle(Purchase purchase,
                                 final Runnable onSuccess,
                                 final Runnable onFailure) {
        // A purchase is accepted only if it is non-null, f() == 1 and its signature verifies.
        // Every other case goes to onFailure, including a missing public key.
        if (purchase != null && purchase.f() == 1 && isSignatureValid(purchase)) {
            // Process the purchase
            for (String productId : purchase.e()) {
                if (pendingItems.containsKey(productId)) {
                    // The stored flag is the bIsInapp value from the purchase request. False means
                    // the purchase is consumed; true falls through to the acknowledge path below.
                    // onSuccess runs right after consumeItem only posts its work, so success is
                    // reported before the consume result arrives.
                    if (!(boolean)pendingItems.get(productId)) {
                        consumeItem(purchase.h());
                        onSuccess.run();
                        return;
                    }
                }
            }
            // When purchase.j() is true, success is reported without contacting the client.
            // Otherwise the result of the acknowledge request decides success or failure, and a
            // lost connection counts as failure.
            if (!purchase.j()) {
                runWhenConnected(new Runnable() {
                    @Override
                    public void run() {
                        b_2 listener = new b_2() {
                            public void onAcknowledgePurchaseResponse(final g_2 billingResult) {
                                if (billingResult.a() == 0) {
                                    // Acknowledge purchase was successful
                                    onSuccess.run();
                                } else {
                                    // Handle error
                                    onFailure.run();
                                }
                            }
                        };
                        a_2 acknowledgePurchaseParams =
                                a_2.b()
                                        .b(purchase.h())
                                        .a();
                        billingClient.a(acknowledgePurchaseParams, listener);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        onFailure.run();
                    }
                });
            } else {
                onSuccess.run();
            }
        } else {
            onFailure.run();
        }
    }
    /**
     * Returns 0 when the last known state is connected and 1 otherwise. It does not start a
     * connection.
     */
    public int s3eAndroidGooglePlayBillingIsSupported() {
        boolean isOK = connected;
        return (!isOK?1:0);
    }

    public void s3eAndroidGooglePlayBillingRequestProductInformation(final String[] inAppIds, final String[] subsIds) {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingRequestProductInformation called for:");
                if (inAppIds != null)
                    Log.d("s3eBillingGooglePlay", "inApp: " + inAppIds.toString());
                if (subsIds != null)
                    Log.d("s3eBillingGooglePlay", "subs: " + subsIds.toString());
                runWhenConnected(new Runnable() {
                    public void run() {
                        // Only inAppIds are queried, all with type "inapp". The array must be
                        // non-null because queryProductDetails iterates it.
                        queryProductDetails(inAppIds, (billingResult, productDetailsList) -> {
                            notifyProductList(billingResult.a(), productDetailsList);
                        });
                    }
                }, new Runnable() {
                    public void run() {
                        // 3 is the code used throughout when no connection could be made, here
                        // with a null list.
                        notifyProductList(3, null);
                    }
                });
            }
        });
    }

    public void s3eAndroidGooglePlayBillingRequestPurchase(final String productId, final boolean bIsInapp, final String developerPayload) {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingRequestPurchase called for: " + productId + " inApp: " + (bIsInapp?"true":"false"));
                k_2 listener = new k_2() {
                    public void onProductDetailsResponse(g_2 billingResult, List<j_2> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        if (billingResult.a() == 0 && productDetailsList != null) {
                            // Starts one purchase flow for each returned entry. The query had a
                            // single ID, so normally there is at most one entry.
                            for (j_2 productDetails : productDetailsList) {
                                launchPurchaseFlow(productDetails, bIsInapp);
                            }
                        } else {
                            notifyPurchase(3, null);
                        }
                    }
                };
                // Wraps the single ID so queryProductDetails can take it as an array.
                final String[] productIds = { productId };
                runWhenConnected(new Runnable() {
                    public void run() {
                        queryProductDetails(productIds, listener);
                    }
                }, new Runnable() {
                    public void run() {
                        notifyPurchase(3, null);
                    }
                });
            }
        });
    }

    public void s3eAndroidGooglePlayBillingRequestPurchaseWithoutType(final String productId, final String developerPayload)
    {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingRequestPurchaseWithoutType called for: " + productId);
                // Passes bIsInapp = true, so these purchases are acknowledged rather than
                // consumed.
                s3eAndroidGooglePlayBillingRequestPurchase(productId, true, developerPayload);
            }
        });
    }

    public void s3eAndroidGooglePlayBillingRestoreTransactions(){
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingRestoreTransactions called.");
                runWhenConnected(new Runnable() {
                    public void run() {
                        o_2 queryPurchasesParams =
                                o_2.a()
                                        .b("inapp")
                                        .a();

                        // Queries only "inapp" purchases, matching the type used for product
                        // queries.
                        billingClient.g(queryPurchasesParams, new l_2() {
                            @Override
                            public void onQueryPurchasesResponse(g_2 billingResult, List<Purchase> list) {
                                processRestoredPurchases(list);
                                // Runs after processRestoredPurchases, so handling is started
                                // before the native side hears of the list. A null list reaches
                                // both calls, and both return or send null.
                                notifyRestore(billingResult.a(), list);
                            }
                        });
                    }
                }, new Runnable() {
                    public void run() {
                        notifyRestore(3, null);
                    }
                });
            }
        });
    }

    /**
     * Returns 1 without creating a client when the key is null. Otherwise it returns 0 as soon as
     * setup is posted, and the client is built later on the UI thread.
     */
    public int s3eAndroidGooglePlayBillingStart(final String publicKey){
        Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingStart called.");
        if (publicKey == null) {
            Log.d("s3eBillingGooglePlay", "ERROR: No public key sent.");
            return 1;
        }
        this.publicKey = publicKey;

        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "Creating IAB helper.");

                m_2 purchasesUpdatedListener =
                        new m_2() {
                    @Override
                    public void onPurchasesUpdated(g_2 billingResult, List<Purchase> purchases) {
                        handlePurchases(billingResult, purchases);
                    }
                };

                // All purchase updates from this client go to handlePurchases.
                billingClient = c_2.e(Config.getActivity())
                        .c(purchasesUpdatedListener)
                        .b()
                        .a();
                // Null callbacks: this only starts the connection so later requests find it ready.
                runWhenConnected(null, null);
            }
        });

        return 0;
    }

    public void s3eAndroidGooglePlayBillingStop() {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                billingClient.c();
                // Clearing the flag makes the next runWhenConnected start a fresh connection
                // attempt.
                connected = false;
            }
        });
    }
}
