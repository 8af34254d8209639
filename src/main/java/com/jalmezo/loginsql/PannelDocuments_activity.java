/*
 * Lists entries from QR_PannelDoc_Tbl for the product id given under the intent extra key1, using
 * the same flow as the image screen. It opens a ConSQL connection, runs one bound query and adds
 * the third column of every matching row to arrayList, which backs a RecyclerView with a
 * LinearLayoutManager through MainAdapter.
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

public class PannelDocuments_activity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    ArrayList<String> arrayList= new ArrayList<>();
    Connection connection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        String product_id = bundle.getString("key1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pannel_documents);
        ConSQL con = new ConSQL();
        // CONN() is called outside the try, but a null result only fails at prepareStatement, so
        // it still ends in the catch branch with the toast.
        connection = con.CONN();
        try {
            String imageQry = "Select * from QR_PannelDoc_Tbl where product_id=?";
            PreparedStatement st = connection.prepareStatement(imageQry);
            st.setString(1, product_id);
            ResultSet rs = st.executeQuery();
            while (rs.next()){
                arrayList.add(rs.getString(3));
            }
            // The RecyclerView is wired only after the query succeeds; on any exception the screen
            // keeps its layout with no adapter attached.
            mRecyclerView=findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mAdapter=new MainAdapter(arrayList);
            mRecyclerView.setAdapter(mAdapter);
        }catch(Exception e) {
            Log.e("Error", e.getMessage());
            Toast.makeText(this,"خطا در برقراری ارتباط با سرور",Toast.LENGTH_SHORT).show();
        }finally {
            try { if (connection != null) connection.close(); } catch (Exception ignored) { }
        }
    }
}
