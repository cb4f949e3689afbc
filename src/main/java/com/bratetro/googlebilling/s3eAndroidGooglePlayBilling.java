/*
 * Connects native code to the Google Play Billing library. Each public s3e... entry point moves
 * onto the UI thread and makes sure the client is connected through runWhenConnected. It then
 * queries product details, launches a purchase flow or queries owned purchases. Results arrive in
 * asynchronous listeners, are copied into S3eBillingItemInfo or S3eBillingPurchase objects, and
 * are passed to the native_* callbacks through Helper.runOnGLThread. The methods share
 * billingClient, connected, pendingItems and publicKey, so s3eAndroidGooglePlayBillingStart must
 * run first: it stores the key and builds the client that every other path dereferences.
 */
package com.bratetro.googlebilling;

import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bratetro.utility.Config;
import com.bratetro.utility.Helper;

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
    /**
     * Stays null until the UI-thread task posted by s3eAndroidGooglePlayBillingStart builds it, so
     * every other entry point depends on Start having run first.
     */
    private BillingClient billingClient;
    /**
     * Set to true only by a setup result of 0, and cleared by a service disconnect or by
     * s3eAndroidGooglePlayBillingStop. runWhenConnected and s3eAndroidGooglePlayBillingIsSupported
     * read it.
     */
    private boolean connected = false;
    /**
     * Map from product ID to the bIsInapp flag of its purchase request.
     */
    private HashMap<String, Boolean> pendingItems = new HashMap<>();
    /**
     * Assigned by s3eAndroidGooglePlayBillingStart before the client is built. While it is null,
     * isSignatureValid returns false, so onPurchaseHandle rejects every purchase.
     */
    private String publicKey;

    /**
     * Verifies the SHA1withRSA signature from getSignature() over the UTF-8 bytes of
     * getOriginalJson().
     * The key is the Base64 X.509 key given to s3eAndroidGooglePlayBillingStart. Missing fields,
     * bad Base64 and key or signature errors all return false instead of throwing.
     */
    private boolean isSignatureValid(Purchase purchase) {
        if (publicKey == null || purchase.getOriginalJson() == null || purchase.getSignature() == null)
            return false;
        try {
            // The key is decoded and rebuilt from the Base64 string on every call, and nothing is
            // cached between purchases.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            // A mismatched signature makes verify return false rather than throw, so only
            // malformed input reaches the catch block.
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.d("s3eBillingGooglePlay", "Purchase signature verification failed.");
            return false;
        }
    }

    /**
     * Flat copy of a Purchase in public fields, so a plain object can be handed to
     * native_PURCHASE_CALLBACK and native_RESTORE_CALLBACK. It is built on the calling thread
     * before the callback is posted.
     */
    public static class S3eBillingPurchase {
        public S3eBillingPurchase(Purchase purchase) {
            m_OrderID = purchase.getOrderId();
            m_PackageID = purchase.getPackageName();
            // Only the first product ID is kept. For example, products [a, b] give "a", and an
            // empty list gives the empty string.
            m_ProductId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
            m_PurchaseTime = purchase.getPurchaseTime();
            // Inverted mapping: getPurchaseState() == 1 becomes state 0 and any other value becomes
            // 1. For example, 1 gives 0 and 2 gives 1. The native side has to read 0 as the
            // accepted state.
            m_PurchaseState = purchase.getPurchaseState() == 1 ? 0 : 1;
            m_PurchaseToken = purchase.getPurchaseToken();
            m_DeveloperPayload = purchase.getDeveloperPayload();
            m_JSON = purchase.getOriginalJson();
            m_Signature = purchase.getSignature();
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

    /**
     * Flat copy of a ProductDetails for native_LIST_PRODUCTS_CALLBACK. All three price fields come
     * from the one-time purchase offer, which matches the "inapp" type used when querying.
     */
    public static class S3eBillingItemInfo {
        public S3eBillingItemInfo(ProductDetails productDetails) {
            m_ProductID = productDetails.getProductId();
            m_Type = productDetails.getProductType();
            m_Price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            m_Title = productDetails.getTitle();
            m_Description = productDetails.getDescription();
            m_CurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            // The library reports prices in micro-units, where 1,000,000 micro-units make one
            // currency unit. A price of 0.99 therefore becomes the string "990000".
            m_PriceMicros = Long.toString(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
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
        // On the connected path onReady runs at once on the caller's thread. No new listener is
        // registered.
        if (this.connected) {
            if (onReady != null) {
                onReady.run();
            }
        } else {
            // The listener captures this call's onReady and onError. If the service disconnects
            // later, even after a successful setup, onError from this same call runs again.
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override public void onBillingSetupFinished(BillingResult billingResult) {
                    // 0 = OK
                    if (billingResult.getResponseCode() == 0) {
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
                    // Clearing the flag makes the next runWhenConnected call start a new
                    // connection instead of running onReady directly.
                    connected = false;
                    if (onError != null) {
                        onError.run();
                    }
                }
            });
        }
    }

    /**
     * Every ID is requested with the "inapp" product type. Nothing here checks the connection, so
     * callers wrap this call in runWhenConnected. The listener receives the result asynchronously.
     */
    final void queryProductDetails(String[] productIDs, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productID: productIDs) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productID)
                            .setProductType("inapp")
                            .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                listener
        );
    }

    final void launchPurchaseFlow(ProductDetails productDetails,
                                  boolean bIsInapp) {
        // The flag is recorded before the flow starts, because onPurchaseHandle later reads it.
        // False means the purchase is consumed and true means it is acknowledged. A second request
        // for the same ID overwrites the earlier flag.
        pendingItems.put(productDetails.getProductId(), bIsInapp);

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(Config.getActivity(), billingFlowParams);
        // 7 = item already owned
        if (billingResult.getResponseCode() == 7) {
            // The purchase is not reported through notifyPurchase here. Instead the owned
            // purchases are queried again and reported through native_RESTORE_CALLBACK, and
            // processRestoredPurchases handles any whose product is in pendingItems.
            s3eAndroidGooglePlayBillingRestoreTransactions();
        }
    }

    /**
     * Sends each owned purchase whose product was requested through launchPurchaseFlow to
     * onPurchaseHandle, so it gets consumed or acknowledged. The callbacks do nothing, so no
     * purchase is reported from here; notifyRestore reports the list separately. A purchase
     * containing several pending products is handled once per matching product.
     */
    private void processRestoredPurchases(List<Purchase> purchases) {
        if (purchases == null)
            return;
        for (Purchase purchase : purchases) {
            for (String productId : purchase.getProducts()) {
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
     * Consumes on the UI thread after making sure the client is connected. The response code from
     * consumeAsync goes to onConsumeResult. If the connection cannot be made, onConsumeResult
     * receives 3 instead.
     */
    private void consumeItem(String purchaseToken) {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingConsumeItem called for: " + purchaseToken);
                runWhenConnected(new Runnable() {
                    public void run() {
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult,
                                                          String outToken) {
                                int nResponse = billingResult.getResponseCode();
                                Log.d("s3eBillingGooglePlay", "Consumption finished. Purchase: " + outToken + ", result: " + nResponse);
                                onConsumeResult(nResponse);
                            }
                        };
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                        billingClient.consumeAsync(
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
     * The ProductDetails are converted to S3eBillingItemInfo on the calling thread, and only the
     * native call is posted through Helper.runOnGLThread. A null list reaches the native side as a
     * null array, while an empty list becomes an empty array.
     */
    static void notifyProductList(final int nResponse, List<ProductDetails> productDetailsList) {
        Runnable runnable = null;
        if (productDetailsList != null) {
            final S3eBillingItemInfo[] items = new S3eBillingItemInfo[productDetailsList.size()];
            for (int i = 0; i < productDetailsList.size(); ++i) {
                items[i] = new S3eBillingItemInfo(
                        productDetailsList.get(i));
            }
            runnable = new Runnable() {
                public void run() {
                    try {
                        native_LIST_PRODUCTS_CALLBACK(nResponse, "Message", items);
                    } catch (UnsatisfiedLinkError e) {
                        // UnsatisfiedLinkError is thrown when no native implementation is
                        // registered for the method. It is caught so that a missing native handler
                        // only logs and does not crash the thread.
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
    /**
     * A null purchase is passed to the native side as a null item. This is how each failure path
     * (codes 3, 5 or a non-zero library code) reports.
     */
    static void notifyPurchase(final int nResponse, Purchase purchase) {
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
    /**
     * Same pattern as notifyProductList: each Purchase is copied into an S3eBillingPurchase before
     * posting, and a null list becomes a null array.
     */
    private static void notifyRestore(final int nResponse, List<Purchase> purchases) {
        Runnable runnable = null;
        if (purchases != null) {
            final S3eBillingPurchase[] items = new S3eBillingPurchase[purchases.size()];
            for (int i = 0; i < purchases.size(); ++i)
                items[i] = new S3eBillingPurchase(
                        purchases.get(i));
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

    /**
     * Entry point for the PurchasesUpdatedListener built in s3eAndroidGooglePlayBillingStart. With
     * code 0 and a list, each purchase gets its own callback: (0, purchase) if onPurchaseHandle
     * accepts it, otherwise (5, null). For example, two purchases where only the first verifies
     * give (0, p1) and (5, null). Any other code, or a null list, gives one callback with that
     * code and a null purchase.
     */
    private void handlePurchases(BillingResult billingResult,
                                 List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && purchases != null) {
            Log.d("s3eBillingGooglePlay", "Purchase successful.");

            for (Purchase purchase : purchases) {
                Log.d("s3eBillingGooglePlay", "Purchase finished: " +  responseCode + ", purchase: " + purchase);
                onPurchaseHandle(purchase, new Runnable() {
                    @Override
                    public void run() {
                        notifyPurchase(responseCode, purchase);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        notifyPurchase(5, null);
                    }
                });
            }
        } else {
            // Handle any other error codes.
            notifyPurchase(responseCode, null);
        }
    }

    /**
     * onSuccess and onFailure may run synchronously or later from a library listener, depending on
     * the branch taken. Callers must not assume which thread runs them.
     */
    public void onPurchaseHandle(Purchase purchase,
                                 final Runnable onSuccess,
                                 final Runnable onFailure) {
        // A purchase is accepted only if it is non-null, its state is 1 and its signature verifies.
        // Every other case goes to onFailure, including a missing public key.
        if (purchase != null && purchase.getPurchaseState() == 1 && isSignatureValid(purchase)) {
            // Process the purchase
            for (String productId : purchase.getProducts()) {
                // containsKey is checked before get, and put only stores boxed primitives, so the
                // unboxing in the next line never meets null. With pendingItems {coins: false}, a
                // "coins" purchase is consumed. Products that are absent, or mapped to true, fall
                // through to acknowledgement.
                if (pendingItems.containsKey(productId)) {
                    if (!pendingItems.get(productId)) {
                        consumeItem(purchase.getPurchaseToken());
                        // Success is reported as soon as consumption is requested, without waiting
                        // for the consume result. The return skips the acknowledge step, since a
                        // consumed purchase needs no acknowledgement.
                        onSuccess.run();
                        return;
                    }
                }
            }
            // When the purchase is acknowledged, success is reported without contacting the client.
            // Otherwise the result of the acknowledge request decides success or failure, and a
            // lost connection counts as failure.
            if (!purchase.isAcknowledged()) {
                runWhenConnected(new Runnable() {
                    @Override
                    public void run() {
                        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                                if (billingResult.getResponseCode() == 0) {
                                    // Acknowledge purchase was successful
                                    onSuccess.run();
                                } else {
                                    // Handle error
                                    onFailure.run();
                                }
                            }
                        };
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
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
     * Reports only the last known connection state: 0 when connected and 1 otherwise. It returns 1
     * until the setup started by s3eAndroidGooglePlayBillingStart has finished with code 0.
     */
    public int s3eAndroidGooglePlayBillingIsSupported() {
        return connected ? 0 : 1;
    }

    /**
     * inAppIds are queried as in-app products and the library's response code and list are
     * forwarded unchanged. If the connection cannot be made, notifyProductList receives code 3 and
     * a null list.
     */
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
                        queryProductDetails(inAppIds, (billingResult, productDetailsList) -> {
                            notifyProductList(billingResult.getResponseCode(), productDetailsList);
                        });
                    }
                }, new Runnable() {
                    public void run() {
                        notifyProductList(3, null);
                    }
                });
            }
        });
    }

    /**
     * Looks up the single product first, because launchPurchaseFlow needs its ProductDetails. A
     * flow is launched for each returned entry. A failed query or failed connection reports code 3
     * with no purchase. A code of 0 with an empty list launches nothing and reports nothing.
     */
    public void s3eAndroidGooglePlayBillingRequestPurchase(final String productId, final boolean bIsInapp, final String developerPayload) {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d("s3eBillingGooglePlay", "s3eAndroidGooglePlayBillingRequestPurchase called for: " + productId + " inApp: " + (bIsInapp?"true":"false"));
                ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        if (billingResult.getResponseCode() == 0 && productDetailsList != null) {
                            for (ProductDetails productDetails : productDetailsList) {
                                launchPurchaseFlow(productDetails, bIsInapp);
                            }
                        } else {
                            notifyPurchase(3, null);
                        }
                    }
                };
                // queryProductDetails takes an array, so the single ID is wrapped in a one-element
                // array.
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
                // bIsInapp is always true here, so a purchase made this way is acknowledged and
                // never consumed. The call posts to the UI thread again from inside a UI-thread
                // task.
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
                        QueryPurchasesParams queryPurchasesParams =
                                QueryPurchasesParams.newBuilder()
                                        .setProductType("inapp")
                                        .build();

                        // Only "inapp" purchases are queried. processRestoredPurchases runs before
                        // notifyRestore, but its consume and acknowledge requests finish
                        // asynchronously, so the native side may get the list before they
                        // complete.
                        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                processRestoredPurchases(list);
                                notifyRestore(billingResult.getResponseCode(), list);
                            }
                        });
                    }
                }, new Runnable() {
                    public void run() {
                        // A failed connection reports code 3 with a null list, so the native side
                        // always gets exactly one restore callback per call.
                        notifyRestore(3, null);
                    }
                });
            }
        });
    }

    /**
     * Returns 1 without building a client when the key is null. Otherwise it returns 0
     * immediately, before the UI-thread task has built the client or setup has finished. This
     * means s3eAndroidGooglePlayBillingIsSupported can still return 1 right after a successful
     * start.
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

                PurchasesUpdatedListener purchasesUpdatedListener =
                        new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        handlePurchases(billingResult, purchases);
                    }
                };

                // The listener routes every purchase update from the flows launched by
                // launchPurchaseFlow into handlePurchases. The library requires pending-purchase
                // support to be enabled before build().
                billingClient = BillingClient.newBuilder(Config.getActivity())
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();
                // No callbacks are passed, so this first attempt only sets connected on success.
                // Later entry points reconnect on demand through runWhenConnected.
                runWhenConnected(null, null);
            }
        });

        return 0;
    }

    /**
     * Runs on the UI thread, like the other client calls, and clears connected so that a later
     * entry point would start a new connection through runWhenConnected.
     */
    public void s3eAndroidGooglePlayBillingStop() {
        Config.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                billingClient.endConnection();
                connected = false;
            }
        });
    }
}
