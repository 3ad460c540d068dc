/*
 * Read-only detail view of one redemption record, filled from string arguments under keys such as
 * "RedemptionDate", "GcNumber", "FaceValue" and "Status". onCreate calls onFragmentResume itself
 * to set the title, back button and options menu before any view exists. onCreateView then copies
 * each argument into its TextView, padding the card number, rounding the face value and hiding the
 * payment rows for unpaid records.
 */
package com.prilalix.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilalix.R;

public class RedemptionSummaryDetail extends PrilaLixFragment {
	
	/** The view */
	private View mView;
	/** (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onFragmentResume(null);
	}

	@Override
	public void showPrevious() {

	}

	/** (non-Javadoc)
	 * @see com.prilalix.fragments.PrilaLixFragment#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.redemption_summary_layout, null);
		if(getArguments()!=null){	
			String redemptionDate = getArguments().getString("RedemptionDate");
			((TextView)mView.findViewById(R.id.datetext)).setText(redemptionDate);
			((TextView)mView.findViewById(R.id.typetext)).setText(getArguments().getString("Brand"));
			
			String gcNumber = getArguments().getString("GcNumber");
			
			if(!TextUtils.isEmpty(gcNumber)){
				try{
					// The card number is zero-padded to at least four digits, e.g. "42" becomes
					// "0042"; a value that isn't a number or overflows an int shows "0000", and an
					// empty or missing value leaves the field as laid out.
					gcNumber =String.format("%04d", Integer.parseInt(gcNumber));
				}catch(Exception e){
					gcNumber = "0000";
				}
				((TextView)mView.findViewById(R.id.lastfourdigittext)).setText(gcNumber);
			}
			
			String FaceValue=getArguments().getString("FaceValue");
			if(!TextUtils.isEmpty(FaceValue)){
				try{
					float amountInFloat=Float.parseFloat(FaceValue);
					// Face value is rounded to two decimals, e.g. "5" becomes "5.00", and commas
					// become dots so locales with a decimal comma still show a dot; if parsing
					// fails the raw string follows the symbol.
					FaceValue=String.format("%.2f", amountInFloat).replaceAll(",", ".");
					((TextView)mView.findViewById(R.id.valuehistorytext)).setText(getArguments().getString("Symbol")+FaceValue);
				}catch(Exception e){
					((TextView)mView.findViewById(R.id.valuehistorytext)).setText(getArguments().getString("Symbol")+getArguments().getString("FaceValue"));
				}
			}
			
			
			
			((TextView)mView.findViewById(R.id.reimbursementamounttext)).setText(getArguments().getString("Symbol")+getArguments().getString("ReimbursementAmount"));
			
			// Payment date and type rows show only when a status exists and isn't "Unpaid" in any
			// letter case; with no status the rows keep their layout visibility.
			if(getArguments().getString("Status")!=null){
				((TextView)mView.findViewById(R.id.paymentstatustext)).setText(getArguments().getString("Status"));
				if(getArguments().getString("Status").equalsIgnoreCase("Unpaid")){
					mView.findViewById(R.id.paymentdateview).setVisibility(View.GONE);
					mView.findViewById(R.id.paymenttypeview).setVisibility(View.GONE);
				}else{
					mView.findViewById(R.id.paymentdateview).setVisibility(View.VISIBLE);
					mView.findViewById(R.id.paymenttypeview).setVisibility(View.VISIBLE);
					((TextView)mView.findViewById(R.id.paymentdatetext)).setText(getArguments().getString("PaymentDate"));
					((TextView)mView.findViewById(R.id.paymenttypetext)).setText(getArguments().getString("PaymentType"));
				}
			}
			
		}
		return mView;
	}

	@Override
	public void onFragmentResume(Object object) {
		setTitle("Redemption Details");
		showBackButton();
		setHasOptionsMenu(true);
	}
}
