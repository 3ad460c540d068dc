/*
 * Shows a paged list of redemption history records fetched by POST from the server, with a total
 * redeemed amount from a second summary request, and falls back to records cached in a local
 * database. getHistoryDetails sends the list query; its response replaces or extends
 * mTotalRecords, sorts it, rebuilds the adapter with a "load more" footer while the server holds
 * more, caches the records and, on the first page only, calls redemptionSummaryCall, which sets
 * the date label and the total. Filters chosen in FilterActivity arrive through onActivityResult
 * and filterValues, which switch to a filtered view marked by a visible delete button and
 * filter=false. The delete button and offline queries load cached records, which setDatas shows
 * before returning to the unfiltered view. The flags firstTime, loadMore, status and filter are
 * shared by all these paths and are reset before each fresh query.
 */
package com.prilalix.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilalix.R;
import com.prilalix.PrilaLix;
import com.prilalix.activities.FilterActivity;
import com.prilalix.adapters.HistoryAdapter;
import com.prilalix.helper.DatabaseHelper;
import com.prilalix.model.History;
import com.prilalix.utils.AppConstants;
import com.prilalix.utils.PrilaLixStringRequest;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class HistoryFragment extends
		PrilaLixFragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener,View.OnClickListener,AdapterView.OnItemClickListener,DatabaseHelper.DataProvider {
	
	
	/**
	 * Its visibility doubles as view state: VISIBLE means a filter is applied, GONE means the
	 * unfiltered view, which is the only one whose records and total are cached.
	 */
	private ImageView mDeleteButton;
	/**
	 * Every record shown in the list, kept across pages; list positions match its indexes, so a
	 * click at position size() is the footer.
	 */
	private List<History> mTotalRecords;
	/**
	 * Only the page parsed from the latest list response.
	 */
	private List<History> mItemsList;
	private HistoryAdapter mAdapter;
	private ListView mListView;
	/**
	 * Holds start date, end date, card brand and GC number in that order while a filter is
	 * applied, otherwise empty; putFilterInfo reads indexes 0 to 3, so it must hold zero or four
	 * entries.
	 */
	private List<String> filterContainer = new ArrayList<String>();
	public TextView mDateRange;
	private TextView mTotalAmountView;
	private String totalAmount;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Number of records already loaded, sent as the paging offset: set to 50 after a first page
	 * whose server total exceeds 50, then raised by 50 after each extra page. Example: first page
	 * makes it 50, a footer click sends "50", the request asks from record 51 and the answer makes
	 * it 100.
	 */
	private int totalNoOfRecords;
	/**
	 * Request code for the date label; the filter icon uses 0, and onActivityResult handles both
	 * the same way.
	 */
	private int dateRangeRequestCode = 4;
	/**
	 * True in the unfiltered view; onRefresh refetches only while it is true.
	 */
	private boolean filter = true;
	/**
	 * Range of the current list as raw "yyyy-MM-dd to yyyy-MM-dd", set by setDateRange and split
	 * again when the footer is clicked.
	 */
	private String dateRange;
	private View mView;
	private View footerView;
	private String cardBrand = "";
	private String gcNumber = "";
	/**
	 * 1 means the next non-empty list response replaces mTotalRecords instead of being appended.
	 */
	private int firstTime;
	/**
	 * Lets each error listener show its network alert only once per request.
	 */
	private boolean status = true;
	/**
	 * False means the next list response also requests the summary; it is set true afterwards so
	 * later pages only refresh the list and cache.
	 */
	private boolean loadMore = false;
	

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_history, null);
		hideActionBarTabs();	
		hideBackButton();
		footerView=inflater.inflate(R.layout.list_item_total_layout, null);
		mListView=(ListView) mView.findViewById(R.id.list);
		mSwipeLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
		mTotalAmountView=(TextView) mView.findViewById(R.id.totalAmount);
		mDateRange=(TextView) mView.findViewById(R.id.dateRange);
		mDeleteButton=(ImageView) mView.findViewById(R.id.delete_button);
		loadMore=false;
		cardBrand="";
		gcNumber="";
		mAdapter = new HistoryAdapter(getActivity(),
				R.id.list);
		mItemsList=new ArrayList<History>();
		mTotalRecords=new ArrayList<History>();
		// The initial fetch runs only in the unfiltered view; all-empty arguments request the
		// first page with no range, and setDateRange later labels that case as yesterday to today.
		if(mDeleteButton.getVisibility() == View.GONE){
			getHistoryDetails("","","","","","");
		}	
		// Set after queuing, but the response is handled later on the main thread, so the first
		// answer still sees 1 and replaces the list.
		firstTime=1;
		mSwipeLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mView.findViewById(R.id.filtericon).setOnClickListener(this);
		mDateRange.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		onFragmentResume(null);
		return mView;
	}
	
	
	@Override
	public void onFragmentResume(Object object) {
		setTitle(AppConstants.HISTORY_TAG);
		hideActionBarTabs();
		hideBackButton();
	}


	@Override
	public void onBackPressed() {
		// Do not implement the back functionality for HISTORY Fragment
		
	}


	@Override
	public void showPrevious() {
		// Do not implement the show previous functionality for HISTORY Fragment
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.filtericon:
			Intent intent=new Intent(getActivity(),FilterActivity.class);
			// A non-empty container means a filter is applied, so its values are passed on to
			// prefill FilterActivity.
			if(filterContainer.size()!=0){
				intent=putFilterInfo(intent);
				getLogUtils().errorLog("HistoryActivity",filterContainer.get(3));
			}
			intent.putExtra(AppConstants.FROM_HISTORY, AppConstants.NO);
			startActivityForResult(intent, 0);
			break;
		case R.id.dateRange:
			Intent datesIntent=new Intent(getActivity(),FilterActivity.class);
			datesIntent.putExtra(AppConstants.FROM_HISTORY, AppConstants.YES);
			startActivityForResult(datesIntent, dateRangeRequestCode);
			break;
		case R.id.delete_button:
			firstTime=1;
			// Clearing the filter loads the cached unfiltered records with DatabaseHelper code 2
			// and forgets the filter values, so the filter icon opens empty next time.
			if(mDeleteButton.getVisibility()==View.VISIBLE){
				loadMore=false;
				DatabaseHelper helper=new DatabaseHelper();
				helper.setOnDataProvider(this);
				helper.execute(2,null);
				filterContainer.clear();
				cardBrand="";
				gcNumber="";
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Copies the four filter values into the intent; it needs filterContainer to hold all four
	 * entries.
	 */
	private Intent putFilterInfo(Intent intent){
		intent.putExtra(AppConstants.START_DATE, filterContainer.get(0));
		intent.putExtra(AppConstants.END_DATE, filterContainer.get(1));
		intent.putExtra(AppConstants.CARD_BRAND, filterContainer.get(2));
		intent.putExtra("GcNumber", filterContainer.get(3));
		intent.putExtra(AppConstants.STARTDATE_STATUS, 0);
		return intent;
	}
	
	


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		getLogUtils().errorLog("onItemClick", String.valueOf(mTotalRecords.size()));
		// Positions below the record count are records; the footer view sits right after them at
		// position size().
		if(position<mTotalRecords.size()){
			getLogUtils().errorLog("items", String.valueOf(mItemsList.size()));
			History history=mTotalRecords.get(position);
			if(history!=null){
				Bundle bundle=new Bundle();
				bundle.putString("RedemptionDate", history.getFormattedRedemptionDateTime());
				bundle.putString("Brand", history.brand);
				bundle.putString("GcNumber", history.gcNumber);
				bundle.putString("FaceValue", history.getFaceValue());
				bundle.putString("Symbol", history.getCurrencySymbol());
				final String reimbursementAmount=((PrilaLix) PrilaLix.getAppContext()).getAppSettings().formatCurrencyNull(history.reimbursementAmount);
				bundle.putString("ReimbursementAmount", reimbursementAmount);
				bundle.putString("Status", history.status);
				bundle.putString("PaymentDate", history.getFormattedPaymentDateTime());
				bundle.putString("PaymentType", history.payment_type);
				// Launches the detail only when the back stack is empty, which keeps a second
				// detail fragment from being pushed on top of one already shown.
				if(getActivity().getSupportFragmentManager().getBackStackEntryCount()==0){
					RedemptionSummaryDetail fragment=new RedemptionSummaryDetail();
					fragment.setArguments(bundle);
					getLauncher().launchRedemptionSummaryFragment(getActivity().getSupportFragmentManager(), fragment);
				}
                  
			}
		}else if(position== mTotalRecords.size()){
			// Footer clicked: load the next page of records
			loadMore=true;
			// dateRange holds the raw range set by redemptionSummaryCall, so the split gives
			// yyyy-MM-dd start and end; totalNoOfRecords goes as the offset for the next page with
			// the current brand and GC number.
			String[] dateRangeArray=dateRange.split(" to ");
				getHistoryDetails(dateRangeArray[0], dateRangeArray[1],cardBrand,gcNumber , String.valueOf(totalNoOfRecords),"");
		}
	}

	 @Override
     public void onResume() {
		 getLogUtils().errorLog("HistoryFragment", "OnResume");
           super.onResume();
     }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
		 //Scroll pull to refresh only on top position
		 //Scroll position is top position when firstVisibleItem returns 0
		
		if(firstVisibleItem==0){
			mSwipeLayout.setEnabled(true);
		}else{
			mSwipeLayout.setEnabled(false);
		}
		
	}

	
	@Override
	public void onRefresh() {
		if (mSwipeLayout.isRefreshing()) {
			// filter is false while a filter is applied. In that case a refresh only stops the
			// spinner instead of refetching. Otherwise the first page is asked again and, as after
			// delete, its answer replaces the list and asks for the summary.
			if (filter) {
				firstTime=1;
				loadMore=false;
				getHistoryDetails("", "","", "", "","");
				mSwipeLayout.setRefreshing(false);
			} else {
				mSwipeLayout.setRefreshing(false);
			}
		}
	}


	/**
	 * total is empty for a first page or holds the count already loaded for a further page; filter
	 * is "filter" for a filtered query and is passed to checkStatus and picks the offline
	 * behaviour.
	 */
	private void getHistoryDetails(final String startDate, final String endDate,
			final String cardBrand, String gcNumber, final String total,final String filter) {
		// Re-arms the single network alert for this request.
		status = true;
		Bundle bundle=new Bundle();
		bundle.putString(AppConstants.START_DATE,startDate );
		bundle.putString(AppConstants.END_DATE, endDate);
		bundle.putString("Brand", cardBrand);
		bundle.putString("GcNumber", gcNumber);
		if(!total.equals("")){
			// The server counts records from 1, so the first wanted record is the loaded count
			// plus one, e.g. "50" becomes "51".
			final String firstRecordIndicator = String.valueOf(Integer.parseInt(total)+1);
			bundle.putString(AppConstants.FIRST_RECORD_INDICATOR, firstRecordIndicator);
		}else{
			bundle.putString(AppConstants.FIRST_RECORD_INDICATOR, total);
		}

		showProgressDialog(getString(R.string.pleasewait));
		 PrilaLixStringRequest prilaLixStringRequest = new PrilaLixStringRequest(
				Request.Method.POST,
				getUrlHelper().getValidateUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							getVolleyHelper().emptyQueue("History");
							mItemsList=getSerializerDeserializer().deSerializeHistoryInfo(response);
							getLogUtils().errorLog("TotalItemsList", String.valueOf(mItemsList.size()));
							if(mItemsList!=null){
								// The first non-empty response after a reset (creation, delete,
								// refresh or new filter) replaces the list instead of appending to
								// it. Later responses are appended below.
								if(mItemsList.size()>0 && firstTime==1){
									mTotalRecords.clear();
									getLogUtils().errorLog("FirstTime items size", String.valueOf(mItemsList.size()));
									mTotalRecords=mItemsList;
									firstTime=0;
								}
								getLogUtils().errorLog("Total Records before adding", String.valueOf(mTotalRecords.size()));
								// Pages after the first are appended to the records already shown.
								if(!total.equals("")){
									getLogUtils().errorLog("Size", String.valueOf(mTotalRecords.size())+ " "+ String.valueOf(mItemsList.size()));
									for(int i=0;i<mItemsList.size();i++){
										 mTotalRecords.add(mItemsList.get(i));
									}
									getLogUtils().errorLog("Size", String.valueOf(mTotalRecords.size())+ " "+ String.valueOf(mItemsList.size()));
									getLogUtils().errorLog("Total Records after adding", String.valueOf(mTotalRecords.size()));
								}
								// checkStatus turns the status code into a map: a START_DATE entry
								// means the query is reissued as a first page with the range it
								// gives, an empty map means success, and otherwise TITLE and
								// MESSAGE describe an error.
								String value= 	getAppSettings().getStatusCode();
								if(value!=null){
									HashMap<String, String> status=	getAppSettings().checkStatus(Integer.parseInt(value),mItemsList,filter);
									if(status.containsKey(AppConstants.START_DATE)){
										getHistoryDetails(status.get(AppConstants.START_DATE), status.get(AppConstants.END_DATE),"","","","");	  
									}else{
										// Sorted by History's natural ordering before display and
										// caching.
										Collections.sort(mTotalRecords);
										if(status.isEmpty()){
											if(!total.equals("")){
												totalNoOfRecords+=50;
												getLogUtils().errorLog("TotalRecords", String.valueOf(mTotalRecords.size()));
												mAdapter.clearRecords();
												// While fewer records than the server total are
												// loaded the footer stays; once the count reaches
												// the total the footer is removed.
												if(totalNoOfRecords< Integer.parseInt(getAppSettings().getTotalRecords())){
													for(int i=0;i<=mTotalRecords.size();i++){
														getLogUtils().errorLog("TotalSize", String.valueOf(mTotalRecords.size()));
														if(i!=mTotalRecords.size()){
															mAdapter.addItem(mTotalRecords.get(i));
														}
													}
												}else{
													getLogUtils().errorLog("TotalSizedd", String.valueOf(mTotalRecords.size()));
													for(History history:mTotalRecords){
														mListView.removeFooterView(footerView);
														mAdapter.addItem(history);
													}
												}

												mListView.setAdapter(mAdapter);
												dismissDialog();
											}else{
												mAdapter.clearRecords();
												// For a first page the loop runs one step past the
												// last record; that extra step adds the footer and
												// sets the offset to 50 when the server reports more
												// than 50 records.
												for(int i=0;i<=mTotalRecords.size();i++){
													if(i==mTotalRecords.size()){
														getLogUtils().errorLog("TotalRecords", getAppSettings().getTotalRecords());
														if(Integer.parseInt(getAppSettings().getTotalRecords())>50){
															totalNoOfRecords=50;
															mListView.addFooterView(footerView);
														}
													}else{
														mListView.removeFooterView(footerView);
														mAdapter.addItem(mTotalRecords.get(i));
													}

													mListView.setAdapter(mAdapter);
												}
											}
											// The first load of a query caches the records and
											// asks for the summary, which dismisses the dialog
											// itself; paging loads only dismiss and cache.
											if(!loadMore){
												insertIntoDatabase(mTotalRecords);
												redemptionSummaryCall(startDate, endDate, cardBrand,filter);
												loadMore=true;
											}else{
												dismissDialog();
												insertIntoDatabase(mTotalRecords);
											}
										}
										else{
											// An error status resets the view to an empty list
											// with no total and no footer before alerting.
											dismissDialog();
											mListView.removeFooterView(footerView);
											mTotalAmountView.setVisibility(View.GONE);
											mDateRange.setText("Select Date Range");
											mAdapter.clearRecords();
											mAdapter.notifyDataSetChanged();
											showAlert(status.get(AppConstants.TITLE),status.get(AppConstants.MESSAGE));
									}
									}
										
							}
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							getLogUtils().errorLog("ValidateFragment",
									e.toString());
							dismissDialog();
							showAlert("", "Server Error!!!");
						} catch (IOException e) {
							e.printStackTrace();
							dismissDialog();
							showAlert("", "Server Error!!!");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Dismiss the progress dialog and show the alert only
						// once when a network error occurs
						if(status){
							dismissDialog();
							showAlert(
									getString(R.string.network_error),
									getString(R.string.network_error_message));
							status = false;
						}
						error.printStackTrace();
					}
				},getSerializerDeserializer().serializeHistoryInfo(bundle));
		 prilaLixStringRequest.setTag("History");
		// A false result means the request could not be queued for lack of a connection.
		boolean connected=getVolleyHelper().addToRequestQueue(prilaLixStringRequest);
		if (!connected) {
			dismissDialog();
			// Offline, an unfiltered query shows the cached records through DatabaseHelper code 2;
			// a filtered query only shows the network alert.
			if (!filter.equals("filter")) {
				showAlert("", getString(R.string.connection_error));
				DatabaseHelper helper=new DatabaseHelper();
				helper.setOnDataProvider(this);
				helper.execute(2,null);
			} else {
				showAlert(getString(R.string.network_error),
						getString(R.string.network_error_message));
			}
		}
	
	}
	/**
	 * Requests the redemption summary from the server and shows the total redeemed amount
	 */
	public void redemptionSummaryCall(final String startDate,
			final String endDate, final String cardBrand, final String filter) {
		// Re-arms the single network alert for the summary request.
		status = true;
		getLogUtils().errorLog("StartDate in summaryCall", startDate+" "+endDate);
		// The label and dateRange follow the list's query before the summary is asked, so a
		// footer click finds a range to split even when the summary fails.
		setDateRange(startDate, endDate);
		Bundle bundle=new Bundle();
		bundle.putString(AppConstants.START_DATE,startDate );
		bundle.putString(AppConstants.END_DATE, endDate);
		bundle.putString("Brand", cardBrand);
		boolean connected = getVolleyHelper().addToRequestQueue(
				new PrilaLixStringRequest(Request.Method.POST,
						getUrlHelper().getValidateUrl(),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									getVolleyHelper().emptyQueue("History");
									HashMap<String, String> status;
									List<History> historySummaryCollection = getSerializerDeserializer()
											.deSerializeHistorySummaryInfo(
													response);
									String value = getAppSettings()
											.getStatusCode();
									status = getAppSettings().checkStatus(
											Integer.parseInt(value),
											historySummaryCollection, filter);
									if (status.isEmpty()) {

										// Sums the face values parsed as floats, e.g. "10.00" and
										// "5.50" give 15.5.
										float faceValueAmount = 0;
										History historySummary = null;
										if (historySummaryCollection == null)
											return;

										for (int i = 0; i < historySummaryCollection
												.size(); i++) {

											historySummary = historySummaryCollection
													.get(i);
											faceValueAmount += Float
													.parseFloat(historySummary
															.getFaceValue());
										}
										// String.format uses the default locale and may write a
										// decimal comma; replacing commas keeps the string
										// parseable by parseDouble, e.g. "15,50" becomes "15.50".
										String formatted=String.format("%.2f",faceValueAmount).replaceAll(",", ".");
										// The locale follows the last record's currency symbol:
										// "$" picks US, anything else UK.
										Locale locale=Locale.UK;
										if(historySummary.getCurrencySymbol().trim().equals("$")){
											locale=Locale.US;
										}
										NumberFormat format=NumberFormat.getCurrencyInstance(locale);
										String finalFormat=format.format(Double.parseDouble(formatted));

										if(finalFormat!=null){
											// Drops the first character, the locale's currency
											// sign, so the record's own symbol can be put in
											// front, e.g. "£1,234.50" becomes "1,234.50".
											finalFormat=finalFormat.substring(1);
										}
										totalAmount = historySummary
												.getCurrencySymbol()+finalFormat;

										// Only the unfiltered view saves the total and date text;
										// setDatas reads them back when cached records are shown,
										// splitting AppConstants.DATE on the "to" joined here
										// without spaces.
										if (mDeleteButton.getVisibility() == View.GONE) {
											History history = new History();
											history.total_face_value = totalAmount;
											 getAppSettings().setTotalAmount(totalAmount);
											 getSharedPreferenceUtils().updateSharedPreference("TotalAmount",totalAmount);
											if (startDate.equals("")
													&& endDate.equals("")) {
												Calendar cal = GregorianCalendar
														.getInstance();
												String currentdate = String.valueOf(DateFormat
														.format("yyyy-MM-dd", cal
																.getTime()));
												String[] end = currentdate
														.split("-");
												cal.add(Calendar.DAY_OF_MONTH,
														-1);
												String[] start = String.valueOf(
														DateFormat.format(
																"yyyy-MM-dd", cal))
														.split("-");
												AppConstants.DATE = formatDate(start)+ "to"+ formatDate(end);
												getLogUtils().errorLog("StartDDDD", AppConstants.DATE+"null");
											} else {
												AppConstants.DATE = formatDate(startDate
														.split("-"))+ "to"+ formatDate(endDate.split("-"));
												getLogUtils().errorLog("StartDDDD", AppConstants.DATE+"null");
											}
											
										}

										mTotalAmountView
												.setText(getString(R.string.amount_redeemed)+" "+ totalAmount);
										mTotalAmountView.setVisibility(View.VISIBLE);

									} else {
										dismissDialog();
										mDateRange.setText("Select Date Range");
										mAdapter.clearRecords();
										mTotalAmountView
												.setVisibility(View.GONE);
										mAdapter.notifyDataSetChanged();
										showAlert("",
												status.get(AppConstants.MESSAGE));
									}
									// Runs after both the success and the error branch, closing
									// the dialog opened by getHistoryDetails.
									dismissDialog();

								} catch (XmlPullParserException e) {
									e.printStackTrace();
									getLogUtils().errorLog("ValidateFragment",
											e.toString());
									dismissDialog();
									showAlert("", "Server Error!!!");
								} catch (IOException e) {
									e.printStackTrace();
									dismissDialog();
									showAlert("", "Server Error!!!");
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if(status){
									dismissDialog();
									showAlert(
											getString(R.string.network_error),
											getString(R.string.network_error_message));
									status = false;
								}
								error.printStackTrace();
							}
						}, getSerializerDeserializer().serializeHistorySummaryInfo(bundle)).setTag("History"));
		if (!connected) {
			dismissDialog();
			showAlert(getString(R.string.network_error),
					getString(R.string.network_error_message));
		}

	}
	
	/**
	 * This inserts the records fetched from server
	 * @param mTotalRecords
	 */
	private void insertIntoDatabase(List<History> mTotalRecords){
		// Records are stored with DatabaseHelper code 0 only in the unfiltered view, so filtered
		// results are not written to the cache.
		if(mDeleteButton.getVisibility()==View.GONE){
			DatabaseHelper databaseHelper=new DatabaseHelper();
			databaseHelper.execute(0,mTotalRecords);
		}
	}
	
	
	/**
	 * This sets the date range
	 * @param start
	 * @param end
	 */
	@SuppressLint("SimpleDateFormat")
	private void setDateRange(String start,String end){
		String[] startDate;
		String[] endDate;
		// Empty bounds mean yesterday to today; Calendar.add moves back across month and year
		// boundaries.
		if(start.equals("") && end.equals("")){
			Calendar cal = GregorianCalendar.getInstance();
			String currentdate = String.valueOf(DateFormat.format("yyyy-MM-dd", cal.getTime()));
			endDate = currentdate.split("-");
			cal.add(Calendar.DAY_OF_MONTH, -1);
		   startDate = String.valueOf(DateFormat.format("yyyy-MM-dd", cal)).split("-");
		   start  = String.valueOf(DateFormat.format("yyyy-MM-dd", cal));
		   end  = currentdate;
		}else{
			startDate = start.split("-");
			endDate = end.split("-");
		}
			 // dateRange keeps raw yyyy-MM-dd dates for paging, while the label uses the
			 // date_format resource.
			 dateRange=start + " to "+end;
			 mDateRange.setText(formatDate(startDate)+" to "+formatDate(endDate));

	}
	
	/**
	 * This formats a date given as year, month and day parts using the date_format resource
	 * @param date
	 * @return date
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatDate(String[] date){
		// Also resets the fragment title each time a date is formatted.
		setTitle(AppConstants.HISTORY_TAG);
		// Expects numeric year, month and day parts in that order; a part that is not a number
		// makes parseInt throw NumberFormatException.
		int year=Integer.parseInt(date[0]);
		int month=Integer.parseInt(date[1]);
		int dates=Integer.parseInt(date[2]);
		getLogUtils().errorLog("Date", date[0]+"-"+date[1]+"-"+date[2]);
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// Calendar months count from 0, so a month part of 1 becomes 0.
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.DATE, dates);
		SimpleDateFormat sdf=new SimpleDateFormat(PrilaLix.getAppContext().getResources().getString(R.string.date_format));
		return sdf.format(calendar.getTime());
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getLogUtils().errorLog("HistoryFragment", "OnActivityResult");
		// Result code 1 from FilterActivity carries a chosen filter; any other result leaves the
		// view unchanged.
		if ((requestCode == 0 || requestCode == dateRangeRequestCode)
				&& resultCode == 1) {
			filterValues(data);

		}
	}
	
	private void filterValues(Intent data){
		// Without a connection only an alert is shown and the current filter and list stay as they
		// are.
		if (getVolleyHelper().isInternetConnected()) {
			 // Resets paging so the filtered response replaces the list and requests its own
			 // summary.
			 firstTime=1;
			filterContainer.clear();
			loadMore=false;
			filterContainer
					.add(data.getStringExtra(AppConstants.START_DATE));
			filterContainer.add(data
					.getStringExtra(AppConstants.END_DATE));
			filterContainer.add(data
					.getStringExtra(AppConstants.CARD_BRAND));
			filterContainer.add(data
					.getStringExtra("GcNumber"));
			cardBrand = data
					.getStringExtra(AppConstants.CARD_BRAND);
			 gcNumber = data
					.getStringExtra("GcNumber");
			getLogUtils().errorLog("HistoryActivity",
					data.getStringExtra("GcNumber"));
			getLogUtils().errorLog("HistoryActivity",
					data.getStringExtra(AppConstants.START_DATE));
			// Pull-to-refresh is off and filter is false while filtered; the delete button is the
			// way back.
			mSwipeLayout.setEnabled(false);
			mDateRange.setText(data
					.getStringExtra(AppConstants.START_DATE)
					+ " to "
					+ data.getStringExtra(AppConstants.END_DATE));
			mDeleteButton.setVisibility(View.VISIBLE);
			filter = false;
			// An empty start date sends an empty range, so only brand and GC number restrict the
			// query.
			if(data
					.getStringExtra(AppConstants.START_DATE).equals("")){
				getHistoryDetails(
						"",
						"",
						data.getStringExtra(AppConstants.CARD_BRAND),
						data.getStringExtra("GcNumber"),
						"","filter");
			}else{
			getHistoryDetails(
					data.getStringExtra(AppConstants.START_DATE),
					data.getStringExtra(AppConstants.END_DATE),
					data.getStringExtra(AppConstants.CARD_BRAND),
					data.getStringExtra("GcNumber"),
					 "","filter");
			}
			getLogUtils()
					.errorLog(
							"startDate & endDate",
							data.getStringExtra(AppConstants.START_DATE)
									+ data.getStringExtra(AppConstants.END_DATE));
		} else {
			showAlert(
					getString(R.string.network_error),
					getString(R.string.network_error_message));
		}
	}
	
	@Override
	public void onDestroy() {
		getLogUtils().errorLog("HistoryFragment", "OnDestroy");
		super.onDestroy();
		// Empties the History queue used by both requests and closes any progress dialog left
		// open.
		getVolleyHelper().emptyQueue("History");
		dismissDialog();
		getLogUtils().errorLog("HistoryFragment", "OnDestroy");
	}


	@Override
	public void setDatas(List<History> datas) {
			getLogUtils().errorLog("Datas Size", String.valueOf(datas.size()));
			// Sorted like server data and shown in one piece, so no footer is added and paging is
			// not used.
			Collections.sort(datas);
			mTotalRecords=datas;
			getLogUtils().errorLog("Datas length", String.valueOf(datas.size()));
			if(datas.size()>0){
				mAdapter.clearRecords();
				for(History history:mTotalRecords){
					mAdapter.addItem(history);
				}
				mListView.removeFooterView(footerView);
				mListView.setAdapter(mAdapter);
				mTotalAmountView.setVisibility(View.VISIBLE);
				// The total and date label come from the values saved by the last unfiltered
				// summary.
				mTotalAmountView.setText(getString(R.string.amount_redeemed)+" "+ getAppSettings().getTotalAmount());
				mDeleteButton.setVisibility(View.GONE);
				getLogUtils().errorLog("StartDate & End date", AppConstants.DATE+"null");
				if(AppConstants.DATE!=null){
					String[] date=AppConstants.DATE.split("to");
					getLogUtils().errorLog("DAte", date[0]+"to"+date[1]+"null");
					mDateRange.setText(date[0]+" to "+date[1]);
				}
				// Returns to the unfiltered view, so pull-to-refresh refetches again.
				filter = true;
			}else{
			// An empty database clears the list and hides the total, and leaves the filtered view.
			showAlert("", "No Redemption records stored in database");
			mDeleteButton.setVisibility(View.GONE);
			filter = true;
			mDateRange.setText(getString(R.string.date_range));
			mAdapter.clearRecords();
			mListView.removeFooterView(footerView);
			mListView.setAdapter(mAdapter);
			mTotalAmountView.setVisibility(View.GONE);
			}
		
	}
	
	

}
