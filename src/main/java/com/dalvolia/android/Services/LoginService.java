/*
 * Declares an empty service class whose constructor does nothing.
 */
package com.dalvolia.android.Services;

public class LoginService {



    public LoginService() {

    }

}
