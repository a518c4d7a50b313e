/*
 * Static checks of whether a new quote or invoice is allowed, comparing counters and a shared
 * limit read from DBConnect.
 */
package com.dalvolia.android.Models;

import android.util.Log;

import com.dalvolia.android.DBConnect;

public class Quote {

    //MARK: - Limit Checking
    public static boolean canCreateQuote(DBConnect db) {
        int quotesMade = db.getCustIncrement();
        // A zero getCustIncrement count allows creation without reading the limit, even if
        // invoices already exceed it.
        if (quotesMade == 0)
            return true;
        quotesMade = quotesMade + db.getInvoiceIncrement();
        int max = db.getCustLimit();
        Log.i("limits", "created: " + quotesMade + " limit: " + max);
        // A limit of 0 means no limit. Otherwise 7 quotes plus 4 invoices gives 11 against a limit
        // of 10 and returns false, while a total of exactly 10 passes.
        return !((max != 0) && (quotesMade > max));
    }

    public static boolean canCreateInvoice(DBConnect db) {
        int invoicesMade = db.getInvoiceIncrement();
        if (invoicesMade == 0)
            return true;
        invoicesMade = invoicesMade + db.getCustIncrement();
        int max = db.getCustLimit();
        Log.i("limits", "created: " + invoicesMade + " limit: " + max);
        return !((max != 0) && (invoicesMade > max));
    }
}
