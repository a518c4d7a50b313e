package com.dalvolia.android;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DataSync {

    public static int MIN_CONNECTION_SPEED  = 200;

    /**
     * Returns true only when the host resolves and the measured speed exceeds
     * MIN_CONNECTION_SPEED. Any exception gives false, including the one Android throws for
     * network calls made on the main thread.
     */
    public static boolean isInternetAvailable() {
        boolean internetAvailability = false;
        try{
            String url = "apphost.example";
            InetAddress address = InetAddress.getByName(url);
            boolean equals = address.equals("");
            int speed = (equals) ? 0 : checkSpeed();
            if(!equals && speed > MIN_CONNECTION_SPEED) { // connection speed should be > MIN_CONNECTION_SPEED kilobits per second
                internetAvailability = true;
            }
            else { internetAvailability = false; }
        }catch (Exception e) { internetAvailability = false; }
       return internetAvailability;
    }

    /**
     * Returns kilobits per second from a download of the test file, or 0 if anything fails.
     */
    public static int checkSpeed() {
        long startConnectTime = System.currentTimeMillis(),bytesRead = 0,totaBytes=0;
        int kilobitsPerSec = 0;
        InputStream is = null;
        String compressedFile = "speedtest.txt";
        String url = "https://" + Application_Globals.subdomain + ".apphost.example";
        url += "/Android8.0/" + compressedFile;
        SpeedInfo speed=null;
        try{
            URL uri = new URL(url);
            URLConnection conn = uri.openConnection();
            // Caching is off so the bytes come from the network and the timing is not inflated by
            // a local copy.
            conn.setUseCaches(false);
            long endConnectTime = System.currentTimeMillis();
            long connectTime = endConnectTime - startConnectTime;
            is = conn.getInputStream();
            // The timer restarts here so the measured span covers only reading the body.
            startConnectTime = System.currentTimeMillis();
            while(is.read()!= -1) ++bytesRead;
            endConnectTime = System.currentTimeMillis();
            long difference = endConnectTime - startConnectTime;
            // This can be zero or negative. calculate clamps the divisor to 1 ms.
            totaBytes = difference-connectTime;
            speed = DataSync.calculate(totaBytes,bytesRead);
            kilobitsPerSec = (int) speed.kilobits;
        }
        catch(Exception ex) { Log.d("speedtest",ex.getMessage()); }
        finally{ if(is !=null) try{ is.close(); } catch(IOException exx) { } }
        return kilobitsPerSec;
    }

    private static SpeedInfo calculate(long downloadTime, long bytesIn) {
        SpeedInfo si = new SpeedInfo();
        // This is whole bytes per millisecond, times 1000. For example, 50000 bytes in 400 ms
        // gives 125 * 1000 = 125000 bytes/s. Fewer bytes than milliseconds gives 0.
        si.downspeed = (bytesIn/ java.lang.Math.max(downloadTime, 1) * 1000);
        // 0.0078125 is 8/1024, so 125000 bytes/s becomes 976.5625 kilobits.
        double kbs = si.downspeed * 0.0078125;
        si.kilobits = kbs;
        si.megabits = kbs * 0.0009765625;
        return si;
    }

    private static class SpeedInfo {
        public double kilobits = 0.0;
        public double megabits = 0.0;
        public double downspeed = 0.0;
    }

    /**
     * Runs only when a purchase token is stored. Returns the trimmed server reply, "Error" for a
     * bad URL, and null when nothing is stored or the request fails.
     */
    public static String syncPurchaseInfo(Application_Globals appGlobals,DBConnect dbc) {
        SharedPreferences upgradePrefs = appGlobals.getSharedPreferences("Upgrade",Context.MODE_PRIVATE);
        if(upgradePrefs.contains("token")) {
            URL url;
            String payload,token,product,signature,orderID,subID;
            product = upgradePrefs.getString("product","");
            payload = upgradePrefs.getString("payload","");
            token = upgradePrefs.getString("token","");
            signature = upgradePrefs.getString("signature","");
            orderID = upgradePrefs.getString("orderID","");
            subID = upgradePrefs.getString("subID","");
            try { url = new URL("https://" + Application_Globals.subdomain + ".apphost.example" + "/Android8.0/GPPurchase.php"); }
            catch (MalformedURLException e) { return "Error"; }
            ContInfo c = appGlobals.getCompany();
            // The login name and password travel together, joined by "|JF|".
            String year = c._Username + "|JF|" + c._Password;
            try{
                Uri.Builder params = new Uri.Builder()
                        .appendQueryParameter("year", year)
                        .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                        .appendQueryParameter("method", "2")
                        .appendQueryParameter("packageID", product)
                        .appendQueryParameter("vCode", payload)
                        .appendQueryParameter("token", token)
                        .appendQueryParameter("signature", signature)
                        .appendQueryParameter("subID", subID)
                        .appendQueryParameter("orderID", orderID);
                HttpURLConnection con = DataSync.prepConnection((HttpURLConnection) url.openConnection(), params.build().getEncodedQuery());
                con.connect();
                try {
                    BufferedInputStream inputStream = new BufferedInputStream(con.getInputStream());
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) { result.append(line).append("\n"); }
                        inputStream.close();
                        // readLine drops line endings and every line gets "\n" appended, so
                        // trimming is needed for the exact "success" match.
                        String serverResponse = result.toString().trim();
                        if(serverResponse.equals("success")) {
                            SharedPreferences.Editor editor = upgradePrefs.edit();
                            editor.remove("product");
                            editor.remove("orderID");
                            editor.remove("subID");
                            editor.remove("payload");
                            editor.remove("token");
                            editor.remove("signature");
                            // Stored purchase data is cleared only on "success", so any other
                            // reply leaves it for the next call.
                            editor.commit();
                        }
                        return serverResponse;
                    } catch (Exception e) { e.printStackTrace(); }
                } finally { con.disconnect(); }
            } catch (Exception e) { e.printStackTrace(); }
        }
        return null;
    }
}
