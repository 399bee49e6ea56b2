/*
 * Wraps another ListAdapter and adds letter headings to its rows: each row comes from the wrapped
 * adapter, and its heading is shown only where its first-letter group differs from the previous
 * row's. Subclasses supply position-aligned sort keys and find the heading views in each row.
 */
package com.branodex.hy.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/** 
 *  Shows a letter title above the first item of each group in the list, e.g. A A A B B B C C ...
 */  
public abstract class LetterBusinessAdapter extends LetterBaseAdapter {  
  
    public LetterBusinessAdapter(ListAdapter listAdapter) {  
        super(listAdapter);  
    }  
    /**
     * Must hold one key per adapter position; only the key's first non-blank character is used.
     */
    abstract public ArrayList<String> getSortKeys();  
    abstract public View getTitleView(View convertView);  
    abstract public TextView getTitleTextView(View convertView);  
    public View getView(int position, View convertView, ViewGroup parent) {   
        View view;  
        view = listAdapter.getView(position, convertView, parent);  
        enableFor(position, view);  
        return view;     
    }  
    private void enableFor(int position, View view) {  
        // Rows without heading views are left as the wrapped adapter made them.
        if(getTitleTextView(view) == null) return;  
        if(getTitleView(view) == null) return;  
        String alpha = getAlpha(getSortKeys().get(position));
        // A single space is never returned by getAlpha, so position 0 always shows its heading.
        String lastAlpha = " ";  
        if((position-1)>=0){  
            lastAlpha = getAlpha(getSortKeys().get(position-1));  
        }  
        // For keys apple, Avocado, bean the rows show A, nothing, then B.
        if(!lastAlpha.equals(alpha)){   
            getTitleView(view).setVisibility(View.VISIBLE);  
            getTitleTextView(view).setText(alpha);  
        } else{  
            getTitleView(view).setVisibility(View.GONE);  
        }  
    }  

    private String getAlpha(String str){
        String returnstr = "";
        if (str ==null)
            returnstr ="#";
        else if(str.trim().length() ==0)
            returnstr ="#";
        else {
            char tchar = str.trim().substring(0,1).charAt(0);
            //判断是否为字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(tchar+"").matches()){
                returnstr = (tchar+"").toUpperCase(Locale.getDefault());
            }else
                returnstr ="热门";
        }
        return returnstr;
    }

}
