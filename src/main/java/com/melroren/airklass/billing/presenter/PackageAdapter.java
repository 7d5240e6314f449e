/*
 * Shows purchasable packages as a list of cards and turns a card's purchase click into a billing
 * flow. Rows are appended one at a time through addPackage, and a PackageViewHolder draws each
 * one. A click passes an adapter-wide one-second gate and records the chosen package as a
 * one-element JSON array that getProducts returns. It then disables every purchase button and
 * hands the package's SKU details to the billing manager. When the adapter is not in purchase
 * mode, a click only shows the purchase-unavailable notice.
 */
package com.melroren.airklass.billing.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.model.BillingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BillingManager billingManager;
    private final Context context;
    /**
     * Shared by all rows and read in bind, so a change only shows once the rows are rebound.
     */
    private boolean enabled;
    private final AirKlassHelper globals;
    private final List<PackageDetail> items;
    /**
     * Time of the last accepted click on any row, in elapsedRealtime milliseconds; it starts at
     * zero.
     */
    private long lastClickTime;
    /**
     * Fixed at construction; when false, clicks never reach the billing manager.
     */
    private final boolean purchaseMode;
    /**
     * Null until a click in purchase mode builds the selection.
     */
    private String selectedJson;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Appends at the end and notifies only that index, so existing rows are not rebound.
     */
    public final void addPackage(PackageDetail data) {
        this.items.add(data);
        notifyItemInserted(this.items.size() - 1);
    }

    public final String getProducts() {
        return this.selectedJson;
    }

    /**
     * Rebinds all rows so every purchase button takes the new state.
     */
    public final void setPurchaseEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public final void setSelectedJson(String selectedJson) {
        this.selectedJson = selectedJson;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackageViewHolder) {
            ((PackageViewHolder) holder).bind(this.items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_package, parent, false);
        return new PackageViewHolder(inflate);
    }

    /**
     * Each position is its own view type, so a holder made for one position is never recycled into
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Purchase buttons start enabled and the list starts empty.
     */
    public PackageAdapter(Context context, BillingManager mBillingManager, AirKlassHelper mGlobals, boolean purchaseMode) {
        this.context = context;
        this.billingManager = mBillingManager;
        this.globals = mGlobals;
        this.purchaseMode = purchaseMode;
        this.items = new ArrayList();
        this.enabled = true;
    }

    public final class PackageViewHolder extends RecyclerView.ViewHolder implements Consumer<PackageDetail> {
        private final TextView description;
        private final LinearLayout discountView;
        private final TextView discount_rate;
        private final TextView original_price;
        private final TextView price;
        private final Button purchase;
        private final TextView title;

        @Override
        public void accept(PackageDetail item) {
            bind(item);
        }

        /**
         * The discount views are hidden on every bind, so the discount layout is never shown from
         * here. The click listener is replaced each time so it captures the item now bound to this
         * holder.
         */
        public void bind(PackageDetail item) {
            this.title.setText(item.getTitle());
            this.description.setText(item.getDescription());
            this.discountView.setVisibility(View.GONE);
            TextView textView = this.original_price;
            // ORs a flag into the existing paint flags so the earlier ones are kept.
            textView.setPaintFlags(textView.getPaintFlags() | 16);
            this.original_price.setVisibility(View.GONE);
            this.discount_rate.setVisibility(View.GONE);
            TextView priceView = this.price;
            String priceFormat = PackageAdapter.this.context.getString(R.string.package_price);
            // The copyOf call only yields a one-element argument array holding the price.
            String priceText = String.format(priceFormat, Arrays.copyOf(new Object[]{item.getPrice()}, 1));
            priceView.setText(priceText);
            Button button = this.purchase;
            String purchaseFormat = PackageAdapter.this.context.getString(R.string.package_purchase);
            String purchaseText = String.format(purchaseFormat, Arrays.copyOf(new Object[]{item.getPrice()}, 1));
            button.setText(purchaseText);
            this.purchase.setEnabled(PackageAdapter.this.enabled);
            this.purchase.setOnClickListener(view -> onPurchaseClick(item));
        }

        private void onPurchaseClick(PackageDetail item) {
            // Ignores clicks that follow the previous one within a second.
            if (SystemClock.elapsedRealtime() - PackageAdapter.this.lastClickTime < 1000L) {
                return;
            }
            // Only accepted clicks move the timestamp. Example: with a click accepted at 5000 ms,
            // one at 5600 ms is dropped (600 < 1000) and one at 6000 ms is accepted, whichever row
            // it comes from.
            PackageAdapter.this.lastClickTime = SystemClock.elapsedRealtime();
            if (!PackageAdapter.this.purchaseMode) {
                // The click still counts for the gate even though nothing is bought.
                PackageAdapter.this.globals.showPurchaseUnavailable(PackageAdapter.this.context);
            } else {
                try {
                    // Example result: [{"kind":…,"id":…,"title":…}], holding one object for the
                    // clicked package.
                    JSONObject object = new JSONObject();
                    object.put("kind", item.getKind());
                    object.put("id", item.getPackageId());
                    object.put("title", item.getTitle());
                    JSONArray array = new JSONArray();
                    array.put(object);
                    // Stored before the billing check, so getProducts returns this package even
                    // when no flow starts.
                    PackageAdapter.this.setSelectedJson(array.toString());
                    // The flow starts only while the client code is above
                    // BILLING_MANAGER_NOT_INITIALIZED.
                    // Otherwise the click does nothing visible.
                    if (PackageAdapter.this.billingManager.getBillingClientResponseCode() > PackageAdapter.this.billingManager.BILLING_MANAGER_NOT_INITIALIZED) {
                        // All buttons are disabled before the flow starts, so a second purchase
                        // cannot begin. Only setPurchaseEnabled turns them back on.
                        PackageAdapter.this.setPurchaseEnabled(false);
                        PackageAdapter.this.billingManager.initiatePurchaseFlow(item.getSkuDetails());
                    }
                } catch (JSONException e) {
                    // A JSON failure leaves the previous selection and the buttons untouched and
                    // starts no flow.
                    e.printStackTrace();
                }
            }
        }

        public PackageViewHolder(View v) {
            super(v);
            View titleView = v.findViewById(R.id.title);
            this.title = (TextView) titleView;
            View descriptionView = v.findViewById(R.id.description);
            this.description = (TextView) descriptionView;
            View priceView = v.findViewById(R.id.price);
            this.price = (TextView) priceView;
            View discountLayout = v.findViewById(R.id.discount_view);
            this.discountView = (LinearLayout) discountLayout;
            View originalPriceView = v.findViewById(R.id.original_price);
            this.original_price = (TextView) originalPriceView;
            View discountRateView = v.findViewById(R.id.discount_rate);
            this.discount_rate = (TextView) discountRateView;
            View purchaseView = v.findViewById(R.id.purchase);
            this.purchase = (Button) purchaseView;
        }
    }
}
