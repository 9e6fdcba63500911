/*
 * Filters the cached passenger list as the user types and returns the tapped passenger as the
 * activity result. On each text change the shown list is rebuilt from the full list: empty text
 * shows everyone, a lowercase-letter query is matched against the pinyin syllables of each name,
 * and any other text is matched as a substring of the name. initData must run before initView,
 * because initView hands the loaded list to the adapter.
 */
package com.jalvetix.smeclient.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.util.Logger;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QueryPassengerActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * start is the syllable where the matched run begins, and length is how many syllables it
	 * spans, for example 2 when "zs" covers "zhang san".
	 */
	public class PinyinMatch {
		public int start;
		public int length;
		
	}
	private String mQuery;
	private ListView mPassengerList;
	private EditText mQueryEdit;
	private List<Passenger> mPassengers;
	
    private QueryPassengerListAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_query_passenger_activity);
        initData();
        initView();
    }

    @Override
    protected String getActionBarTitle() {
        return "搜索乘客";
    }
    
    private void initData() {
        mPassengers = SmeCache.getPassengersForQuery();
        mAdapter = new QueryPassengerListAdapter(this);
    }

    private void initView() {
        mQueryEdit = findViewById(R.id.query_edit);
        mQueryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every change is recomputed from the full cached list, so empty text restores the
                // unfiltered list.
                mQuery = mQueryEdit.getText().toString();
                if (StringUtils.isEmpty(mQuery)) {
                    mAdapter.clear();
                    mAdapter.setData(mPassengers);
                } else {
                    mAdapter.clear();
                    mAdapter.setData(searchItem(mQuery));
                }
            }
        });
        mPassengerList = findViewById(R.id.passenger_list);
        mPassengerList.setOnItemClickListener(this);
        mPassengerList.setAdapter(mAdapter);
        mAdapter.setData(mPassengers);
    }
    
    /**
     * Two-letter initials the matcher accepts as a complete entry for a syllable, for example "zh"
     * for "zhang".
     */
    private static final List<String> zhchsh = new ArrayList<String>();

    static {
    	zhchsh.add("zh");
    	zhchsh.add("ch");
    	zhchsh.add("sh");
    }
    /**
     * Search a query passenger 
     * @param query lowercase pinyin letters, or a part of the passenger name
     * @return passenger list
     */
    public List<Passenger> searchItem(String query) {
        List<Passenger> passengerList = new ArrayList<Passenger>(0);
        if (query != null && query.length() > 0) {
            // Only pure lowercase a–z takes the pinyin path; Chinese characters, capitals or
            // digits fall back to a substring test on the name.
            if(query.matches("[a-z]+")){
                for(Passenger p : mPassengers){
                    String[] pinyin = p.namePinyin.split(" ");
                    Logger.e("pinyin.length is " + pinyin.length);
                    Logger.e("pinyin is " + Arrays.toString(pinyin));
                    PinyinMatch pm = isStringMatchCondition(pinyin, query);
                    // Only matches that begin at the first syllable are kept: "zs" fits "zhang
                    // san", but "s" alone does not, since its match starts at syllable 1.
                    if(pm != null && pm.start == 0) passengerList.add(p);
                }
            }
            else{
                for(Passenger p : mPassengers){
                    if(p.name.contains(query)) passengerList.add(p);
                }
            }
        }
        return passengerList;
    }

    /**
     * Each syllable is consumed by a typed prefix, by its full zh/ch/sh initial, or by just its
     * first letter. The method returns the start and span once the query is used up, or null if
     * the syllables run out. For ["zhang","san"] and "zs": "z" matches, "h" fails against "s", and
     * the partial branch keeps one letter (matchIndex 1-1+1=1) and moves to "san". There "s" ends
     * the query, giving start 0 and length 2.
     */
    public PinyinMatch isStringMatchCondition(String[] pinyin, String query) {
        PinyinMatch result = new PinyinMatch();
        int matchIndex = 0;
        boolean ifGetPartMatch = false;
        
        int linesIndex = 0;
        int i = 0;
        while (i < pinyin.length) {
            while (linesIndex < pinyin[i].length()
                    && matchIndex < query.length()
                    && query.charAt(matchIndex) != ','
                    && pinyin[i].charAt(linesIndex) == query.charAt(matchIndex)) {
                linesIndex++;
                matchIndex++;
            }
            if(matchIndex == query.length()){
                result.length = i - result.start + 1;
                return result;
            }
            if(ifGetPartMatch || linesIndex > 0){
                ifGetPartMatch = true;
            }
            // judge if exists ','
            if(query.charAt(matchIndex) == ','){
            	matchIndex ++;
            	i++;
            	linesIndex = 0;
            	ifGetPartMatch = false;
            }
            else if(linesIndex == pinyin[i].length()){
                i++;
                linesIndex = 0;
                ifGetPartMatch = false;
            }
            else if(linesIndex == 2 && zhchsh.contains(pinyin[i].substring(0, 2))){
                i++;
                linesIndex = 0;
                ifGetPartMatch = false;
            }
            else if(ifGetPartMatch){
                // Only the syllable's first letter counts as used, and the other typed letters go
                // back to the query.
                matchIndex = matchIndex - linesIndex + 1;
                i++;
                linesIndex = 0;
                ifGetPartMatch = false;
            }
            else{
            	boolean setFlag = false;
                // split a typed "zh"/"ch"/"sh" with ',' and restart the match
                int temIndex = query.substring(0, matchIndex).indexOf('h');
                if (temIndex > 0){
                	String temstr = query.substring(temIndex - 1, temIndex + 1);
                	if (zhchsh.contains(temstr)) {
                		StringBuilder qbuilder = new StringBuilder(query);
                    	qbuilder.insert(temIndex, ',');
                    	query = qbuilder.toString();
                    	i = 0;
                    	linesIndex = 0;
                    	ifGetPartMatch = false;
                    	matchIndex = 0;
                    	setFlag = true;
                    }
                }
                // With no split, the search retries from the syllable after the current start, so
                // a first letter that doesn't fit moves start to 1.
                if (setFlag == false){
                	linesIndex = 0;
                    ifGetPartMatch = false;
                    matchIndex = 0;
                    i = result.start+1;
                }
            }
            // A fresh attempt records its starting syllable, which searchItem requires to be 0.
            if(matchIndex == 0){
            	result.start = i;
            }
        }
        return null;
    }
 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the adapter's shown list, which may be filtered, so the passenger is
        // taken from there and returned with RESULT_OK under the key below.
        Passenger selectedPassenger = (Passenger) mAdapter.getItem(position);
        Intent result = new Intent();
        result.putExtra("EXTRA_PASSENGERS_QUERY_RESULT", selectedPassenger);
        setResult(RESULT_OK, result);
        finish();
    }
}
