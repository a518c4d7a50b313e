/*
 * Payment record that links an id, an invoice id and a payment id with a long date and string
 * amount, method and notes. Its defaults are zeros and empty strings.
 */
package com.dalvolia.android.Models;

public class Payment {
    public int _id = 0;
    public int _invID = 0;
    public int _paymentID = 0;

    public long date = 0;
    public String amount = "";
    public String method = "";
    public String notes = "";

    public Payment() { }

    public Payment(int id, int invID, int paymentID, long date, String amount, String method, String notes) {
        _id = id;
        _invID = invID;
        _paymentID = paymentID;
        this.date = date;
        this.amount = amount;
        this.method = method;
        this.notes = notes;
    }
}
