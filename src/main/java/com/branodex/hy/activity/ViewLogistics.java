/*
 * Shows a shipment's carrier, tracking number and status above a list of tracking entries. The
 * three values arrive as intent extras. The entries come from the logistics list held by the
 * application object and are handed to LogisticsAdapter.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.adapter.LogisticsAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.view.CustomNodeListView;

public class ViewLogistics extends Activity {

	private String mstatus,mnum,mname;//订单状态，订单号，承运来源
	private TextView name,num,statue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_logistics);
		
		mstatus = getIntent().getStringExtra("status");
		mnum = getIntent().getStringExtra("order");
		mname = getIntent().getStringExtra("name");
		
		CustomNodeListView listview = (CustomNodeListView) findViewById(R.id.listview);
		LinearLayout head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.logistic_head_listview, null);
		
		name = (TextView) head.findViewById(R.id.name);
		num = (TextView) head.findViewById(R.id.num);
		statue = (TextView) head.findViewById(R.id.statue);
		
		name.setText("承运来源："+mname);
		num.setText("运单编号："+mnum);
		// Status codes "2", "3" and "4" each map to a status text; any other value leaves the
		// status view as the header layout defines it.
		if(mstatus.equals("2")){
			statue.setText("物流状态：在途中");
		}
		if(mstatus.equals("3")){
			statue.setText("物流状态：签收");
		}
		if(mstatus.equals("4")){
			statue.setText("物流状态：问题件");
		}
		
		// The inflated header is attached before setAdapter, so it shows above the logistics
		// entries.
		listview.addHeaderView(head);
		
		LogisticsAdapter adapter = new LogisticsAdapter(OPlayerApplication.getApplication().getLogistics(), this);
		listview.setAdapter(adapter);
	}
	public void goback(View view){
		finish();
	}
	
}
