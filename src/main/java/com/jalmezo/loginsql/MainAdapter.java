/*
 * Shows a list of Base64-encoded images in a RecyclerView, one ImageView per item. The adapter
 * keeps the caller's list object itself, so its count and contents are read live.
 * onCreateViewHolder inflates R.layout.item, and the holder finds R.id.img once per view.
 * onBindViewHolder then decodes the string at the bound position.
 */
package com.jalmezo.loginsql;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Shows each Base64-encoded image of the list in its own item. */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    ArrayList<String> arrayList;

    public MainAdapter(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Decoding runs again on every bind, on the main thread. Bytes that are not an image make
        // decodeByteArray return null, which leaves the item with no bitmap.
        byte[] bytes = Base64.decode(arrayList.get(position), Base64.DEFAULT);
        holder.img.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
