/*
 * Sends store purchase receipts and credit purchases to the server with an access token read from
 * shared preferences, and turns each JSON reply into a result or a typed exception. checkReceipt
 * wraps the blocking requestReceiptCheck in a Single, logs a purchase analytics event for normal
 * results, registers start and end server logs, and applies the shared network retry transformer
 * on the IO scheduler. After a recognised receipt outcome, removeSharedPreferences clears the
 * stored purchase, signature and products entries for that kind. purchaseUsingCredit follows the
 * same request, parse and retry pattern inline, and sneakyThrow lets the lambdas and the helper
 * raise exceptions they do not declare.
 */
package com.melroren.airklass.purchase.receipt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melroren.airklass.base.ErrorCodeException;
import com.melroren.airklass.base.NetworkRetryKt;
import com.melroren.airklass.base.ReloadSignal;
import com.melroren.airklass.base.ResponseException;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.SignalResetException;
import com.melroren.airklass.purchase.content.ContentKind;
import com.melroren.airklass.purchase.parser.ReceiptParser;
import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.PurchaseUsingCreditDataDetail;
import com.melroren.airklass.purchase.result.ReceiptResult;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.ApiRequester;
import com.melroren.airklass.util.DebugLog;
import com.melroren.airklass.util.NetworkUtil;

import java.io.IOException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PurchaseReceiptServiceImpl implements PurchaseReceiptService {

    private final Context context;
    private final AirKlassHelper globals;
    private final NetworkUtil networkUtil;
    /**
     * Source of the access token and home of the pending purchase entries that are cleared after a
     * receipt check.
     */
    private final SharedPreferences preferences;

    public PurchaseReceiptServiceImpl(Context context, AirKlassHelper globals, NetworkUtil networkUtil,
            SharedPreferences preferences) {
        this.context = context;
        this.globals = globals;
        this.networkUtil = networkUtil;
        this.preferences = preferences;
    }

    /**
     * Blocking, and meant to run inside fromCallable. A result is returned only for OK or for the
     * three already-processed, not-processed and already-purchased codes. The three invalid codes
     * throw ErrorCodeException, HTTP 403 throws ReloadSignal and HTTP 500 throws
     * ResponseException. Anything else, including a null response or an unlisted server code, ends
     * in IOException.
     */
    private ReceiptResult requestReceiptCheck(
            Purchase purchaseData,
            String products,
            boolean isSubscription,
            boolean refresh
    ) throws Exception {
        ApiRequester httpHandler = new ApiRequester(context);
        String url = globals.apiBaseUrl + "/api/v1/receipt";
        String params = "store=android"
                + "&receipt=" + globals.getUTF8Encoding(purchaseData.getOriginalJson())
                + "&signature=" + globals.getUTF8Encoding(purchaseData.getSignature())
                + "&transaction_id=" + globals.getUTF8Encoding(purchaseData.getOrderId())
                + "&products=" + globals.getUTF8Encoding(products);
        // is_subscription is added only when true, so a one-time purchase is signalled by leaving
        // the parameter out, giving for example ...&products=...&is_subscription=true.
        if (isSubscription) {
            params += "&is_subscription=" + isSubscription;
        }
        // sa is appended only when the helper reports a solo app for this context.
        if (globals.isSoloApp(context)) {
            params += "&sa=" + globals.getSoloAppId(context);
        }
        // A missing token is passed on as null.
        String accessToken = preferences.getString("accessToken", null);
        Response response = httpHandler.sendRequest(url, 2, params, accessToken);
        if (response != null) {
            DebugLog.d(globals.TAG, "receipt_http_code = " + response.code());
            // The body is read once, before the success check, so that the same string can be
            // logged, parsed and used as the message of a ResponseException on HTTP 500.
            String responseStr = response.body().string();
            DebugLog.d(globals.TAG, "Receipt: > " + responseStr);
            if (response.isSuccessful()) {
                JSONObject jsonObj = new JSONObject(responseStr);
                int code = jsonObj.getInt("code");
                DebugLog.d(globals.TAG, "receipt_server_code = " + code);
                if (code == ResultCode.OK.getCode()) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    // Get transaction
                    JSONObject transaction = data.getJSONObject("transaction");
                    DebugLog.d(globals.TAG, "transaction = " + transaction);
                    JSONObject product = null;
                    // products must be a JSON array string, and only its first element is used. A
                    // null products leaves product null for the parser, while an empty array makes
                    // getJSONObject(0) throw JSONException.
                    if (products != null) {
                        // Get product
                        JSONArray productArray = new JSONArray(products);
                        product = productArray.getJSONObject(0);
                    }
                    DebugLog.d(globals.TAG, "product = " + product);
                    // Preferences are cleared only after parsing returns, so a parse exception
                    // leaves the stored purchase entries untouched.
                    NormalCheckReceiptResult result = ReceiptParser.INSTANCE
                            .parseNormalCheckReceipt(transaction, product, refresh, isSubscription);
                    removeSharedPreferences(isSubscription, result.getKind());
                    return result;
                }
                // These codes still produce a result rather than an error and also clear the
                // stored entries; the parser receives the raw code.
                if (code == ResultCode.AlreadyProcessed.getCode()
                        || code == ResultCode.NotProcessed.getCode()
                        || code == ResultCode.AlreadyPurchased.getCode()) {
                    JSONObject product = null;
                    if (products != null) {
                        JSONArray productArray = new JSONArray(products);
                        product = productArray.getJSONObject(0);
                    }
                    DebugLog.d(globals.TAG, "product = " + product);
                    AbnormalCheckReceiptResult result = ReceiptParser.INSTANCE
                            .parseAbnormalCheckReceipt(product, code);
                    removeSharedPreferences(isSubscription, result.getKind());
                    return result;
                }
                // These three codes surface as ErrorCodeException carrying the server code. Any
                // other code on a successful HTTP reply falls through to the IOException below.
                if (code == ResultCode.InvalidParameter.getCode()
                        || code == ResultCode.InvalidSignature.getCode()
                        || code == ResultCode.InvalidState.getCode()) {
                    throw sneakyThrow(new ErrorCodeException(code));
                }
            } else {
                // Only 403 and 500 get dedicated exceptions; other HTTP failures fall through to
                // IOException.
                if (response.code() == 403) {
                    throw sneakyThrow(ReloadSignal.INSTANCE);
                } else if (response.code() == 500) {
                    throw sneakyThrow(new ResponseException(responseStr));
                }
            }
        }
        throw new IOException();
    }

    /**
     * Called only for NormalCheckReceiptResult. The period is logged as text under the custom key
     * item_period, next to the standard purchase parameters.
     */
    private void logPurchaseAnalytics(NormalCheckReceiptResult result) {
        // Firebase Analytics event log
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, result.getPrice());
        firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, result.getCurrency());
        firebaseBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, result.getTransactionId());
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, result.getKind());
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(result.getId()));
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, result.getTitle());
        firebaseBundle.putString("item_period", String.valueOf(result.getPeriod()));
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, firebaseBundle);
    }

    /**
     * isSubscription and kind decide which entries to clear. For a subscription, klass clears the
     * subs keys, package clears the package keys, and any other kind, including null, clears both
     * sets. A non-subscription clears the klass keys whatever the kind. apply commits the removals
     * asynchronously.
     */
    private void removeSharedPreferences(boolean isSubscription, String kind) {
        SharedPreferences.Editor editor = preferences.edit();
        if (isSubscription) {
            if ("klass".equals(kind)) {
                editor.remove("purchase_subs");
                editor.remove("signature_subs");
                editor.remove("products_subs");
                editor.apply();
            } else if ("package".equals(kind)) {
                editor.remove("purchase_package");
                editor.remove("signature_package");
                editor.remove("products_package");
                editor.apply();
            } else {
                editor.remove("purchase_subs");
                editor.remove("signature_subs");
                editor.remove("products_subs");
                editor.remove("purchase_package");
                editor.remove("signature_package");
                editor.remove("products_package");
                editor.apply();
            }
        } else {
            editor.remove("purchase_klass");
            editor.remove("signature_klass");
            editor.remove("products_klass");
            editor.apply();
        }
    }

    /**
     * The start log is registered when the method is called, not on subscription, so building the
     * Single without subscribing still records it.
     */
    @Override
    public Single<ReceiptResult> checkReceipt(Purchase purchaseData, boolean isSubscription, String products,
            boolean refresh) {
        // Register log
        globals.registerServerLog("Start CheckReceiptTask", context);
        return Single
                .fromCallable(() -> requestReceiptCheck(purchaseData, products, isSubscription, refresh))
                .doOnSuccess(it -> {
                    if (it instanceof NormalCheckReceiptResult) {
                        logPurchaseAnalytics((NormalCheckReceiptResult) it);
                    }
                })
                .doOnEvent((result, error) -> {
                    // Register log
                    globals.registerServerLog("End CheckReceiptTask", context);
                })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits true only when the server code is OK. AuthRequired throws SignalResetException, HTTP
     * 403 throws ReloadSignal, and every other outcome throws IOException. Unlike checkReceipt, it
     * clears no stored entries and registers no server logs.
     */
    @Override
    public Single<Boolean> purchaseUsingCredit(String products) {
        return Single
                .fromCallable(() -> {
                    String accessToken = preferences.getString("accessToken", null);
                    ApiRequester httpHandler = new ApiRequester(context);
                    String url = globals.apiBaseUrl + "/api/v1/purchase_";
                    String params = "products=" + globals.getUTF8Encoding(products)
                            + "&method=credit"
                            + "&provider=android";
                    Response response = httpHandler.sendRequest(url, 2, params, accessToken);
                    if (response != null) {
                        DebugLog.d(globals.TAG, "purchase_http_code = " + response.code());
                        String responseStr = response.body().string();
                        DebugLog.d(globals.TAG, "purchase: > " + responseStr);
                        if (response.isSuccessful()) {
                            JSONObject jsonObj = new JSONObject(responseStr);
                            int code = jsonObj.getInt("code");
                            DebugLog.d(globals.TAG, "purchase_server_code = " + code);
                            if (code == ResultCode.OK.getCode()) {
                                JSONObject data = jsonObj.getJSONObject("data");

                                // The parsed detail supplies only the analytics values; nothing
                                // from it reaches the caller beyond the true that follows.
                                PurchaseUsingCreditDataDetail purchaseUsingCreditDataDetail = ReceiptParser.INSTANCE
                                        .parsePurchaseUsingCredit(data, products);
                                // Firebase Analytics event log
                                Bundle firebaseBundle = new Bundle();
                                firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, purchaseUsingCreditDataDetail.getPrice());
                                firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, purchaseUsingCreditDataDetail.getCurrency());
                                firebaseBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseUsingCreditDataDetail.getTransactionId());
                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, purchaseUsingCreditDataDetail.getKind());
                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(purchaseUsingCreditDataDetail.getId()));
                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, purchaseUsingCreditDataDetail.getTitle());
                                firebaseBundle.putString("item_period", String.valueOf(purchaseUsingCreditDataDetail.getPeriod()));
                                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, firebaseBundle);
                                // Get purchased video
                                globals.isPurchased(ContentKind.KLASS);
                                return Boolean.TRUE;
                            }
                            // AuthRequired is checked only on a successful HTTP reply; other
                            // server codes fall through to IOException.
                            if (code == ResultCode.AuthRequired.getCode()) {
                                throw sneakyThrow(SignalResetException.INSTANCE);
                            }
                        } else {
                            if (response.code() == 403) {
                                throw sneakyThrow(ReloadSignal.INSTANCE);
                            }
                        }
                    }
                    throw new IOException();
                })
                .compose(NetworkRetryKt.applyLogicToRetryNetworkCall$default(globals, networkUtil, null, 0L, 0L, null, 60, null))
                .subscribeOn(Schedulers.io());
    }

    // Throws any throwable without declaring it, as Kotlin does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased at run time,
        // so checked throwables pass without a throws clause. The method never returns normally;
        // callers write throw sneakyThrow(...) so that the branch visibly ends.
        throw (T) thrown;
    }
}
