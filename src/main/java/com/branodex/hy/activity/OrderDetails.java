/*
 * Lists the commodities held by the application object, one hot-list row per item, and opens book
 * details when a book row is tapped.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.CommodityListBean;
import com.branodex.hy.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetails extends Activity {
	
	private	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.odrer_detail);
		
		lv = (ListView) findViewById(R.id.hotlistview);
		
		lv.setAdapter(new CommonAdapter<CommodityListBean>(this, OPlayerApplication.getApplication().getCommodityListBeans(), R.layout.item_hot_list) {

			@Override
			public void convert(ViewHolder helper, final CommodityListBean item) {
				
				ImageView img = helper.getView(R.id.book_image);
				// A TypeId of "1" gets a local placeholder picture. Every other type loads its
				// picture remotely, from a fixed base address followed by BookTitlePage.
				if (item.TypeId.equals("1")) {
					img.setImageResource(R.drawable.zhanwei03);
				}else{
					ImageLoader.getInstance().displayImage("http://wap.example"+item.BookTitlePage, img);
				}
				helper.setText(R.id.bookname, item.CommodName);
				TextView author = helper.getView(R.id.author);
				author.setVisibility(View.INVISIBLE);
				// The price passes through Double.valueOf, so a value of 12 is shown as "12.0".
				// The author and old-price views are hidden, and the count is shown as, for
				// example, "x3".
				helper.setText(R.id.price, Double.valueOf(item.CommodMoney) + "");
				TextView oldprice = helper.getView(R.id.oldprice);
				oldprice.setVisibility(View.INVISIBLE);
				helper.setText(R.id.count, "x" + item.CommodNumber);
				TextView count = helper.getView(R.id.count);
				count.setVisibility(View.VISIBLE);

				helper.getConvertView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only TypeId "0" opens BookDetails, which is passed CommodId as "Id". Any
						// other type only shows a toast.
						if (item.TypeId.equals("0")) {
							Intent intent = new Intent(OrderDetails.this,BookDetails.class);
							intent.putExtra("Id", item.CommodId);
							startActivity(intent);
						}else{
							ToastUtils.showToast("请到培训中心查看");
						}
					}
				});
			}
		});
	}

	public void goback(View view) {
		this.finish();
	}
}
