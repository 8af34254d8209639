/*
 * Shows the rows of QR_ProductIMG_Tbl that match a product id passed in the launching intent.
 * onCreate opens a connection through ConSQL, runs one parameterized query, collects the third
 * column of each row into arrayList and hands that list to MainAdapter on a vertical RecyclerView.
 * Any failure is logged and shown as a short toast, and the connection is closed in every case.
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

public class OutputImageActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    ArrayList<String> arrayList= new ArrayList<>();
    Connection connection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        String product_id = bundle.getString("key1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        ConSQL con = new ConSQL();
        connection = con.CONN();
        try{
            String imageQry = "Select * from QR_ProductIMG_Tbl where product_id=?";
            PreparedStatement st = connection.prepareStatement(imageQry);
            st.setString(1, product_id);
            ResultSet rs = st.executeQuery();
            while (rs.next()){
              // Columns are read by position, so the table's third column is what gets listed; an
              // empty result simply leaves the list empty.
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
            // Closing the connection also releases the statement and result set opened from it; a
            // close error is swallowed so it cannot replace an earlier one.
            try { if (connection != null) connection.close(); } catch (Exception ignored) { }
        }
     }
}
