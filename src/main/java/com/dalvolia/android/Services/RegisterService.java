/*
 * Sends a sign-up request to the server and returns the reply as an RxJava Observable. The
 * constructor stores the account details. registerTask defers all work until subscription. It then
 * packs the credentials and company fields into one "|JF|"-delimited year parameter and posts it
 * with a language code and the Firebase instance ID. It emits the response body as a single
 * string. On failure it emits an error and records a flag and a message on the application object.
 */
package com.dalvolia.android.Services;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;

public class RegisterService {

    private String email;
    private String password;
    private String companyName;
    private String industry;

    public RegisterService(String email, String password, String companyName, String industry) {
        this.email = email;
        this.password = password;
        this.companyName = companyName;
        this.industry = industry;
    }

    /**
     * args[0] must hold the language code. With no args, the index error is thrown inside the
     * outer try and emitted as an error.
     */
    public Observable<String> registerTask(Application_Globals applicationContext, String... args) {
        // Observable.defer runs the body once per subscription, so each subscriber sends its own
        // request on whatever thread subscribes.
        return Observable.defer(() -> {
            HttpURLConnection hc = null;
            // Default reply: "2" followed by the connection error text. It is emitted only if
            // reading fails while dlFail is already set.
            String regResponse = "2" + applicationContext.getString(R.string.errorConnection);
            // Clears the error state left by any earlier download before this attempt.
            applicationContext.dlFail = false;
            applicationContext.dlErrors = "";

            String username = email;
            String pass = password;
            String year = username + "|JF|" + pass;
            String company = industry + "|JF|" + "|JF|" + companyName + "|JF|" + "|JF|";

            try {
                URL con = new URL(Application_Globals.server + "/Android8.0/signup.php");
                hc = (HttpURLConnection) con.openConnection();

                // Uri.Builder URL-encodes each value, and getEncodedQuery yields the form-encoded
                // body.
                String postDataString = new Uri.Builder()
                        .appendQueryParameter("year", year + "|JF|" + company)
                        .appendQueryParameter("lang", args[0])
                        .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId())
                        .build()
                        .getEncodedQuery();

                Log.d("register", Application_Globals.server + "/Android8.0/signup.php");

                // The connection returned by DataSync.prepConnection replaces hc and is the one
                // opened.
                hc = DataSync.prepConnection(hc, postDataString);
                hc.connect();

                InputStream stream;

                try {
                    stream = new BufferedInputStream(
                            hc.getInputStream());
                    InputStreamReader reader = new InputStreamReader(stream);
                    // StreamReader reads the response to the http connection
                    BufferedReader in = new BufferedReader(reader);
                    StringBuilder results = new StringBuilder();

                    // Every line, including the last, gets a trailing newline.
                    for (String current = in.readLine(); current != null; current = in
                            .readLine())
                        results.append(current + "\n");
                    stream.close();
                    regResponse = results.toString();
                } catch (Exception e) {
                    // Read failures land here. The flag was reset at the start, so this branch
                    // normally sets dlFail and emits the error.
                    if (applicationContext.dlFail == true) {
                        // an earlier failure is already recorded; keep the default response
                    } else {
                        applicationContext.dlFail = true;
                        applicationContext.dlErrors = applicationContext
                                .getString(R.string.errorGeneralDownload);
                        return Observable.error(e);
                    }
                } finally {
                    // Runs whether reading succeeded or failed, so the connection is always
                    // released after a read attempt.
                    if (hc != null) {
                        hc.disconnect();
                    }
                }
            } catch (Exception e) {
                applicationContext.dlFail = true;
                applicationContext.dlErrors = applicationContext
                        .getString(R.string.errorConnection);
                return Observable.error(e);
            }

            return Observable.just(regResponse);
        });
    }

}
