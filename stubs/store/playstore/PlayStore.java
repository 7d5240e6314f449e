/*
 * Stands in for the Google Play Store's billing service (package com.android.vending), which the
 * Robolectric device lacks. The served billing library 4.0.0 finds it as it finds the Play Store:
 * a service of com.android.vending for the action com.android.vending.billing.InAppBillingService.BIND,
 * bound to this Binder, which answers the public IInAppBillingService AIDL calls that the library
 * makes (transaction codes of that interface). install() is the host's part (AppRunner).
 *
 * It answers from its own data: the catalogue (stubs/store/catalogue.json, the app's product ids
 * with their prices), and the purchases its account owns, none at the start; only a test's own
 * call to addPurchase adds one. Its purchase flow (PurchaseScreen) answers that the user did not
 * pay. It holds no Google signing key: its purchases carry no signature.
 */
package playstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class PlayStore extends Binder {
    public static final String PACKAGE = "com.android.vending";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    // Response codes of the billing API.
    private static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private static PlayStore current;

    private final Application device;
    /** The catalogue by product id: its SkuDetails JSON, the price formatted from its micros. */
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** The purchases the account owns (not consumed), as the store's purchase JSON. */
    private final List<JSONObject> purchases = new ArrayList<>();

    private PlayStore(Application device) throws IOException, JSONException {
        this.device = device;
        try (InputStream in = PlayStore.class.getResourceAsStream("/catalogue.json")) {
            JSONArray products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                Currency currency = Currency.getInstance(product.getString("price_currency_code"));
                format.setCurrency(currency);
                format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
                format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
                product.put("price", format.format(product.getLong("price_amount_micros") / 1e6));
                product.put("skuDetailsToken", UUID.randomUUID().toString());
                catalogue.put(product.getString("productId"), product);
            }
        }
    }

    /** The store of the running test's device. */
    public static PlayStore current() {
        return current;
    }

    /**
     * The host's part: installs the store on the device (its billing service and purchase screen in
     * the package manager) and answers the binding of its service with a new store.
     */
    public static void install(Application device) {
        try {
            current = new PlayStore(device);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        ComponentName service = new ComponentName(PACKAGE, "com.android.vending.billing.InAppBillingService");
        shadowOf(device.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(device.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND));
        shadowOf(device.getPackageManager()).addActivityIfNotPresent(new ComponentName(PACKAGE, PurchaseScreen.class.getName()));
        shadowOf(device).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage(PACKAGE).setComponent(service), service, current);
    }

    /** A test's own call: the account owns the product, bought and not yet acknowledged or consumed. */
    public synchronized void addPurchase(String productId) throws JSONException {
        JSONObject purchase = new JSONObject();
        purchase.put("orderId", "GPA." + UUID.randomUUID());
        purchase.put("packageName", device.getPackageName());
        purchase.put("productId", catalogue.get(productId).getString("productId"));
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        purchase.put("quantity", 1);
        purchase.put("acknowledged", false);
        purchase.put("autoRenewing", catalogue.get(productId).getString("type").equals("subs"));
        purchases.add(purchase);
    }

    /** The purchases the account owns, as the store's purchase JSON. */
    public synchronized List<JSONObject> purchases() {
        return new ArrayList<>(purchases);
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        // Only these six transaction codes are answered. Any other call of the interface, such as
        // the older getSkuDetails or getPurchases, goes to Binder's default, which answers none of
        // them, whereas the Play Store's service implements the whole interface.
        if (code != 1 && code != 8 && code != 11 && code != 12 && code != 901 && code != 902) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        reply.writeNoException();
        if (code == 1) { // isBillingSupported(apiVersion, packageName, type)
            String type = data.readString();
            reply.writeInt(apiVersion >= 3 && (type.equals("inapp") || type.equals("subs")) ? OK : BILLING_UNAVAILABLE);
            return true;
        }
        Bundle answer = new Bundle();
        try {
            if (code == 901) { // getSkuDetailsExtraParams(apiVersion, packageName, type, skusBundle, extraParams)
                String type = data.readString();
                ArrayList<String> details = new ArrayList<>();
                for (String sku : bundle(data).getStringArrayList("ITEM_ID_LIST")) {
                    JSONObject product = catalogue.get(sku);
                    if (product != null && product.getString("type").equals(type)) details.add(product.toString());
                }
                answer.putStringArrayList("DETAILS_LIST", details);
                answer.putInt("RESPONSE_CODE", OK);
            } else if (code == 11) { // getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extraParams)
                String type = data.readString();
                ArrayList<String> skus = new ArrayList<>(), json = new ArrayList<>(), signatures = new ArrayList<>();
                for (JSONObject purchase : purchases) {
                    if (!purchase.getString("packageName").equals(packageName) || !catalogue.get(purchase.getString("productId")).getString("type").equals(type)) continue;
                    skus.add(purchase.getString("productId"));
                    json.add(purchase.toString());
                    // Each purchase is listed with an empty signature, where the Play Store signs
                    // each purchase's JSON with the app's key. The call's continuation token is
                    // never read and none is returned, so every owned purchase comes back in one
                    // answer, where the Play Store can split a long list across pages.
                    signatures.add("");
                }
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", json);
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                answer.putInt("RESPONSE_CODE", OK);
            } else if (code == 8) { // getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, extraParams)
                String sku = data.readString();
                String type = data.readString();
                JSONObject product = catalogue.get(sku);
                if (product == null || !product.getString("type").equals(type)) {
                    answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
                } else if (owned(sku) != null) {
                    answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                } else {
                    Intent screen = new Intent().setClassName(PACKAGE, PurchaseScreen.class.getName()).putExtra("productId", sku);
                    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(device, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    answer.putInt("RESPONSE_CODE", OK);
                }
            } else { // consumePurchaseExtraParams / acknowledgePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams)
                JSONObject purchase = null;
                String token = data.readString();
                for (JSONObject p : purchases) if (p.getString("purchaseToken").equals(token)) purchase = p;
                if (purchase != null && code == 12) purchases.remove(purchase);
                if (purchase != null && code == 902) purchase.put("acknowledged", true);
                answer.putInt("RESPONSE_CODE", purchase == null ? ITEM_NOT_OWNED : OK);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    private JSONObject owned(String sku) throws JSONException {
        for (JSONObject p : purchases) if (p.getString("productId").equals(sku)) return p;
        return null;
    }

    private static Bundle bundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }

    /** The store's purchase screen that the buy intent opens: the user does not pay. */
    public static final class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The screen closes at once as canceled, so a purchase started through the buy intent
            // never completes here; the Play Store shows its payment screen and, once the user
            // pays, returns the new purchase.
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", USER_CANCELED).putExtra("DEBUG_MESSAGE", "The user did not pay."));
            finish();
        }
    }
}
