/*
 * Shows a list of history records as rows with a date, brand, number, amount and an optional
 * status. Records collect in an in-memory list through addItem, and getView binds each one into a
 * recycled row through a cached ViewHolder.
 */
package com.prilalix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.model.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Caches the row's TextViews so that a reused row skips the findViewById lookups.
     */
    public static class ViewHolder {
		public TextView mDate;
		public TextView mType;
        public TextView mLastFourDigit;
		public TextView mValue;
        public TextView mPaymentStatus;
	}

	List<History> records;
	Context mContext;
	
	public HistoryAdapter(Context context, int resource) {
		mContext = context;
		records = new ArrayList<History>();
	}

	/**
	 * Each added record refreshes the list at once.
	 */
	public void addItem(History soapStructure) {
		records.add(soapStructure);
		notifyDataSetChanged();
	}
	/**
	 * Does not notify the list; the rows change on the next addItem or notifyDataSetChanged.
	 */
	public void clearRecords(){
		records.clear();
	}
	
	@Override
	public int getCount() {
		return records.size();		
	}

	@Override
	public Object getItem(int pos) {
		return records.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		View rowView = view;
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row gets its holder stored as the tag; a recycled row gets its holder back from
		// that tag.
		if (rowView == null) {
			holder = new ViewHolder();
						
			rowView = inflater.inflate(R.layout.list_item, null);

            holder.mDate = (TextView) rowView.findViewById(R.id.date_redeemed);
            holder.mType = (TextView) rowView.findViewById(R.id.type);
            holder.mLastFourDigit = (TextView) rowView.findViewById(R.id.lastfourdigit);
            holder.mValue = (TextView) rowView.findViewById(R.id.value);
            holder.mPaymentStatus = (TextView) rowView.findViewById(R.id.paymentStatus);

            rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		History model = records.get(pos);
		
		// Configure View
		try {
			holder.mDate.setText(model.getFormattedRedemptionDate());
		} catch (NumberFormatException e) {}

		holder.mType.setText(model.brand);

        if (model.gcNumber != null) {
            try {
                // A numeric number is zero-padded to four digits, so "7" shows as "0007"; a
                // non-numeric value is shown unchanged.
                holder.mLastFourDigit.setText(String.format("%04d",Integer.parseInt(model.gcNumber)));
            } catch (NumberFormatException e) {
                holder.mLastFourDigit.setText(model.gcNumber);
            }
        }else{
            holder.mLastFourDigit.setText(model.gcNumber);
        }

        try {
            // The face value gets two decimals after the currency symbol, and a comma is turned
            // into a period: "12.5" shows as "12.50", even where the locale formats "12,50". If
            // parsing fails, the raw value is shown.
            holder.mValue.setText(model.getCurrencySymbol()+String.format("%.2f", Float.parseFloat(model.getFaceValue())).replaceAll(",", "."));
        } catch (NumberFormatException e) {
            holder.mValue.setText(model.getCurrencySymbol()+model.getFaceValue());

        }

        // A null status hides the status of a reused row.
        if (model.status != null) {
            holder.mPaymentStatus.setVisibility(View.VISIBLE);
            holder.mPaymentStatus.setText(model.status);
        } else {
            // INVISIBLE keeps the status space, so rows with and without a status keep the same
            // layout.
            holder.mPaymentStatus.setVisibility(View.INVISIBLE);
        }

		return rowView;
	}

}
