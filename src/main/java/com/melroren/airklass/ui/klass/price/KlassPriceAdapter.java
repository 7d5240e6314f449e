/*
 * Shows a klass's price options in a RecyclerView, holding either a single on-demand entry or a
 * list of KlassPriceItem2 entries, where each setter replaces the whole list and redraws it.
 * PriceViewHolder renders an item and wires its purchase button through an Rx click chain:
 * throttled, then login-checked, then gated on the adapter-wide purchase_enabled flag, then handed
 * to the purchase handler. That handler writes a one-element JSON product array into the adapter's
 * products field. It then either starts an in-app billing flow, which turns purchases off for
 * every row, or, for a zero price, opens a confirm dialog that receives that products string and a
 * player intent for this klass.
 */
package com.melroren.airklass.ui.klass.price;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.jakewharton.rxbinding3.view.RxView;
import com.melroren.airklass.R;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.price.model.KlassPriceItem;
import com.melroren.airklass.price.model.KlassPriceItem2;
import com.melroren.airklass.price.model.KlassPriceOnDemand;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.model.BillingManager;
import com.melroren.airklass.ui.player.PlayerActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KlassPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final AirKlassHelper mGlobals;
    private final SharedPreferences preferences;
    private final BillingManager billingManager;
    private final String klassId;
    private final List<KlassPriceItem> items;
    /**
     * Read from preferences once, on first access, and then cached for the adapter's lifetime; a
     * null value means logged out.
     */
    private final Lazy<String> accessToken;
    /**
     * Built once on first use and carries this adapter's klassId under "klass_id" for the purchase
     * dialog.
     */
    private final Lazy<Intent> playerIntent;
    /**
     * Starts false, so every purchase button is disabled and every click is dropped until
     * setPurchaseEnabled(true) is called.
     */
    private boolean purchase_enabled;
    /**
     * JSON array text describing the last clicked item; it stays null until a purchase click
     * builds it.
     */
    private String products;

    public KlassPriceAdapter(Context context, AirKlassHelper mGlobals, SharedPreferences preferences, BillingManager billingManager, String klassId) {
        this.context = context;
        this.mGlobals = mGlobals;
        this.preferences = preferences;
        this.billingManager = billingManager;
        this.klassId = klassId;
        this.items = new ArrayList<>();
        this.accessToken = LazyKt.lazy(() -> this.preferences.getString("accessToken", null));
        this.playerIntent = LazyKt.lazy(() -> {
            Intent intent = new Intent(this.context, PlayerActivity.class);
            intent.putExtra("klass_id", this.klassId);
            return intent;
        });
    }

    private String getAccessToken() {
        return this.accessToken.getValue();
    }

    private Intent getPlayerIntent() {
        return this.playerIntent.getValue();
    }

    public final String getProducts() {
        return this.products;
    }

    public final void setProducts(String str) {
        this.products = str;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates PriceViewHolder, so this check passes for every holder
        // it made.
        if ((holder instanceof PriceViewHolder)) {
            ((PriceViewHolder) holder).bind(this.items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row regardless of viewType; bind decides which parts show.
        View v = LayoutInflater.from(this.context).inflate(R.layout.adapter_klass_price, parent, false);
        return new PriceViewHolder(v);
    }

    /**
     * Replaces any price list with one entry, which bind renders as help text with no click
     * handling.
     */
    public final void setPriceOnDemand(KlassPriceOnDemand klassPriceOnDemand) {
        this.items.clear();
        this.items.add(klassPriceOnDemand);
        notifyDataSetChanged();
    }

    public final void setPurchaseEnabled(boolean purchase_enabled) {
        this.purchase_enabled = purchase_enabled;
        // Redraws all rows so each bound button picks up the new enabled state.
        notifyDataSetChanged();
    }

    public final void setPrices(List<KlassPriceItem2> data) {
        this.items.clear();
        // KlassPriceItem2 entries get full price rendering and purchase wiring in bind.
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    public final class PriceViewHolder extends RecyclerView.ViewHolder implements Consumer<KlassPriceItem> {
        private final View divider;
        private final LinearLayout price_wrapper;
        private final TextView discount_rate;
        private final TextView period;
        private final TextView price;
        private final Button purchase;
        private final TextView price_help;
        /**
         * Holds this row's click subscriptions and is also handed to the purchase confirm dialog.
         */
        private final CompositeDisposable compositeDisposable;

        public PriceViewHolder(View v) {
            super(v);
            this.divider = v.findViewById(R.id.divider);
            LinearLayout contentView = (LinearLayout) v.findViewById(R.id.content_view);
            this.price_wrapper = (LinearLayout) v.findViewById(R.id.price_wrapper);
            this.discount_rate = (TextView) v.findViewById(R.id.discount_rate);
            this.period = (TextView) v.findViewById(R.id.period);
            this.price = (TextView) v.findViewById(R.id.price);
            this.purchase = (Button) v.findViewById(R.id.purchase);
            this.price_help = (TextView) v.findViewById(R.id.price_help);
            LinearLayout purchasedView = (LinearLayout) v.findViewById(R.id.purchased_view);
            TextView purchased = (TextView) v.findViewById(R.id.purchased);
            TextView expired = (TextView) v.findViewById(R.id.expired);
            this.compositeDisposable = new CompositeDisposable();
        }

        private boolean isLoggedIn() {
            return getAccessToken() != null;
        }

        // Lets the click through only when logged in; otherwise asks the user to log in.
        private static boolean isLoggedInOrPrompt(PriceViewHolder holder, KlassPriceAdapter adapter, Unit it) {
            if (!holder.isLoggedIn()) {
                adapter.mGlobals.needLoginDialog(adapter.context);
                return false;
            }
            return true;
        }

        private static boolean isPurchaseEnabledFilter(KlassPriceAdapter adapter, Unit it) {
            // A false result drops the click silently, without any prompt.
            return adapter.purchase_enabled;
        }

        /**
         * The cast to KlassPriceItem2 holds because bind subscribes this handler only in its
         * KlassPriceItem2 branch.
         */
        private static void onPurchaseClick(KlassPriceItem item, KlassPriceAdapter adapter, PriceViewHolder holder, Unit unit) {
            try {
                // set products
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("pcode", ((KlassPriceItem2) item).getPcode());
                jSONObject.put("kind", ((KlassPriceItem2) item).getKind());
                jSONObject.put("id", Integer.valueOf(((KlassPriceItem2) item).getId()));
                jSONObject.put("title", ((KlassPriceItem2) item).getTitle());
                jSONObject.put("period", ((KlassPriceItem2) item).getPeriod());
                jSONObject.put("price", ((KlassPriceItem2) item).getPrice());
                JSONArray jSONArray = new JSONArray();
                jSONArray.put(jSONObject);
                // Stored before branching, because the free-item dialog reads it back through
                // getProducts.
                adapter.setProducts(jSONArray.toString());
                // purchase
                if (((KlassPriceItem2) item).getIn_app_price() != null) {
                    // If billing is not initialized past the manager's sentinel code, or the item
                    // has no SkuDetails, the click does nothing.
                    if (adapter.billingManager.getBillingClientResponseCode() > adapter.billingManager.BILLING_MANAGER_NOT_INITIALIZED) {
                        SkuDetails skuDetails = ((KlassPriceItem2) item).getSku_details();
                        if (skuDetails != null) {
                            // Turning purchases off first makes the enabled filter drop any
                            // further clicks on every row while the billing flow is open.
                            adapter.setPurchaseEnabled(false);
                            adapter.notifyItemChanged(holder.getBindingAdapterPosition());
                            adapter.billingManager.initiatePurchaseFlow(skuDetails);
                        }
                    }
                } else if (((KlassPriceItem2) item).getPrice() == 0) {
                    adapter.mGlobals.questionPurchaseDialog(adapter.context, adapter.context.getString(R.string.klass_purchase_title), String.format(adapter.context.getString(R.string.klass_purchase_message), Arrays.copyOf(new Object[]{adapter.mGlobals.filterPeriod(adapter.context, ((KlassPriceItem2) item).getPeriod())}, 1)), ((KlassPriceItem2) item).getTitle(), adapter.getPlayerIntent(), new Bundle(), adapter.getProducts(), holder.compositeDisposable);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private static void logError(Throwable th) {
            th.printStackTrace();
        }

        @Override
        public void accept(KlassPriceItem item) {
            bind(item);
        }

        public void bind(KlassPriceItem item) {
            if (item instanceof KlassPriceItem2) {
                boolean is_subscribable = ((KlassPriceItem2) item).getIs_subscribable();
                // The divider is hidden (8 is GONE) only on the first row, so position 0 has no
                // divider and position 2 shows it (0 is VISIBLE).
                this.divider.setVisibility(getBindingAdapterPosition() == 0 ? 8 : 0);
                // Default text, which a store price string replaces further down.
                String priceText = mGlobals.formatPrice(context, ((KlassPriceItem2) item).getPrice());
                String periodText;
                String purchaseText;
                // Subscription rows use fixed labels and always show the help text; the discount
                // badge is left as it is.
                if (is_subscribable) {
                    periodText = context.getString(R.string.klass_price_period_subscription);
                    purchaseText = context.getString(R.string.klass_price_subscription);
                    this.price_help.setVisibility(View.VISIBLE);
                } else {
                    // The badge needs both the discount setting and a nonzero original price;
                    // getDiscountRate works from the current and the original price.
                    if (mGlobals.isDiscountEnabled(context) && ((KlassPriceItem2) item).getOriginal_price() != 0) {
                        this.discount_rate.setVisibility(View.VISIBLE);
                        this.discount_rate.setText(mGlobals.getDiscountRate(((KlassPriceItem2) item).getPrice(), ((KlassPriceItem2) item).getOriginal_price()));
                    } else {
                        this.discount_rate.setVisibility(View.GONE);
                    }
                    String periodFormat = context.getString(R.string.klass_price_period);
                    // The item's period, passed through filterPeriod, fills the single placeholder
                    // of the period format.
                    periodText = String.format(periodFormat, Arrays.copyOf(new Object[]{mGlobals.filterPeriod(context, ((KlassPriceItem2) item).getPeriod())}, 1));
                    purchaseText = context.getString(R.string.klass_price_register);
                }
                // A store price string takes priority over the locally formatted price.
                if (((KlassPriceItem2) item).getIn_app_price() != null) {
                    priceText = ((KlassPriceItem2) item).getIn_app_price();
                } else if (((KlassPriceItem2) item).getPrice() != 0) {
                    this.price_wrapper.setVisibility(View.GONE);
                    this.price_help.setVisibility(View.VISIBLE);
                    TextView textView = this.price_help;
                    String highFormat = context.getString(R.string.klass_price_high);
                    String highText = String.format(highFormat, Arrays.copyOf(new Object[]{mGlobals.filterPeriod(context, ((KlassPriceItem2) item).getPeriod())}, 1));
                    textView.setText(highText);
                }
                this.period.setText(periodText);
                this.price.setText(priceText);
                this.purchase.setText(purchaseText);
                // The button state mirrors the adapter flag, which the click filter also checks.
                this.purchase.setEnabled(purchase_enabled);
                Observable<Unit> clicks = RxView.clicks(this.purchase);
                // Only the first tap in each 1000 ms window passes: taps at 0, 400 and 1200 ms let
                // through the ones at 0 and 1200.
                Observable<Unit> throttledClicks = clicks.throttleFirst(1000L, TimeUnit.MILLISECONDS);
                // The login check runs before the enabled check, so a logged-out user gets the
                // login prompt even while purchases are off.
                Observable<Unit> loggedInClicks = throttledClicks.filter(it -> isLoggedInOrPrompt(this, KlassPriceAdapter.this, it));
                Observable<Unit> enabledClicks = loggedInClicks.filter(it -> isPurchaseEnabledFilter(KlassPriceAdapter.this, it));
                // Stream errors are only printed; the purchase handler is not called for them.
                Disposable disposable = enabledClicks.subscribe(it -> onPurchaseClick(item, KlassPriceAdapter.this, this, it), error -> logError(error));
                ExtensionsKt.addTo(disposable, this.compositeDisposable);
                return;
            }
            // On-demand rows get no click wiring: the price row is hidden and the help text shows
            // the on-demand message.
            if ((item instanceof KlassPriceOnDemand)) {
                this.divider.setVisibility(View.GONE);
                this.price_wrapper.setVisibility(View.GONE);
                this.price_help.setVisibility(View.VISIBLE);
                this.price_help.setText(context.getString(R.string.klass_price_on_demand));
            }
        }
    }
}
