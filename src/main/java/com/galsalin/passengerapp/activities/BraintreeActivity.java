/*
 * Shows the passenger's payment options in a list and lets the passenger make a card the default
 * or delete it. Each action starts a hub service through startHubService, whose receiver hands the
 * reply's "result" string to a callback on the main thread. Listing rebuilds paymentMethods from
 * the reply's Cards array and refreshes the adapter. Deleting lists the cards again. Making a card
 * the default returns to MainActivity.
 */
package com.galsalin.passengerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.services.DeleteStripeCardService;
import com.galsalin.passengerapp.services.GetStripeCardsService;
import com.galsalin.passengerapp.services.MakeStripeCardDefaultService;
import com.galsalin.passengerapp.utils.BraintreeCardsAdapter;
import com.galsalin.passengerapp.utils.Constants;
import com.galsalin.passengerapp.utils.FlavourConstants;
import com.galsalin.passengerapp.utils.PaymentCardsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods screen: Cash, where this flavour offers it, and the passenger's cards. This
 * flavour's card processor is Stripe (FlavourConstants.paymentMethod).
 */
public class BraintreeActivity extends AppCompatActivity {
    private static final String TAG = "BraintreeActivity";

    /**
     * Cleared and refilled by showPaymentMethods, which then calls notifyDataSetChanged on the
     * adapter built over this list in onCreate.
     */
    private final List<PaymentCardsItem> paymentMethods = new ArrayList<>();
    private BraintreeCardsAdapter adapter;

    /**
     * Gets the "result" string of a service reply, which can be null; each caller decides what
     * follows from it.
     */
    private interface ReplyHandler {
        void onReply(String result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_braintree);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_paymentMethods);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter has to exist before listPaymentMethods runs, because showPaymentMethods
        // calls adapter.notifyDataSetChanged when the reply arrives.
        adapter = new BraintreeCardsAdapter(this, paymentMethods);
        recyclerView.setAdapter(adapter);
        listPaymentMethods();
    }

    /**
     * The view is not read, so makePaymentMethodDefault can pass null. CLEAR_TOP with SINGLE_TOP
     * brings a running MainActivity forward and closes the activities above it, instead of
     * stacking a new copy.
     */
    public void goBackToMainActivity(View view) {
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    public void makePaymentMethodDefault(String cardId) {
        // The reply is ignored. The screen closes without listing the cards again.
        startHubService(MakeStripeCardDefaultService.class, cardId, result -> goBackToMainActivity(null));
    }

    public void deletePaymentMethod(String cardId) {
        // The reply is ignored, and the cards are listed again whether or not the delete took
        // effect.
        startHubService(DeleteStripeCardService.class, cardId, result -> listPaymentMethods());
    }

    private void listPaymentMethods() {
        // A null card id puts a null "token" extra, since the listing needs no card.
        startHubService(GetStripeCardsService.class, null, this::showPaymentMethods);
    }

    /**
     * Lists Cash and the cards of a listCards reply: {"Cards":[{"Id", "Brand", "Last4",
     * "ExpMonth", "ExpYear", "IsDefault"}]}.
     */
    private void showPaymentMethods(String result) {
        // Clearing first keeps repeated listings, such as the one after a delete, from duplicating
        // rows.
        paymentMethods.clear();
        // Under the CardOnly strategy the list holds cards only. Under any other strategy Cash is
        // row 0, with no id and no expiry date.
        if (FlavourConstants.selectedPaymentStrategy != Constants.CardOnly) {
            paymentMethods.add(new PaymentCardsItem(null, Constants.Cash, null, 0, 0, false));
        }
        try {
            // A null reply yields no cards, so at most the Cash row shows. The catch wraps the
            // loop, so the cards parsed before a bad entry stay listed; if the third card lacks
            // "Last4", the first two still show.
            JSONArray cards = result == null ? new JSONArray() : new JSONObject(result).getJSONArray("Cards");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                paymentMethods.add(new PaymentCardsItem(card.getString("Id"), card.getString("Brand"),
                        card.getString("Last4"), card.getInt("ExpMonth"), card.getInt("ExpYear"),
                        card.getBoolean("IsDefault")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "No cards in the reply: " + result, e);
        }
        // Runs after a JSONException too, so the rows added before the failure are displayed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts a hub service with the card as its "token"; its reply comes back on the main thread.
     */
    private void startHubService(Class<?> service, String cardId, final ReplyHandler handler) {
        // The receiver's Handler is bound to the main looper, so every ReplyHandler, including
        // those that touch views or start activities, runs on the UI thread.
        startService(new Intent(this, service).putExtra("token", cardId).putExtra(Constants.RECEIVER,
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        handler.onReply(resultData.getString("result"));
                    }
                }));
    }
}
