/*
 * Turns JSON answers from the receipt and credit-purchase endpoints into the immutable result
 * objects of the result package, through one shared singleton that holds no state. The abnormal
 * case keeps only the server's "kind" and the HTTP code. The normal case merges transaction fields
 * from the response with optional product fields. The credit case reads a nested "transaction"
 * object and the first element of a product array passed as text. Missing keys mostly become
 * org.json defaults rather than errors; only the getJSONObject and JSONArray calls throw.
 */
package com.melroren.airklass.purchase.parser;

import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.PurchaseUsingCreditDataDetail;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiptParser {

    /**
     * Sole instance; the private constructor below prevents any other.
     */
    public static final ReceiptParser INSTANCE = new ReceiptParser();

    private ReceiptParser() {
    }

    /**
     * A null responseObject is accepted and gives a null kind, while a present object without
     * "kind" gives the empty string from optString.
     */
    public final AbnormalCheckReceiptResult parseAbnormalCheckReceipt(JSONObject responseObject, int responseCode) {
        return new AbnormalCheckReceiptResult(responseObject == null ? null : responseObject.optString("kind"), responseCode);
    }

    public final NormalCheckReceiptResult parseNormalCheckReceipt(JSONObject responseObject, JSONObject product, boolean refresh, boolean isSubscription) {
        Intrinsics.checkNotNullParameter(responseObject, "responseObject");
        String transactionId = responseObject.optString("id");
        Intrinsics.checkNotNullExpressionValue(transactionId, "responseObject.optString(\"id\")");
        // optDouble yields NaN when "spend" is missing or not numeric, and that NaN is stored as
        // the price.
        double price = responseObject.optDouble("spend");
        String currency = responseObject.optString("currency");
        Intrinsics.checkNotNullExpressionValue(currency, "responseObject.optString(\"currency\")");
        // The four product fields are null together only when product is null; with a product
        // present, missing int keys give 0 and missing string keys give "", so null means no
        // product at all.
        Integer id = product == null ? null : product.optInt("id");
        String kind = product == null ? null : product.optString("kind");
        String title = product == null ? null : product.optString("title");
        Integer period = product == null ? null : product.optInt("period");

        return new NormalCheckReceiptResult(transactionId, price, currency, id, kind, title, period, refresh, isSubscription);
    }

    /**
     * products must be JSON array text and only its first element is read; an empty array,
     * malformed text or a missing "transaction" object throws JSONException.
     */
    public final PurchaseUsingCreditDataDetail parsePurchaseUsingCredit(JSONObject responseObject, String products) throws JSONException {
        Intrinsics.checkNotNullParameter(responseObject, "responseObject");
        Intrinsics.checkNotNullParameter(products, "products");
        JSONObject transaction = responseObject.getJSONObject("transaction");
        Intrinsics.checkNotNullExpressionValue(transaction, "responseObject.getJSONObject(\"transaction\")");
        JSONArray productArray = new JSONArray(products);
        JSONObject product = productArray.getJSONObject(0);
        Intrinsics.checkNotNullExpressionValue(product, "productArray.getJSONObject(0)");

        // 0. get data
        String transactionId = transaction.optString("id");
        Intrinsics.checkNotNullExpressionValue(transactionId, "transaction.optString(\"id\")");
        // Spend is read as a long and then widened, so any fraction is dropped: 12.5 becomes 12.0,
        // and a missing value becomes 0.0.
        double price = transaction.optLong("spend");
        String currency = transaction.optString("currency");
        Intrinsics.checkNotNullExpressionValue(currency, "transaction.optString(\"currency\")");
        int id = product.optInt("id");
        String kind = product.optString("kind");
        Intrinsics.checkNotNullExpressionValue(kind, "product.optString(\"kind\")");
        String title = product.optString("title");
        Intrinsics.checkNotNullExpressionValue(title, "product.optString(\"title\")");
        int period = product.optInt("period");

        return new PurchaseUsingCreditDataDetail(transactionId, price, currency, id, kind, title, period);
    }
}
