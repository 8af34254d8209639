/*
 * Lets the user toggle one connection switch and keep its state. onCreate wires the save button,
 * then loadData reads the stored value and updateViews puts it on the switch; this order makes the
 * switch show the saved state. saveData writes the switch to private preferences and copies it
 * into GlobalVariable.inner_connection_checked.
 */
package com.jalmezo.loginsql;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Settings extends AppCompatActivity {
    private Button save_settings;
    private Switch aSwitch;
    public static final String SHARED_PREF="sharedPrefs";
    public static final String SWITCH1="switch1";
    private boolean switchOnOff;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        save_settings=findViewById(R.id.save_settings);
        aSwitch=findViewById(R.id.connection_switch);
        save_settings.setOnClickListener(v->saveData());
        loadData();
        updateViews();



    }

    private void saveData(){
        SharedPreferences sp =getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(SWITCH1,aSwitch.isChecked());
        // apply() writes to disk in the background, so the toast shows without waiting for the
        // write.
        editor.apply();
        Toast.makeText(this,"تنظیمات ذخیره شد",Toast.LENGTH_SHORT).show();
       if(aSwitch.isChecked()){
           GlobalVariable.inner_connection_checked = true;
       }else {GlobalVariable.inner_connection_checked = false;}
    }
    private void loadData(){
        SharedPreferences sp =getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // With nothing saved yet the switch defaults to off; loading does not touch
        // GlobalVariable, only saving does.
        switchOnOff=sp.getBoolean(SWITCH1,false);
    }
    public void updateViews(){
        aSwitch.setChecked(switchOnOff);

    }
}
