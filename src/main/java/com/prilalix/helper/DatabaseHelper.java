/*
 * Runs one of three history-table operations on a background thread and hands read results back on
 * the UI thread. A caller sets a DataProvider with setOnDataProvider, then calls execute(int,
 * List), which stores the operation code and list before starting the AsyncTask. doInBackground
 * switches on that code and calls the PrilaLixDatabase methods, and onPostExecute passes any
 * non-null result to the provider.
 */
package com.prilalix.helper;

import android.os.AsyncTask;

import com.prilalix.PrilaLix;
import com.prilalix.model.History;

import java.text.ParseException;
import java.util.List;

/**
 *  This class takes care of the database related queries
 *   like getting,inserting,deleting values from database
 */
public class DatabaseHelper extends AsyncTask<List<History>, Integer, List<History>> {
    /**
     * Resolved when the task is constructed, so the PrilaLix application object must already
     * exist.
     */
    PrilaLixDatabase prilaLixDatabase = ((PrilaLix)PrilaLix.getAppContext()).getDatabase();
    /**
     * Operation code: 0 replaces all rows with the given list, 1 deletes all rows, 2 reads all
     * rows; any other value only logs.
     */
    private int mOperationType;
    private List<History> mHistoryList;
    private DataProvider mDataProvider;

    @Override
    protected List<History> doInBackground(List<History>... params) {
        switch (mOperationType) {
            // Replace the stored records with the given list
            case 0:
                prilaLixDatabase.deleteRecords();
                try {
                    prilaLixDatabase.insertRecords(params[0]);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
                break;
            // Delete all stored records
            case 1:
                prilaLixDatabase.deleteRecords();
                break;

            // Read all stored records
            case 2:
                try {
                    mHistoryList = prilaLixDatabase.getRecords();
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
                ((PrilaLix)PrilaLix.getAppContext()).getLogUtils().errorLog(toString(), mHistoryList.size() + "");
                return mHistoryList;

            default:
                ((PrilaLix)PrilaLix.getAppContext()).getLogUtils().errorLog(toString(),"Default case");
                break;
        }
        // Only operation 2 returns a list; 0, 1 and unknown codes reach here, so onPostExecute
        // gets null and skips the callback.
        return null;
    }

    @Override
    protected void onPostExecute(List<History> historyList) {
        if (mOperationType == 2) {
            ((PrilaLix)PrilaLix.getAppContext()).getLogUtils().errorLog(toString(), "OnPost ex " + historyList.size());
        }
        if (historyList!=null) {
            // Runs on the UI thread; for operation 2 the provider must already be set through
            // setOnDataProvider or this call fails.
            mDataProvider.setDatas(historyList);
        }
        super.onPostExecute(historyList);
    }

    public void execute(int operationType, List<History> historyList) {
        this.mOperationType = operationType;
        this.mHistoryList = historyList;
        // Hands the same list to doInBackground as params[0]; like any AsyncTask, one instance can
        // be executed only once.
        this.execute(historyList);
    }

    public void setOnDataProvider(DataProvider dataProvider) {
        this.mDataProvider = dataProvider;
    }

    public interface DataProvider {
        void setDatas(List<History> historyList);
    }
}
