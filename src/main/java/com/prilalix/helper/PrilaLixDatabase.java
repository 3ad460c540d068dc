/*
 * Stores History objects in the SQLite table PrilaLixHistory, one row per card number, and reads
 * them back. insertRecords maps History fields to columns and upserts each row, getRecords maps
 * every row back to a new History, and deleteRecords empties the table; each method opens the
 * database and closes it before returning. The Display_Order and Total_Face_value columns are
 * created, but no method here writes or reads them.
 */
package com.prilalix.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilalix.R;
import com.prilalix.PrilaLix;
import com.prilalix.model.History;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/** This class takes care of the database related queries
 *   like getting,inserting,deleting values from database
 */
public class PrilaLixDatabase extends SQLiteOpenHelper{

    /**
     * Database name "PrilaLix", version 1. Raising the version calls onUpgrade, which is empty,
     * so the existing table is left as it is.
     */
    public PrilaLixDatabase(Context context) {
        super(context, "PrilaLix", null, 1);
    }

    /**
     * Called only when the database file is first created; IF NOT EXISTS keeps a repeat call
     * harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Digit is an INTEGER PRIMARY KEY, so it is the SQLite rowid alias and holds integers
        // only; a Digit value that is not an integer makes that row's insert fail.
        String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS PrilaLixHistory (Date TEXT, "
                + "Digit INTEGER PRIMARY KEY , Display_Order TEXT, Payment_Date TEXT, " +
                "Payment_Status TEXT, Payment_Type TEXT, "
                + "Reimbursement_Amount INTEGER, Type" +
                " TEXT, Value TEXT, Symbol TEXT, " +
                "Total_Face_value TEXT )";

        db.execSQL(CREATE_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    // Insert HistoryList into DB
    public void insertRecords(List<History> historyList) throws ParseException {
        // A null list is ignored, and null entries inside it are skipped.
        if (historyList != null) {
            // One ContentValues is reused for every row; no value carries over from the row before
            // because each pass puts all nine keys again.
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase dataBase = this.getWritableDatabase();

            for (int i = 0; i < historyList.size(); i++) {
                History history = historyList.get(i);

                if (history != null) {

                    contentValues.put("Date", history.getRedemptionDate());
                    contentValues.put("Type", history.brand);
                    contentValues.put("Payment_Date", history.getPaymentDateTime());
                    contentValues.put("Payment_Type", history.payment_type);
                    contentValues.put("Reimbursement_Amount", history.reimbursementAmount);

                    if (history.gcNumber != null) {
                        // The card number is the primary key, so a later record with the same
                        // number overwrites the earlier row through CONFLICT_REPLACE.
                        contentValues.put("Digit", String.valueOf(history.gcNumber));
                    } else {
                        contentValues.put("Digit", PrilaLix.getAppContext().
                                getString(R.string.card_number));
                    }

                    contentValues.put("Value", history.getFaceValue());
                    contentValues.put("Symbol", history.getCurrencySymbol());
                    contentValues.put("Payment_Status", history.status);
                    // Each insert commits on its own, so an exception from a History getter stops
                    // the loop with earlier rows kept.
                    dataBase.insertWithOnConflict("PrilaLixHistory", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            // Closing here means the next call reopens the database through getWritableDatabase.
            dataBase.close();
        }
    }

    // Returns list for history from DB
    public List<History> getRecords() throws ParseException {
        String execQuery = "SELECT * FROM PrilaLixHistory";
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery(execQuery, null);
        List<History> historyList = new ArrayList<History>();

        // An empty table skips the loop and returns an empty list, never null.
        if (cursor.moveToFirst()) {

            do {
                if (cursor.getCount() > 0) {
                    History history = new History();
                    history.setRedemptionDate(cursor.getString(cursor.getColumnIndex("Date")));
                    history.gcNumber = cursor.getString(cursor.getColumnIndex("Digit"));
                    history.setPaymentDate(cursor.getString(cursor.getColumnIndex("Payment_Date")));
                    history.status = cursor.getString(cursor.getColumnIndex("Payment_Status"));
                    history.payment_type = cursor.getString(cursor.getColumnIndex("Payment_Type"));
                    // getString reads the INTEGER column back as text.
                    history.reimbursementAmount = cursor.getString(cursor.getColumnIndex("Reimbursement_Amount"));
                    history.brand = cursor.getString(cursor.getColumnIndex("Type"));
                    history.setFaceValue(cursor.getString(cursor.getColumnIndex("Value")));
                    history.setCurrencySymbol(cursor.getString(cursor.getColumnIndex("Symbol")));
                    historyList.add(history);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return historyList;
    }

    // Delete all rows from HistoryList
    public void deleteRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row; the table itself stays.
        db.delete("PrilaLixHistory", null, null);
        db.close();
    }
}
