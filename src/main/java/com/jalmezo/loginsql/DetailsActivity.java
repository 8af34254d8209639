/*
 * Shows the record for a scanned code. onCreate first copies the logged-in user's access row into
 * GlobalVariable flags. It then looks up the scanned code, writes two combined header fields,
 * fills each permitted field and hides the card of each field the user may not see. Each of the
 * two lookups opens and closes its own connection on the main thread. A spinner then opens the
 * image, production-data or documents screen for the same code.
 */
package com.jalmezo.loginsql;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Acts as the spinner's selection listener, so choosing a tab lands in onItemSelected.
 */
public class DetailsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Holds the current connection; onCreate reassigns it for each of its two queries and closes
     * it after each one.
     */
    Connection connection;

    private EditText tv_consumer;
    private EditText tv_lable_code;
    private EditText tv_partCode2;
    private EditText tv_manufacture;
    private EditText tv_year;
    private EditText tv_state;
    private EditText tv_material;
    private EditText tv_dimension;
    private EditText tv_weight;
    private EditText tv_label;
    private EditText tv_productGroup;
    private EditText tv_collectionCodeName;
    private EditText tv_partCode;
    private EditText tv_status;

    /**
     * Cards wrap the text fields; a card is set GONE when its access flag is false, which removes
     * that field from the layout.
     */
    private CardView tv_card_consumer;
    private CardView tv_card_manufacture;
    private CardView tv_card_year;
    private CardView tv_card_state;
    private CardView tv_card_material;
    private CardView tv_card_dimension;
    private CardView tv_card_weight;
    private CardView tv_card_label;
    private CardView tv_card_productGroup;
    private CardView tv_card_collectionCodeName;

    private CardView tv_card_partcode;
    private CardView tv_card_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the "result" extra before super.onCreate and stores it globally, because the
        // record query and every spinner tab take the code from GlobalVariable rather than from
        // this intent.
        GlobalVariable.scanned_code = getIntent().getExtras().getString("result");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // The entries come from R.array.tabs; positions 1 to 3 map to the screens opened in
        // onItemSelected.
        Spinner spinner = findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tabs, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        tv_consumer = findViewById(R.id.tv_consumer);
        tv_lable_code = findViewById(R.id.tv_lable_code);
        tv_partCode2 = findViewById(R.id.tv_partCode2);
        tv_manufacture = findViewById(R.id.tv_manufacture);
        tv_year = findViewById(R.id.tv_year);
        tv_state = findViewById(R.id.tv_state);
        tv_material = findViewById(R.id.tv_material);
        tv_dimension = findViewById(R.id.tv_dimension);
        tv_weight = findViewById(R.id.tv_weight);
        tv_productGroup = findViewById(R.id.tv_productGroup);
        tv_collectionCodeName = findViewById(R.id.tv_collectionCodeName);
        tv_partCode = findViewById(R.id.tv_partCode);

        tv_card_consumer = findViewById(R.id.tv_card_consumer);
        tv_card_manufacture = findViewById(R.id.tv_card_manufacture);
        tv_card_year = findViewById(R.id.tv_card_year);
        tv_card_state = findViewById(R.id.tv_card_state);
        tv_card_material = findViewById(R.id.tv_card_material);
        tv_card_dimension = findViewById(R.id.tv_card_dimension);
        tv_card_weight = findViewById(R.id.tv_card_weight);
        tv_card_productGroup = findViewById(R.id.tv_card_productionGroup);
        tv_card_collectionCodeName = findViewById(R.id.tv_card_collectionCodeName);
        tv_card_partcode = findViewById(R.id.tv_card_partCode);

        ///////////////////////////Load Users Access
        ConSQL dc = new ConSQL();
        // First load, the user's permission row. If connecting fails, CONN may return null,
        // prepareStatement then throws, and the catch below leaves the flags at their previous
        // values.
        connection = dc.CONN();
        try {
            // Looks the row up by the name MainActivity stored at login.
            String query_consumer = "select * from UserAccessPreviewQRCodeTblApp where IDUSER = ?";
            PreparedStatement smt = connection.prepareStatement(query_consumer);
            smt.setString(1, GlobalVariable.user_name_g);
            ResultSet rs = smt.executeQuery();
            // Columns are read by position: 4 to 14 feed the field flags, 15 to 17 the picture,
            // film and PDF flags, and 18 the status flag. With several matching rows the last one
            // wins, and with none the flags are left untouched.
            while (rs.next()) {
                GlobalVariable.Consumer_access = rs.getBoolean(4);
                GlobalVariable.Manufacture_access = rs.getBoolean(5);
                GlobalVariable.Year_access = rs.getBoolean(6);
                GlobalVariable.State_access = rs.getBoolean(7);
                GlobalVariable.Material_access = rs.getBoolean(8);
                GlobalVariable.Dimension_access = rs.getBoolean(9);
                GlobalVariable.Weight_access = rs.getBoolean(10);
                GlobalVariable.Label_access = rs.getBoolean(11);
                GlobalVariable.ProductGroup_access = rs.getBoolean(12);
                GlobalVariable.CollectionCodeName_access = rs.getBoolean(13);
                GlobalVariable.PartCode_access = rs.getBoolean(14);
                GlobalVariable.Status_access = rs.getBoolean(18);
                GlobalVariable.Pic_access = rs.getBoolean(15);
                GlobalVariable.Film_access = rs.getBoolean(16);
                GlobalVariable.PDF_access = rs.getBoolean(17);
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        } finally {
            // Closing in finally releases the connection whether the query succeeded or threw;
            // errors from close are ignored.
            try { if (connection != null) connection.close(); } catch (Exception ignored) { }
        }

        ////////////////////////////////Load All


        connection = dc.CONN();
        try {
            // Fetches the template row whose ID equals the scanned code, passed as a string
            // parameter.
            String query_all = "Select * from TemplatesQRCodeTableApp where ID = ?";
            PreparedStatement smt = connection.prepareStatement(query_all);
            smt.setString(1, GlobalVariable.scanned_code);
            ResultSet rs = smt.executeQuery();
            while (rs.next()) {
                // This header is filled for every user, whatever the access flags. Columns 2, 3, 4
                // and 6 run together, then a slash and column 7. For values A, B, C, D and E it
                // reads the prefix followed by ABCD/E, and a SQL NULL column appears as the text
                // null.
                tv_lable_code.setText("کد قالب: " + rs.getString(2) + rs.getString(3) + rs.getString(4) + rs.getString(6) + "/" + rs.getString(7));
                // Part-code header: column 15, a dash, column 11, a slash, then column 13; this is
                // also shown to every user.
                tv_partCode2.setText("کد قطعه: " + rs.getString(15) + "-" + rs.getString(11) + "/" + rs.getString(13));
                // Each field below follows one pattern. With its flag on, the field gets the
                // prefixed column value. With its flag off, its card is hidden. No card is made
                // visible again here, and all of this runs only when a row matched.
                if (GlobalVariable.Consumer_access) {
                    tv_consumer.setText("مصرف کننده: " + rs.getString(2));
                } else {
                    tv_card_consumer.setVisibility(View.GONE);
                }
                if (GlobalVariable.Manufacture_access) {
                    tv_manufacture.setText("کشور سازنده: " + rs.getString(3));
                } else {
                    tv_card_manufacture.setVisibility(View.GONE);
                }
                if (GlobalVariable.Year_access) {
                    tv_year.setText("تاریخ ساخت: " + rs.getString(4));
                } else {
                    tv_card_year.setVisibility(View.GONE);
                }
                if (GlobalVariable.State_access) {
                    tv_state.setText("وضعیت قالب (هنگام ورود به مجموعه): " + rs.getString(6));
                } else {
                    tv_card_state.setVisibility(View.GONE);
                }
                if (GlobalVariable.Material_access) {
                    tv_material.setText("متریال طراحی: " + rs.getString(7));
                } else {
                    tv_card_material.setVisibility(View.GONE);
                }
                if (GlobalVariable.Dimension_access) {
                    tv_dimension.setText("ابعاد قالب (mm):" + rs.getString(8));
                } else {
                    tv_card_dimension.setVisibility(View.GONE);
                }
                if (GlobalVariable.Weight_access) {
                    tv_weight.setText("وزن قالب (kg):" + rs.getString(9));
                } else {
                    tv_card_weight.setVisibility(View.GONE);
                }
                // Columns 12, 14 and 16 fill the last three fields, each behind its own flag.
                if (GlobalVariable.ProductGroup_access) {
                    tv_productGroup.setText("گروه محصول: " + rs.getString(12));
                } else {
                    tv_card_productGroup.setVisibility(View.GONE);
                }
                if (GlobalVariable.CollectionCodeName_access) {
                    tv_collectionCodeName.setText("مجموعه محصول: " + rs.getString(14));
                } else {
                    tv_card_collectionCodeName.setVisibility(View.GONE);
                }
                if (GlobalVariable.PartCode_access) {
                    tv_partCode.setText("قطعه تولیدی از محصول: " + rs.getString(16));
                } else {
                    tv_card_partcode.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // On a failed lookup the code logs, shows a toast and returns early, so the not-found
            // check below is skipped.
            Log.e("Error", e.getMessage());
            Toast.makeText(DetailsActivity.this, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            try { if (connection != null) connection.close(); } catch (Exception ignored) { }
        }

        // A matching row always gives the header a non-empty prefix, so an empty header means no
        // template row has this ID; the user gets a toast but the screen stays open.
        if (tv_lable_code.getText().toString().isEmpty()) {
            Toast.makeText(DetailsActivity.this, "کد اسکن شده در پایگاه داده موجود نمی باشد.", Toast.LENGTH_SHORT).show();

        }


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 does nothing, and this also covers the call the spinner makes for its initial
        // selection. Positions 1, 2 and 3 open the image, production-data and documents
        // activities, each receiving the scanned code under "key1".
        switch (i) {
            case 1:
                Intent newWindow1 = new Intent(DetailsActivity.this, OutputImageActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("key1", GlobalVariable.scanned_code);
                newWindow1.putExtras(bundle1);
                startActivity(newWindow1);
                break;
            case 2:
                Intent newWindow2 = new Intent(DetailsActivity.this, ProductionData_activity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("key1", GlobalVariable.scanned_code);
                newWindow2.putExtras(bundle2);
                startActivity(newWindow2);
                break;
            case 3:
                Intent newWindow = new Intent(DetailsActivity.this, PannelDocuments_activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key1", GlobalVariable.scanned_code);
                newWindow.putExtras(bundle);
                startActivity(newWindow);

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
