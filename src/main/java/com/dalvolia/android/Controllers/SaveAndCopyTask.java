/*
 * Runs controller.save() off the main thread, then calls copyCurrentQuote on the main thread after
 * save returns.
 */
package com.dalvolia.android.Controllers;

import android.os.AsyncTask;

class SaveAndCopyTask
  extends AsyncTask<String, String, String>
{
  final QuoteController controller;
  
  SaveAndCopyTask(QuoteController controller)
  {
    this.controller = controller;
  }
  
  protected String doInBackground(String... params)
  {
    this.controller.save();
    // No result is produced, so onPostExecute always receives null.
    return null;
  }
  
  protected void onPostExecute(String result)
  {
    super.onPostExecute(result);
    this.controller.copyCurrentQuote();
  }
}
