/*
 * Binds one holder to different rows in turn and checks that the last bind alone decides what the
 * holder shows, with nothing left over from the earlier row. The rows are Cash, an expired Visa
 * and a valid UnionPay card.
 */
package com.galsalin.passengerapp.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.galsalin.passengerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A holder that notifyDataSetChanged rebinds shows only its new row.
 */
@RunWith(RobolectricTestRunner.class)
public class BraintreeCardsAdapterTest {

    @Test
    public void aRecycledHolderKeepsNothingOfItsLastRow() {
        // There are three rows: Cash with no number or expiry, a Visa that expired in 1/2020, and
        // a UnionPay valid until 12/2040.
        BraintreeCardsAdapter adapter = new BraintreeCardsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new PaymentCardsItem(null, Constants.Cash, null, 0, 0, false),
                new PaymentCardsItem("c1", "Visa", "1111", 1, 2020, false),
                new PaymentCardsItem("c2", "UnionPay", "6200", 12, 2040, false)));
        // The FrameLayout serves only as the parent for inflating the row, with view type 0.
        BraintreeCardsAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        // The Cash row is bound first; the UnionPay bind after it must make the expiry view
        // visible again.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.cardExpiration.getVisibility());

        // After the expired Visa, the UnionPay bind must set black text for both number and expiry
        // and the if_card drawable; getCreatedFromResId reports which resource the icon was made
        // from.
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(Color.BLACK, holder.cardNumber.getCurrentTextColor());
        assertEquals(Color.BLACK, holder.cardExpiration.getCurrentTextColor());
        assertEquals(R.drawable.if_card, shadowOf(holder.cardIcon.getDrawable()).getCreatedFromResId());
    }
}
