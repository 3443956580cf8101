package com.ecmoban.android.shopkeeper.zuiankang;

import android.app.Application;

/**
 * The app's Application object.
 */
public class TelnoTixApplication extends Application {
    /** merchant type of the signed-in account; 1 unlocks the shop's examine and customer-center parts */
    public int merchantType;
}
