package com.branodex.hy.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.branodex.hy.R;
import com.branodex.hy.fragment.FragmentAllOrder;

/**
 * 我的订单: hosts FragmentAllOrder, which loads and lists the user's orders itself.
 */
public class MyOrder extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		// The fragment is added only on a fresh start; after a re-creation the manager restores it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.order_content, new FragmentAllOrder()).commit();
		}
	}

	public void goback(View v) {
		finish();
	}
}
