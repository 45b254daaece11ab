/*
 * Builds the history screen: it reads every stored Beat through BeatModel once when the view is
 * created. It then shows them in a list, or an empty-state message instead. Tapping a row opens
 * BeatsActivity with that Beat passed as a parcelable extra.
 */
package com.taltavik.heartmeter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltavik.heartmeter.BeatsActivity;
import com.taltavik.heartmeter.R;
import com.taltavik.heartmeter.adapter.HistoryListViewAdapter;
import com.taltavik.heartmeter.model.BeatModel;
import com.taltavik.heartmeter.vo.Beat;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, null);
        ListView beats_list_listview = (ListView) view.findViewById(R.id.historyListView);

        // getAllBeats returns null rather than an empty list when nothing is stored, so both cases
        // are checked below; it is final so the click listener can index into it.
        final ArrayList<Beat> beats = new BeatModel(getActivity()).getAllBeats();
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_history_empty_message);
        if(beats != null && beats.size() > 0) {
        	ll.setVisibility(View.GONE);
        	beats_list_listview.setVisibility(View.VISIBLE);
        	final HistoryListViewAdapter adapter = new HistoryListViewAdapter(getActivity(), beats);
        	beats_list_listview.setAdapter(adapter);
        }else {
        	ll.setVisibility(View.VISIBLE);
        	beats_list_listview.setVisibility(View.GONE);
        }

        // The listener is registered even when beats is null, but the list is then GONE, so no tap
        // can reach beats.get.
        beats_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Beat beat = beats.get(position);
                Intent intent = new Intent(getActivity(), BeatsActivity.class);
                intent.putExtra("beat", beat);
                startActivity(intent);
            }
        });
        return view;
    }
}
