/*
 * Shows the signed-in user's shopping cart from a web service and lets the user select rows,
 * change quantities, delete entries and send the selected items for settlement. Every server call
 * goes through DataTask, which reads the shared fields method and param set just before execute(),
 * runs CallWebService off the main thread and handles the reply in onPostExecute according to the
 * method name. Selection is held in three places: mSelectState keyed by item Id, index holding
 * list positions, and totalPrice holding the running sum. The select-all checkbox, the adapter's
 * click handlers and the server replies keep these three in step with the price and count labels.
 * The cart list data is shared by reference with ShopCarAdapter, so rows added by a load appear
 * once the adapter is notified.
 */
package com.branodex.hy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.BalanceBean;
import com.branodex.hy.bean.BookListBean;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.PreciseCompute;
import com.branodex.hy.utils.ToastUtils;
import com.branodex.hy.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCar extends Activity implements View.OnClickListener {
	private LinearLayout loading;
	private TextView nothing;
	private ListView listView1;	
	/**
	 * Request arguments read by DataTask. Each caller puts its keys here before starting a task,
	 * and keys put by earlier calls stay in the map.
	 */
	private Map<String, Object> param = new HashMap<String, Object>();	
	/**
	 * Assigned in doInBackground and reused in onPostExecute to turn the raw reply string into a
	 * JSONObject.
	 */
	private CallWebService webquery;	
	private Activity mParent=this;	
	private CheckBox mCheckAll;
	private TextView mDelete;
	private TextView mPriceAll;
	private TextView mSelectNum;
	private ShopCarAdapter adapter;
	private Gson gson;
	/**
	 * Sum of Numher times RetailPrice over the selected rows. It is rebuilt by select-all and
	 * adjusted by row toggles and the add and reduce buttons.
	 */
	private double totalPrice = 0.00;
	/** 记录选中的条目 和条目对应的状态 **/
	private SparseArray<Boolean> mSelectState = new SparseArray<Boolean>();
	/**
	 * The same list object is handed to ShopCarAdapter, so a load that appends here only needs
	 * notifyDataSetChanged to show the new rows.
	 */
	private List<BookListBean> data = new ArrayList<BookListBean>();
	private List<BalanceBean> mdata = new ArrayList<BalanceBean>();
	/**
	 * List positions of rows selected one by one. When select-all is not checked, checkout builds
	 * its payload from these positions.
	 */
	private List<Integer> index = new ArrayList<Integer>();
	/**
	 * Name of the service operation for the next DataTask. It must equal a mymethod constant,
	 * because onPostExecute dispatches on mymethod.valueOf.
	 */
	private String method;
	/**
	 * Settlement payload entries, appended to by each checkout click.
	 */
	JSONArray jsonArray = new JSONArray();
	/******全局加载dialog***/
	private CustomProgressDialog dialog = null;
	private PreciseCompute p;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog is created before initData because the first DataTask shows it in
		// onPreExecute.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shopping_car);
		p=new PreciseCompute();
		dialog = new CustomProgressDialog(mParent);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		gson = new Gson();
		initview();								
		initData();
	}
	private void initview(){
		mDelete = (TextView) findViewById(R.id.tv_cart_buy_or_del);
		mPriceAll = (TextView) findViewById(R.id.tv_cart_total);
		mSelectNum = (TextView) findViewById(R.id.tv_cart_select_num);
		loading=(LinearLayout)this.findViewById(R.id.loading);
		nothing=(TextView)this.findViewById(R.id.nothing);
		listView1=(ListView)this.findViewById(R.id.listView1);
		mCheckAll = (CheckBox) findViewById(R.id.check_box);
		mCheckAll.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}
	/**
	 * Starts the cart load. The reply appends rows to data, so the delete path clears data before
	 * calling this again.
	 */
	private void initData(){
		param.put("SessionID", OPlayerApplication.getApplication().getSession());
		param.put("uId", OPlayerApplication.getApplication().getUid());
		method="Book_GetCar";
		new DataTask().execute(); 
	}
	public void goback(View v){
		finish();
	}	
	
	/**
	 * Rows with CommodityType "1" get a fixed placeholder image and hide the quantity buttons.
	 * Other rows load their image by appending ImgUrl to a fixed host. The checkbox is set from
	 * mSelectState by Id, so a recycled row view shows the state of the item it now displays.
	 */
	private void bindListItem(ViewHolder h, BookListBean data) {		
		if(data.CommodityType.equals("1")){
			h.add.setVisibility(View.INVISIBLE);
			h.red.setVisibility(View.INVISIBLE);
			h.image.setImageResource(R.drawable.zhanwei03);
		}else {
			ImageLoader.getInstance().displayImage("http://wap.bookshop.example"+data.ImgUrl, h.image);
			h.add.setVisibility(View.VISIBLE);
			h.red.setVisibility(View.VISIBLE);
		}
		h.shopName.setText(data.BookName);
		h.content.setText(data.setPrice);
		h.price.setText(""+data.RetailPrice);
		// Strikes through the text of the original price so it reads as the pre-discount amount.
		h.content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		h.carNum.setText(""+ data.Numher);
		h.count.setText("x"+data.BookCount);
		int id = data.Id;
		boolean selected = mSelectState.get(id, false);
		h.checkBox.setChecked(selected);
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 监听全选/全不选的checkbox状态选中时将所有的条目设置为选购状态。
		case R.id.check_box:
			// Checking select-all rebuilds index as every position and mSelectState as every Id,
			// then recomputes the total from zero. For example, rows of 2 × 10.0 and 1 × 5.5 give
			// 25.5 and the label "已选2件商品".
			if (mCheckAll.isChecked()) {
				totalPrice = 0.00;
				if(data!=null){
				// 遍历list的长度，将data中的条目状态全部置为true
					index.clear();
					for (int i = 0; i < data.size(); i++) {
						index.add(i);
					}
					mSelectState.clear();
					final int size = data.size();
					// With an empty cart this returns before the list or the labels are touched.
					if (size == 0) {
						return;
					}
					for (int i = 0; i < size; ++i) {
						int id = data.get(i).Id;
						mSelectState.put(id, true);
						totalPrice += data.get(i).Numher*data.get(i).RetailPrice;
					}
					refreshListView();
					mPriceAll.setText("￥" + totalPrice + "元");
					mSelectNum.setText("已选" + mSelectState.size() + "件商品");
				}
			} else {
				// Unchecking select-all drops all selections, so the total label is reset to zero
				// rather than recomputed.
				if(data!=null){
					index.clear();
					// 清空选中状态，将已选的条目设置为未选
					totalPrice = 0.00;
					mSelectState.clear();
					refreshListView();
					mPriceAll.setText("￥0.0元");
					mSelectNum.setText("已选0件商品");
					System.out.println("ss"+jsonArray.length());
				}
			}
			break;
		case R.id.tv_cart_buy_or_del:
			boolean selected = mSelectState.get(pp,true);
			// Checkout needs at least one selected Id. Otherwise it shows a toast and sends
			// nothing.
			if(mSelectState.size() == 0){
				ToastUtils.showLongToast("请选择要支付的商品");
				return;
			}
			if(selected){
				// With select-all checked, the payload covers every row. Otherwise it covers only
				// the positions in index. Each entry carries TypeId, CommodId, Id and Count, with
				// Money fixed at 0.
				if (mCheckAll.isChecked()) {
					totalPrice = 0.00;
					if(data!=null){
					// 遍历list的长度，将data中的条目状态全部置为true
						mSelectState.clear();
						final int size = data.size();
						if (size == 0) {
							return;
						}
						for (int i = 0; i < size; ++i) {
							int id = data.get(i).Id;
							mSelectState.put(id, true);
							totalPrice += data.get(i).Numher*data.get(i).RetailPrice;
							try {
								JSONObject js=new JSONObject();
								js.put("TypeId",data.get(i).CommodityType);
								js.put("CommodId",  data.get(i).CommodId);
								js.put("Id",  data.get(i).Id);
								js.put("Money",0);
								js.put("Count",  data.get(i).Numher);
								jsonArray.put(js);
							} catch (Exception e) {
							}
						}
					}
				} else {
					for (int i = 0; i < index.size(); i++) {
		            	try {
		            		JSONObject js=new JSONObject();
		            		js.put("TypeId",data.get(index.get(i)).CommodityType);
		            		js.put("CommodId",  data.get(index.get(i)).CommodId);
		            		js.put("Id",  data.get(index.get(i)).Id);
		            		js.put("Money",0);
		            		js.put("Count",  data.get(index.get(i)).Numher);
		            		jsonArray.put(js);
		            		} catch (Exception e) {
		            		}
		            	}
				}
								
				// The payload is serialised into param before the method is switched, so the task
				// started below sends it together with the session and user id.
				param.put("jsonEntity", jsonArray.toString());
				param.put("SessionID", OPlayerApplication.getApplication().getSession());
				param.put("uId", OPlayerApplication.getApplication().getUid());				
				method="Book_BalanceOperation";
				System.out.println("jsonArray="+jsonArray.length());
				
				new DataTask().execute(); 
			}
			break;
		}
	}
	/**
	 * The first call creates the adapter over the shared data list and also registers it as the
	 * row click listener. Later calls only notify it of changes.
	 */
	private void refreshListView() {
		if (adapter == null) {
			adapter = new ShopCarAdapter(mParent, data);
			listView1.setAdapter(adapter);
			listView1.setOnItemClickListener(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Asks for confirmation before deleting. Confirming sends Book_DelCar with the row's Id, and
	 * with CommodityType 1 for training entries or 0 for books.
	 */
	private void dialog(final List<BookListBean> data,final int position) {
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
	    builder.setMessage("确定要删除吗")
	    	   .setCancelable(false)
	           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           })
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int id) {
	        		   param.put("SessionID", OPlayerApplication.getApplication().getSession());
	        		   param.put("uId", OPlayerApplication.getApplication().getUid());
	        		   param.put("Id", data.get(position).Id);
	        		   //教学培训是1  图书为0
	        		   if(data.get(position).CommodityType.equals("1")){
	        			   
	        			 param.put("CommodityType", 1);
	        		   }else{
	        			   param.put("CommodityType", 0);
	        		   }		        		  
	        		   System.out.println("ddd="+data.get(position).CommodityType);
	        		   method="Book_DelCar";
	        		   new DataTask().execute(); 
	               }
	           });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	/**
	 * 封装商品条目的实体类
	 */
	class ViewHolder {
		CheckBox checkBox;
		TextView shopName;
		ImageView image;
		TextView content;
		TextView carNum;
		TextView count;
		TextView price;
		TextView add;
		TextView red;
		ImageView delete;
		public ViewHolder(View v) {
			checkBox=(CheckBox)v.findViewById(R.id.check_box); 
			shopName=(TextView)v.findViewById(R.id.book_name);
			image= (ImageView)v.findViewById(R.id.book_image);
			content=(TextView)v.findViewById(R.id.old_price);
			carNum=(TextView)v.findViewById(R.id.ed_count);
			count=(TextView)v.findViewById(R.id.count);
			price=(TextView)v.findViewById(R.id.new_price);
			add = (TextView)v.findViewById(R.id.add_count);
			red = (TextView)v.findViewById(R.id.reduce);
			delete=(ImageView)v.findViewById(R.id.delete);
		}
	}
	/** 最近一次点击的条目Id **/
	int pp;
	/**
	 * Adapter over the cart list that also handles row clicks. Its getItemId returns the position,
	 * not the item Id.
	 */
	private class ShopCarAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<BookListBean> data;
		private Context context;
		public ShopCarAdapter(Context context, List<BookListBean> data) {
			this.context = context;
			this.data = data; 
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h=null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_car, null);
				h = new ViewHolder(convertView);
				convertView.setTag(h);				
			} else {
				h = (ViewHolder) convertView.getTag();
			}			
			BookListBean item = this.data.get(position);
			bindListItem(h, item);
			h.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id = data.get(position).Id;
					boolean selected = mSelectState.get(id, false);
					// Quantity is capped at the stock count. For example, with Numher 3 and
					// BookCount 3, the add is refused and the total stays as it is.
					if (data.get(position).Numher >= data.get(position).BookCount)
		            {
		                ToastUtils.showLongToast("抱歉，库存不足，加入失败");
		                return;
		            }
		            else
		            {
		            	data.get(position).Numher = data.get(position).Numher + 1;;
		            }
					// Only a selected row changes the total. For example, raising a selected row
					// priced 12.5 from 2 to 3 adds 12.5.
					adapter.notifyDataSetChanged();
					if(selected){
						totalPrice = totalPrice+data.get(position).RetailPrice;
						mPriceAll.setText("￥" + totalPrice);
					}
				}
			});
			h.red.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Quantity never goes below 1. At 1 the reduce button does nothing, and above
					// 1 a selected row's total drops by one unit price.
					if (data.get(position).Numher != 1)
		            {
						int id = data.get(position).Id;
						boolean selected = mSelectState.get(id, false);
						data.get(position).Numher= data.get(position).Numher - 1;
						adapter.notifyDataSetChanged();
						if(selected){
							totalPrice = totalPrice-data.get(position).RetailPrice;
							mPriceAll.setText("￥" + totalPrice);
						}
		            }					
				}

			});
			h.delete.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {	
					// Deletion is routed through the confirmation dialog; nothing is sent until
					// the user confirms.
					dialog(data, position);
				}
			});
			return convertView;
		}	
		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {			
			// Toggles the clicked row. The new state is the opposite of the one stored for its Id,
			// and the checkbox is flipped to match.
			BookListBean bean = this.data.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			int cid =  bean.Id;
			pp=cid;
			boolean selected = !mSelectState.get(cid, false);
			holder.checkBox.toggle();// 反选
			if (selected) {
				index.add(position);
				mSelectState.put(cid, true);
				// The row's full line amount is added through PreciseCompute, so 2 × 12.5 adds
				// 25.0 without binary rounding drift.
				totalPrice = p.add(p.mul(bean.Numher, bean.RetailPrice), totalPrice);//解决计算精度问题				
			} else {
				mSelectState.delete(cid);
				totalPrice = p.sub(totalPrice, p.mul(bean.Numher, bean.RetailPrice));//解决计算精度问题	
				// index.get(i) returns an Integer, so remove takes the object overload and removes
				// the entry equal to this position, not the entry at that index.
				for(int i = 0;i < index.size();i++) {
					if(position == index.get(i)) {
						index.remove(index.get(i));
					}
				}
	            notifyDataSetChanged();
			}

			mSelectNum.setText("已选" + mSelectState.size() + "件商品");
			mPriceAll.setText("￥" + totalPrice + "元");
			// The select-all checkbox mirrors whether every row is now selected.
			if (mSelectState.size() == data.size()) {
				mCheckAll.setChecked(true);// 全选
			} else {
				mCheckAll.setChecked(false);
			}
		}
	}
	/**
	 * Runs one call to the web service. The call reads method and param when it executes, so they
	 * must be set before execute().
	 */
	private class DataTask extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null)
				dialog.show();
		}
		@Override
		protected String doInBackground(Void... p) {
			webquery=new CallWebService();
			return webquery.call(method, param);
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply is treated as a connection failure: the loading view and dialog are
			// hidden, a toast is shown, and the activity closes.
			if(result.length()==0){
				loading.setVisibility(View.GONE);
				if (ShoppingCar.this.dialog != null)
					dialog.dismiss();
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				//********************以下是Json处理的数据********************************
				JSONArray resultArray=new JSONArray();
				JSONObject resultObj=webquery.getJSONObject(result);	
				// Chooses how to parse the reply from the method that started this task.
				switch (mymethod.valueOf(method)) {
				case Book_GetCar:					
					if (ShoppingCar.this.dialog != null)
						dialog.dismiss();
					try {
						int sussce=resultObj.getInt("Return");
						// A Return value of 0 means success; any other value comes with a Message
						// that is shown to the user.
						if(sussce==0){
							resultArray=resultObj.getJSONArray("BookList");
							// Training entries are added first, with quantity and stock both fixed
							// at 1 and no image, so the add button can never raise them. Book
							// entries follow with their own quantity and stock.
							JSONArray resultArray1=resultObj.getJSONArray("TrainingList");
							if (resultArray1.length() != 0) {
								for (int i = 0; i < resultArray1.length(); i++) {
									JSONObject item =resultArray1.getJSONObject(i);
									BookListBean bookListBean = new BookListBean();
									bookListBean.CommodId = item.getString("CommodId");
									bookListBean.CommodityType = item.getString("CommodityType");
									bookListBean.BookName = item.getString("ArrangeName");
									bookListBean.RetailPrice = item.getDouble("RealPrice");
									bookListBean.Numher = 1;
									bookListBean.BookCount = 1;
									bookListBean.ImgUrl = "";
									bookListBean.Id = item.getInt("Id");
									data.add(bookListBean);
								}
							}
							for (int i = 0; i < resultArray.length(); i++) {								
								JSONObject item =resultArray.getJSONObject(i);
								BookListBean bookListBean = new BookListBean();
								bookListBean.Id = item.getInt("Id");
								bookListBean.CommodId = item.getString("CommodId");
								bookListBean.CommodityType = item.getString("CommodityType");
								bookListBean.BookName = item.getString("Name");
								bookListBean.Numher = item.getInt("Numher");
								bookListBean.HowMuchMoney = item.getString("HowMuchMoney");
								bookListBean.RetailPrice = item.getDouble("RetailPrice");
								bookListBean.BookAuthor = item.getString("BookAuthor");
								bookListBean.ImgUrl = item.getString("ImgUrl");
								bookListBean.JoinMJ = item.getString("JoinMJ");
								bookListBean.JoinZZZ = item.getString("JoinZZZ");
								bookListBean.setPrice = item.getString("setPrice");
								bookListBean.FullMoney = item.getString("FullMoney");
								bookListBean.CutMoney = item.getString("CutMoney");
								bookListBean.discount = item.getString("discount");
								bookListBean.BookCount = item.getInt("BookCount");
								data.add(bookListBean);								
							}
							loading.setVisibility(View.GONE);
							// A cart with no rows hides the list and shows the placeholder
							// background instead.
							if(data.size()==0){
								listView1.setVisibility(View.GONE);
								nothing.setVisibility(View.VISIBLE);
								nothing.setBackgroundResource(R.drawable.zhanwei02);
								nothing.setText("");
							}else{
								listView1.setVisibility(View.VISIBLE);
								refreshListView();
							}
					}else{
						loading.setVisibility(View.GONE);
							Toast.makeText(mParent, resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
							nothing.setVisibility(View.VISIBLE);
							nothing.setBackgroundResource(R.drawable.zhanwei02);
							nothing.setText("");
					}
					} catch (JSONException e) {
						// A reply missing any expected key closes the activity and shows a format
						// error.
						e.printStackTrace();
						finish();
						loading.setVisibility(View.GONE);
						Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT).show();
					}					
					break;
				case Book_DelCar:					
					dialog.dismiss();
					try {					
						int sussce = resultObj.getInt("Return");
						// After a successful delete, the list is cleared and reloaded from the
						// server, and every selection, the total and the labels are reset.
						if (sussce == 0) {				
							if(data != null){
								data.clear();
							}
							initData();												
							mSelectState.clear();
							totalPrice = 0.00;
							mPriceAll.setText("￥ 0.00");
							mSelectNum.setText("已选0件商品");
							mCheckAll.setChecked(false);
							index.clear();
							Toast.makeText(mParent, "删除成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mParent,resultObj.getString("Message"),Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT).show();
					}
					break;
				case Book_BalanceOperation:
					dialog.dismiss();
					try {					
						int sussce=resultObj.getInt("Return");
						// On success the Order object is mapped to a BalanceBean with Gson, stored
						// in the application, and the settlement screen replaces this one.
						if(sussce==0){			
							JSONObject json = resultObj.getJSONObject("Order");
							BalanceBean item = gson.fromJson(json.toString(), BalanceBean.class);
							mdata.add(item);
							OPlayerApplication.getApplication().setBalanceBean(mdata);
							Intent intent = new Intent(mParent, SettleAccounts.class);
							startActivity(intent);
							finish();
					}else{
						// A refused checkout drops every selection and resets the labels, then
						// shows the server's message.
						mSelectState.clear();
						index.clear();
						totalPrice = 0.00;
						mPriceAll.setText("￥ 0.00");
						mSelectNum.setText("已选0件商品");
						mCheckAll.setChecked(false);
						if(jsonArray.length() > 0){
							for (int i = jsonArray.length(); i > (jsonArray.length()-2); i--) {
								jsonArray.remove(i);
							}
						}
						if (adapter!=null){
							adapter.notifyDataSetChanged();
						}
						
						ToastUtils.showLongToast(resultObj.getString("Message"));
					}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showLongToast("数据格式错误");
						}
					break;
				}				
			}		
		}		
	}
	/**
	 * Names of the service operations. valueOf throws IllegalArgumentException for any method
	 * string that is not listed here.
	 */
	private enum mymethod{
		Book_GetCar,
		Book_GetBookComment,
		Book_AddCar,
		Book_DelCar,
		Book_BalanceOperation
	}
}
