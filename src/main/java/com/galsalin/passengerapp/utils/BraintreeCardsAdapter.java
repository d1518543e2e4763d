/*
 * Binds a list of payment options (cash, account and saved cards) to rows. Each row shows an icon,
 * a masked number and an expiry, plus either a default checkmark or a delete icon. Two indices
 * kept in the adapter drive those badges: defaultPaymentMethodIdx is the row last tapped as
 * default, and deleteCardIdx is the row put into delete mode by a long press. Every change to
 * either index is followed by notifyDataSetChanged, so all rows rebind. Taps write the choice to
 * Utils.defaultPaymentMethod and pass the work of going back, making a card default or deleting it
 * to the hosting BraintreeActivity, so the constructor's context has to be that activity.
 */
package com.galsalin.passengerapp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galsalin.passengerapp.R;
import com.galsalin.passengerapp.activities.BraintreeActivity;

import java.util.Collections;
import java.util.List;

public class BraintreeCardsAdapter extends RecyclerView.Adapter<BraintreeCardsAdapter.MyViewHolder> {

    /**
     * Also used for toasts and dialogs. The click handlers cast it to BraintreeActivity, so any
     * other Context type fails with ClassCastException on the first tap that reaches a cast.
     */
    Context context;
    /**
     * Empty until the constructor replaces it with the caller's list. The reference is kept as
     * given, so later changes to that list show up only after the adapter is notified.
     */
    List<PaymentCardsItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    /**
     * -1 means no row has been tapped in this adapter yet, so binding falls back to
     * Utils.defaultPaymentMethod and each item's own default flag to place the checkmark.
     * Otherwise it holds the adapter position of the chosen row.
     */
    private int defaultPaymentMethodIdx = -1;

    public int getDefaultPaymentMethodIdx() {
        return this.defaultPaymentMethodIdx;
    }

    public void setDefaultPaymentMethodIdx(int defaultPaymentMethodIdx) {
        this.defaultPaymentMethodIdx = defaultPaymentMethodIdx;
    }

    /**
     * -1 means no row is in delete mode. Otherwise it holds the position of the one row whose
     * delete icon shows, so at most one row is in delete mode at a time.
     */
    private int deleteCardIdx = -1;

    public int getDeleteCardIdx() {
        return this.deleteCardIdx;
    }

    public void setDeleteCardIdx(int deleteCardIdx) {
        this.deleteCardIdx = deleteCardIdx;
    }

    public BraintreeCardsAdapter(Context context, List<PaymentCardsItem> data) {
        this.context = context;
        // The inflater is created once from the same context and reused for every new row.
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false leaves attaching to RecyclerView, while the parent still supplies the
        // layout params.
        View view = inflater.inflate(R.layout.payment_cards_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PaymentCardsItem currentItem = data.get(position);
        // Rows are recycled, so both colours are reset to black on every bind. Without this, a row
        // that last showed an expired card would stay red.
        holder.cardNumber.setTextColor(Color.BLACK);
        holder.cardExpiration.setTextColor(Color.BLACK);

        // Cash and Account rows share the cash icon and hide the expiry line. Matching ignores
        // case, and getCardBrand() must not return null because it is dereferenced here.
        if (currentItem.getCardBrand().equalsIgnoreCase("Cash") || currentItem.getCardBrand().equalsIgnoreCase("Account")) {
            if (currentItem.getCardBrand().equalsIgnoreCase("Cash")) {
                holder.cardIcon.setImageResource(R.drawable.if_cash);
                holder.cardNumber.setText("Cash");
                holder.cardExpiration.setVisibility(View.GONE);
            } else {
                holder.cardIcon.setImageResource(R.drawable.if_cash);
                holder.cardNumber.setText("Account");
                holder.cardExpiration.setVisibility(View.GONE);
            }
        } else {
            // A brand that matches none of these shows the plain card icon.
            if (currentItem.getCardBrand().equalsIgnoreCase("VISA")) {
                holder.cardIcon.setImageResource(R.drawable.if_visa);
            } else if (currentItem.getCardBrand().equalsIgnoreCase("MasterCard")) {
                holder.cardIcon.setImageResource(R.drawable.if_mastercard);
            } else if (currentItem.getCardBrand().equalsIgnoreCase("American Express")) {
                holder.cardIcon.setImageResource(R.drawable.if_amex_american_express);
            } else if (currentItem.getCardBrand().equalsIgnoreCase("Discover")) {
                holder.cardIcon.setImageResource(R.drawable.if_discover);
            } else if (currentItem.getCardBrand().equalsIgnoreCase("JCB")) {
                holder.cardIcon.setImageResource(R.drawable.if_jcb);
            } else if (currentItem.getCardBrand().equalsIgnoreCase("Maestro")) {
                holder.cardIcon.setImageResource(R.drawable.if_maestro);
            } else
                holder.cardIcon.setImageResource(R.drawable.if_card);

            // The expired branch turns the text red; every bind starts from black above.
            if (currentItem.isExpired()) {
                // For example, last four digits "1234" on an expired card give "**** 1234
                // [Expired]" in red.
                holder.cardNumber.setText("**** " + currentItem.getCardNumberLast4() + " [Expired]");
                holder.cardNumber.setTextColor(Color.RED);
                holder.cardExpiration.setTextColor(Color.RED);
            } else {
                holder.cardNumber.setText("**** " + currentItem.getCardNumberLast4());
            }
            // Visibility is set back to VISIBLE because a recycled row may have hidden it while
            // showing Cash or Account.
            holder.cardExpiration.setText(currentItem.getMonth() + " / " + currentItem.getYear());
            holder.cardExpiration.setVisibility(View.VISIBLE);
        }

        // Both badges start hidden on each bind, so a recycled row never keeps a badge from its
        // previous item.
        holder.imageView_defaultPaymentMethod.setVisibility(View.GONE);
        holder.imageView_deleteCard.setVisibility(View.GONE);
        // A row in delete mode shows only the delete icon, even when it is also the default.
        if (this.deleteCardIdx != -1 && this.deleteCardIdx == position) {
            if (this.deleteCardIdx == position) {
                holder.imageView_defaultPaymentMethod.setVisibility(View.GONE);
                holder.imageView_deleteCard.setVisibility(View.VISIBLE);
            }
        } else {
            // Before any tap, the checkmark follows the stored default. When that is "Stripe" it
            // goes on each card flagged as default; when it is "Cash" or "Account" it goes on the
            // matching row.
            if (this.defaultPaymentMethodIdx == -1) {
                if (Utils.defaultPaymentMethod.equals("Stripe") && currentItem.isDefault())   // The default card
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                else if (Utils.defaultPaymentMethod.equals("Cash") && currentItem.getCardBrand().equalsIgnoreCase("Cash"))   // The Cash option
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                else if (Utils.defaultPaymentMethod.equals("Account") && currentItem.getCardBrand().equalsIgnoreCase("Account"))   // The Account option
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
            } else {
                // After a tap, only the tapped position gets the checkmark, whatever the items'
                // own default flags say.
                if (position == this.defaultPaymentMethodIdx)
                    holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                else
                    holder.imageView_defaultPaymentMethod.setVisibility(View.GONE);
            }
        }

        // The listener captures this bind's item, holder and position. Every notifyDataSetChanged
        // rebinds the rows and registers a fresh one.
        holder.linearLayout_paymentCardsListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expired items can't be chosen. Returning here leaves both indices untouched, so
                // a row in delete mode stays in it.
                if (currentItem.isExpired()) {
                    Toast.makeText(context, "Sorry, this payment method has expired.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any accepted tap ends delete mode first, so the rebind below hides the delete
                // icon.
                deleteCardIdx = -1;
                // A tap on a row that shows its delete icon only cancels delete mode, restoring
                // the checkmark if this row is the default. It does not change the selection.
                if (holder.imageView_deleteCard.getVisibility() == View.VISIBLE) {
                    if ((defaultPaymentMethodIdx == -1 && currentItem.isDefault()) || (position == defaultPaymentMethodIdx))
                        holder.imageView_defaultPaymentMethod.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                    return;
                } else
                    defaultPaymentMethodIdx = position;

                // With this position recorded as the new default, Cash and Account store their
                // name and return to the main screen at once. Any other brand stores "Stripe" and
                // asks the activity to make that card default by its id.
                if (currentItem.getCardBrand().equals("Cash")) {
                    Utils.defaultPaymentMethod = "Cash";
                    ((BraintreeActivity)context).goBackToMainActivity(null);
                } else if (currentItem.getCardBrand().equals("Account")) {
                    Utils.defaultPaymentMethod = "Account";
                    ((BraintreeActivity)context).goBackToMainActivity(null);
                } else {
                    Utils.defaultPaymentMethod = "Stripe";
                    ((BraintreeActivity)context).makePaymentMethodDefault(currentItem.cardId);
                }

                // Rebinds every row so the checkmark moves from the old default to this one.
                notifyDataSetChanged();
            }
        });

        holder.linearLayout_paymentCardsListItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Cash and Account rows can't be deleted. Returning true still consumes the long
                // press, so no click follows it.
                if (currentItem.getCardBrand().equals("Cash") || currentItem.getCardBrand().equals("Account"))
                    return true;

                // Replaces any earlier delete-mode row, since only one index is kept.
                deleteCardIdx = position;
                notifyDataSetChanged();
                return true;
            }
        });

        holder.imageView_deleteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog can't be dismissed by back press or an outside tap, so one of its two
                // buttons always runs and clears delete mode.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to delete the payment method?")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // This only asks the activity to delete the card by id. The row
                                // stays in data until the list itself changes; the rebind here
                                // just hides the delete icon.
                                deleteCardIdx = -1;
                                ((BraintreeActivity)context).deletePaymentMethod(currentItem.cardId);
                                dialog.dismiss();

                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteCardIdx = -1;
                                dialog.dismiss();
                                notifyDataSetChanged();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per item, including the Cash and Account entries when the list holds them.
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView cardIcon;
        TextView cardNumber;
        TextView cardExpiration;
        ImageView imageView_defaultPaymentMethod;
        ImageView imageView_deleteCard;
        LinearLayout linearLayout_paymentCardsListItem;

        /**
         * Looks up each child view once, so binding never searches the layout again. Both badges
         * start hidden until onBindViewHolder decides.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            linearLayout_paymentCardsListItem = itemView.findViewById(R.id.linearLayout_paymentCardsListItem);
            cardIcon = itemView.findViewById(R.id.imageView_cardIcon);
            cardNumber = itemView.findViewById(R.id.textView_cardNumber);
            cardExpiration = itemView.findViewById(R.id.textView_expiration);
            imageView_defaultPaymentMethod = itemView.findViewById(R.id.imageView_defaultPaymentMethod);
            imageView_deleteCard = itemView.findViewById(R.id.imageView_deleteCard);

            imageView_defaultPaymentMethod.setVisibility(View.GONE);
            imageView_deleteCard.setVisibility(View.GONE);
        }

    }
}
