/*
 * Login screen with a navigation drawer. If an earlier successful login saved credentials,
 * onCreate checks them against the user table on a worker thread and, on a match, stores the user
 * name and moves to BarCodeActivity. Otherwise the button runs the same check on the typed values
 * through an AsyncTask and saves them on success. Both paths open their own connection through
 * connectionClass, pick the local or public address from GlobalVariable, and close the connection
 * afterwards.
 */
package com.jalmezo.loginsql;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Handles drawer menu taps through onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    Button loginbtn;
    EditText login_txt,password_txt;
    /**
     * con serves the automatic login and con2 the button login, so the two paths never share a
     * connection field.
     */
    Connection con,con2;
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigationView.bringToFront();
        // The toggle links the toolbar's drawer icon to drawerLayout, and syncState sets the icon
        // to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar, R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        Menu menuNav = navigationView.getMenu();
        // The login and profile entries are hidden from the drawer on this screen.
        menuNav.findItem(R.id.nav_login).setVisible(false);
        menuNav.findItem(R.id.nav_profile).setVisible(false);

        login_txt = findViewById(R.id.login_txt);
        password_txt = findViewById(R.id.password_txt);
        loginbtn = findViewById(R.id.loginbtn);

        // Both values stay null until a successful button login stores them, so automatic login
        // starts only when both are present.
        final String user = getShared("username",null);
        final String pass = getShared("password",null);

        //Execute login automatically.
        if (user!=null && pass!=null){

            // The connect and the query block, so they run off the UI thread, and every UI change
            // is posted back with runOnUiThread.
            new Thread(() -> {
                if (GlobalVariable.inner_connection_checked){
                    con = connectionClass(ConnectionClass.ip_l, ConnectionClass.port, ConnectionClass.db, ConnectionClass.username, ConnectionClass.password);
                }else{
                    con = connectionClass(ConnectionClass.ip, ConnectionClass.port, ConnectionClass.db, ConnectionClass.username, ConnectionClass.password);
                }

                // connectionClass returns null on any connect failure, which ends this attempt
                // with a toast; the user can still log in by hand.
                if (con == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this,"خطا در برقراری ارتباط",Toast.LENGTH_LONG).show();
                        }});
                } else {
                    try {
                        // Parameters keep the saved name and password out of the SQL text, and any
                        // returned row counts as a match.
                        String query = "SELECT * FROM UserAccessPreviewQRCodeTblApp WHERE IDUSER = ? AND Password = ? ";
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, user);
                        stmt.setString(2, pass);
                        ResultSet rs = stmt.executeQuery();
                        // With no row nothing happens, and the login form stays on screen.
                        if (rs.next()){
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(MainActivity.this, "ورود موفق", Toast.LENGTH_LONG).show();
                                    // The user name is set before BarCodeActivity starts, and
                                    // finish removes the login screen from the back stack.
                                    GlobalVariable.user_name_g = user;

                                    Intent newWindow = new Intent(MainActivity.this, BarCodeActivity.class);
                                    startActivity(newWindow);
                                    finish();


                                }
                            });
                        }

                    } catch (Exception ex) {
                        Log.e("SQL Error : " , ex.getMessage());
                    } finally {
                        // Runs after the query or its failure; errors from close are ignored.
                        try { con.close(); } catch (Exception ignored) { }
                    }
                }
            }).start();
        }

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created on each press, since an AsyncTask instance can be executed
                // only once.
                checkLogin checkLogin = new checkLogin();
                checkLogin.execute("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Settings opens its activity, share only shows a toast and exit finishes this activity.
        // In every case the drawer is then closed, and returning true marks the item as handled.
        switch (item.getItemId()) {
            case R.id.nav_settings:
                Intent SettingsIntent = new Intent(this, Settings.class);
                startActivity(SettingsIntent);
                break;
            case R.id.nav_share:
                Toast.makeText(this, "share",Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_exit:
                finish();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    public Connection connectionClass(String Server,String Port,String Database, String Username, String Password){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String ConnURL = null;
        Connection connection = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL  =  "jdbc:jtds:sqlserver://"
                    + Server + ":"
                    + Port + ";"
                    + "databaseName=" + Database + ";"
                    + "user=" + Username + ";"
                    + "password=" + Password + ";";
            connection = DriverManager.getConnection(ConnURL);
        }
        catch (Exception e){
            Log.e("SQL Connection Error : ",e.getMessage());
        }
        return connection;
    }


    /**
     * Button login. doInBackground does all the work, and onPostExecute ignores the returned
     * message.
     */
    public class checkLogin extends AsyncTask < String,String,String > {
        String message = null;
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...params) {
            // Uses the same address choice as the automatic login.
            if (GlobalVariable.inner_connection_checked){
                con2 = connectionClass(ConnectionClass.ip_l, ConnectionClass.port, ConnectionClass.db, ConnectionClass.username, ConnectionClass.password);
            }else{
                con2 = connectionClass(ConnectionClass.ip, ConnectionClass.port, ConnectionClass.db, ConnectionClass.username, ConnectionClass.password);
            }

            if (con2 == null) {
                runOnUiThread(() -> {
                    Toast.makeText(MainActivity.this,"اتصال اینترنت خود را چک کنید.",Toast.LENGTH_LONG).show();
                });
                // message becomes "Success" on a match and this text when no connection could be
                // made; it stays null on a mismatch or a query error.
                message = "On Internet Connection";
            } else {
                try {
                    String query = "SELECT * FROM UserAccessPreviewQRCodeTblApp WHERE IDUSER = ? AND Password = ? ";
                    PreparedStatement stmt = con2.prepareStatement(query);
                    // The typed values are read directly from the fields.
                    stmt.setString(1, login_txt.getText().toString());
                    stmt.setString(2, password_txt.getText().toString());
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next()){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "ورود موفق",Toast.LENGTH_LONG).show();
                                // Saving the typed credentials lets the next onCreate log in
                                // automatically.
                                setShared("username", login_txt.getText().toString());
                                setShared("password", password_txt.getText().toString());
                                GlobalVariable.user_name_g = login_txt.getText().toString();

                            }
                        });
                        message = "Success";

                        // Runs right after the runnable above is posted, so the toast, the saved
                        // values and the user name may be applied only after this starts
                        // BarCodeActivity and finishes.
                        Intent newWindow = new Intent(MainActivity.this, BarCodeActivity.class);
                        startActivity(newWindow);
                        finish();

                    }else{
                        // No matching row: show a warning and clear both fields for another try.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this,"Check email or password",Toast.LENGTH_LONG).show();
                                login_txt.setText("");
                                password_txt.setText("");
                            }
                        });
                    }

                } catch (Exception ex) {
                    isSuccess = false;
                    Log.e("SQL Error : " , ex.getMessage());
                } finally {
                    // Closes the connection opened above whether or not the query succeeded.
                    try { con2.close(); } catch (Exception ignored) { }
                }
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private void setShared(String key, String value){
        SharedPreferences sharedPref;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but the new value is visible to getShared at
        // once.
        editor.apply();
    }

    /**
     * Returns the stored string for key, or the value argument when nothing is stored under that
     * key.
     */
    String getShared(String key, String value){
        SharedPreferences sharedPref;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPref.getString(key, value);
    }

}
