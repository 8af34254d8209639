/*
 * Static fields shared across activities for the life of the process. MainActivity stores the
 * logged-in user name. DetailsActivity stores the scanned code, copies the user's permission flags
 * from the database and then reads them to decide which detail cards to show.
 */
package com.jalmezo.loginsql;

import android.app.Application;

public class GlobalVariable extends Application {


    public static String user_name_g;
    public static String scanned_code;



    /**
     * Selects MainActivity's server address: ip_l when true, ip when false.
     */
    public static boolean inner_connection_checked = false;


    /**
     * Every flag starts false and keeps any value from an earlier load until a new access row
     * overwrites it.
     */
    public static boolean Consumer_access = false;
    public static boolean Manufacture_access = false;
    public static boolean Year_access = false;
    public static boolean State_access = false;
    public static boolean Material_access = false;
    public static boolean Dimension_access = false;
    public static boolean Weight_access = false;
    public static boolean Label_access = false;
    public static boolean ProductGroup_access = false;
    public static boolean CollectionCodeName_access = false;
    public static boolean PartCode_access = false;
    public static boolean Status_access = false;


    public static boolean Pic_access = false;
    public static boolean Film_access = false;
    public static boolean PDF_access = false;

}
