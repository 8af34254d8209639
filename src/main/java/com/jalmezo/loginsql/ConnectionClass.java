/*
 * Static connection settings read by ConSQL and MainActivity; MainActivity uses ip_l instead of ip
 * when GlobalVariable.inner_connection_checked is true.
 */
package com.jalmezo.loginsql;

public class ConnectionClass {

    public static String ip = "203.0.113.10";
    public static String ip_l = "192.168.1.11";
    public static String port = "50206";
    public static String db = "sporten1tsma";
    public static String username = "sa";
    public static String password = "<DB_PASSWORD>";

}
