/*
 * Builds a jTDS SQL Server JDBC URL from the static ConnectionClass settings, always with the ip
 * field, and opens a connection through DriverManager.
 */
package com.jalmezo.loginsql;

import android.os.StrictMode;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConSQL {
    Connection con;

    public Connection CONN()
    {
        // Lifts StrictMode limits on the calling thread so the blocking connect can run there;
        // DetailsActivity calls this from onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String ConnURL = null;
        try{

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL  =  "jdbc:jtds:sqlserver://"
                    + ConnectionClass.ip + ":"
                    + ConnectionClass.port + ";"
                    + "databaseName=" + ConnectionClass.db + ";"
                    + "user=" + ConnectionClass.username + ";"
                    + "password=" + ConnectionClass.password + ";";
            con = DriverManager.getConnection(ConnURL);
        }
        catch (Exception e)
        {
            Log.e("Error is ",e.getMessage());
        }
        // If loading the driver or connecting fails, con keeps its previous value, which is null
        // on a new instance, so a caller that reuses one ConSQL can get an earlier connection
        // back.
        return  con;
    }
}
