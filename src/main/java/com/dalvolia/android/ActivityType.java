/*
 * Enumerates four fixed activity kinds as constants, with no state or behavior.
 */
package com.dalvolia.android;

public enum ActivityType{MASTER,QUOTE,INVOICE,DEFAULT}
