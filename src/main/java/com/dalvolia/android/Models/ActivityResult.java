package com.dalvolia.android.Models;

import android.content.Intent;

/**
 * One onActivityResult call, as handed to the controllers that observe activity results.
 */
public class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
