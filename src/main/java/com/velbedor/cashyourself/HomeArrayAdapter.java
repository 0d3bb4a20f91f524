/*
 * Shows a list of strings as numbered rows and inflates a fresh row layout on every getView call.
 * The number label always counts 1, 2, 3 down the screen. Lists longer than ten entries show their
 * text in reverse order, while shorter lists keep their order.
 */
package com.velbedor.cashyourself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeArrayAdapter extends ArrayAdapter<String> {
           private final Context context;
           /**
            * Kept so getView can index rows directly, including the reversed lookup.
            */
           private final ArrayList<String> valuesDesc;

           public HomeArrayAdapter(Context context, ArrayList<String> values) {
                 super(context, R.layout.listview, values);
                 this.context = context;
                 this.valuesDesc = values;

           }

           @Override
           public View getView(int position, View convertView, ViewGroup parent) {
                 LayoutInflater inflater = (LayoutInflater) context
                             .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 // convertView is ignored, so every call builds a new row.
                 View rowView = inflater.inflate(R.layout.listview, parent, false);
                 TextView textViewDesc = (TextView) rowView.findViewById(R.id.ListViewDesc);
                 TextView textViewStatus = (TextView) rowView
                             .findViewById(R.id.ListViewIcon);

                 // Reverse array
				if (valuesDesc.size() > 10) {
					// With more than ten entries the text is read from the end. For 12 entries,
					// row 0 shows index 11 labelled "1." and row 11 shows index 0 labelled "12.".
					// With ten or fewer entries, row n shows index n.
					textViewStatus.setVisibility(View.VISIBLE);
					textViewStatus.setText(String.valueOf(position + 1) + ".");
					textViewDesc.setText(valuesDesc.get(valuesDesc.size() - 1 - position));
				}
				else {
					textViewStatus.setVisibility(View.VISIBLE);
					textViewStatus.setText(String.valueOf(position + 1) + ".");
					textViewDesc.setText(valuesDesc.get(position));
				}

                 return rowView;
           }
     }
