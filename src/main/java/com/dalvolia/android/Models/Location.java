/*
 * Plain contact and address record with eleven public string fields. Each field defaults to an
 * empty string, so a Location built with no arguments counts as empty. The full constructor
 * assigns its arguments as given, nulls included.
 */
package com.dalvolia.android.Models;

public class Location {
    public String _Company = "";
    public String _First = "";
    public String _Last = "";
    public String _Address = "";
    public String _AddressTwo = "";
    public String _City = "";
    public String _State = "";
    public String _Zip = "";
    public String _Phone1 = "";
    public String _Phone2 = "";
    public String _Email = "";

    public Location() { }

    public Location(String company, String first, String last, String address,
                    String addressTwo, String city, String state, String zip,
                    String phone1 , String phone2, String email) {
        _Company = company;
        _First = first;
        _Last = last;
        _Address = address;
        _AddressTwo = addressTwo;
        _City = city;
        _State = state;
        _Zip = zip;
        _Phone1 = phone1;
        _Phone2 = phone2;
        _Email = email;
    }

    public boolean isEmpty() {
        // A null company returns empty right away, without reading the other fields, even if they
        // hold text.
        if (_Company == null) {
            return true;
        }
        // Any one non-empty field makes the record non-empty; for example, setting only _Zip to
        // "12345" returns false.
        if (!_Company.equals("") || !_First.equals("") || !_Last.equals("")
                || !_Address.equals("") || !_AddressTwo.equals("") || !_City.equals("")
                || !_State.equals("") || !_Zip.equals("") || !_Phone1.equals("")
                || !_Phone2.equals("") || !_Email.equals("")) {
            return false;
        } else {
            return true;
        }
    }
}
