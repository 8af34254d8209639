/*
 * Fills a RecyclerView with the third column of every QR_ProductionData_Tbl row whose product_id
 * equals the key1 string extra. All rows are read synchronously in onCreate before they are bound
 * through MainAdapter. Errors are logged under the tag Error and reported with a toast, and the
 * finally block closes the connection whether or not the query worked.
 */
package com.jalmezo.loginsql;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ProductionData_activity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    ArrayList<String> arrayList= new ArrayList<>();
    Connection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        String product_id = bundle.getString("key1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_data);
        ConSQL con = new ConSQL();
        connection = con.CONN();
        try{
        String imageQry = "Select * from QR_ProductionData_Tbl where product_id=?";
        PreparedStatement st = connection.prepareStatement(imageQry);
        // Binding the id as a parameter keeps it a value rather than part of the SQL text, so any
        // characters in it are matched literally.
        st.setString(1, product_id);
        ResultSet rs = st.executeQuery();
        while (rs.next()){
            arrayList.add(rs.getString(3));
        }
        mRecyclerView=findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new MainAdapter(arrayList);
        mRecyclerView.setAdapter(mAdapter);
        }
        catch(Exception e) {
            Log.e("Error", e.getMessage());
            Toast.makeText(this,"خطا در برقراری ارتباط با سرور",Toast.LENGTH_SHORT).show();
        }finally {
            try { if (connection != null) connection.close(); } catch (Exception ignored) { }
        }
    }
}
