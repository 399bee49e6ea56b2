/*
 * Drives the book screens under Robolectric against the in-process training service: categories,
 * search and paged series on the book tab, book details with comments, the cart, checkout with
 * address and postage, the pay page, and delivery addresses. Helpers build screens with a book id,
 * follow screens once they start, count list rows without header and footer views, and lay a list
 * out again so scroll positions can be read. Service-backed state passes between screens within a
 * test: cart rows, orders and addresses made on one screen are read back on another, often after a
 * pause and resume reloads them. Some steps swap the service for a fixed reply, or hold back async
 * tasks, to test refused requests and out-of-order replies.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.branodex.hy.activity.AddAddress;
import com.branodex.hy.activity.BookClassification;
import com.branodex.hy.activity.BookDetails;
import com.branodex.hy.activity.ChangeAddress;
import com.branodex.hy.activity.CityActivity;
import com.branodex.hy.activity.HotBook;
import com.branodex.hy.activity.LoadingWebview;
import com.branodex.hy.activity.MyOrder;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.SeachClassification;
import com.branodex.hy.activity.SettleAccounts;
import com.branodex.hy.activity.ShoppingCar;
import com.branodex.hy.activity.login;
import com.branodex.hy.utils.CallWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J27-J31: the book tab, book details, the cart, checkout with address and postage, delivery addresses. */
public class BookJobsTest extends AppTestBase {
	static NewMainActivity bookTab() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(R.id.radiobook).performClick();
		idleFor(500);
		return main;
	}

	/**
	 * The screen is built straight from an intent carrying the book id as a string extra named Id,
	 * without going through a click.
	 */
	static <T extends Activity> T open(Class<T> screen, String bookId) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Id", bookId)).setup().get();
	}

	/** Waits until from starts a screen and opens it. */
	static <T extends Activity> T next(Activity from) {
		// Peeking waits for the start without consuming it, so follow can still take the intent.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from);
	}

	/** The list's rows, without the header and footer views. */
	static int rows(ListView list) {
		// Returns 0 while no adapter is set, so conditions can poll before data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** An XListView's "加载更多" footer. */
	static View more(ListView list) {
		ListAdapter a = list.getAdapter();
		// The last adapter item is the footer view, and its first child is the part whose
		// visibility the tests check.
		return ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
	}


	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Only the latest toast is compared.
	 */
	static void toast(String s) {
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	static int image(View row) {
		// Network images always fail here, so a row shows a resource drawable, and its resource id
		// tells which placeholder the row chose.
		return shadowOf(((ImageView) row.findViewById(R.id.book_image)).getDrawable()).getCreatedFromResId();
	}

	/** Lays the screen of v out again, as the next frame after v changes does. */
	static void layOut(View v) {
		// Measuring and laying out at the root's current size stands in for the next frame, so
		// getFirstVisiblePosition reflects setSelection and data changes.
		v.requestLayout();
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	static View byText(Activity a, String s) {
		ArrayList<View> views = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains s, ignoring case, and the first
		// match is taken. If nothing matches, get throws.
		a.getWindow().getDecorView().findViewsWithText(views, s, View.FIND_VIEWS_WITH_TEXT);
		return views.get(0);
	}

	@Test
	public void bookTabOpensCategoriesSearchAndPagedSeries() throws Exception {
		NewMainActivity main = bookTab();
		main.findViewById(R.id.btn_book_classification).performClick();
		BookClassification shelf = follow(main);
		ListView types = shelf.findViewById(R.id.listView1);
		ListView books = shelf.findViewById(R.id.lisrview2);
		waitUntil(() -> rows(books) == 5);
		assertEquals(6, types.getAdapter().getCount());
		assertEquals("中级会计实务", text(row(books, 0), R.id.bookname));
		assertEquals("48.0", text(row(books, 0), R.id.oldprice));
		// Item clicks pass a null view with the position as id. Position 5 is a category without
		// books: the empty notice shows and the list is hidden.
		types.performItemClick(null, 5, 5);
		waitUntil(() -> shelf.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, books.getVisibility());
		types.performItemClick(null, 1, 1);
		waitUntil(() -> books.getVisibility() == View.VISIBLE && rows(books) == 2);
		// The second book in this category has no old price, so the field is empty.
		assertEquals("", text(row(books, 1), R.id.oldprice));
		row(books, 0).performClick();
		// Tapping a row opens details with that book's id, here 6.
		assertEquals("6", follow(shelf).getIntent().getStringExtra("Id"));
		// a category whose request is refused shows none of the last one's books
		replyToEveryCall("{\"Return\":1,\"Message\":\"服务器忙\"}");
		types.performItemClick(null, 2, 2);
		waitUntil(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
		// The refused category must empty the list, not leave the previous category's five rows.
		assertEquals(0, rows(books));
		serveFromService();

		type(shelf, R.id.et_search, "审计");
		// Tapping the search field opens the search screen, which carries the typed word over and
		// searches it.
		shelf.findViewById(R.id.et_search).performClick();
		SeachClassification search = follow(shelf);
		ListView found = search.findViewById(R.id.lisrview);
		waitUntil(() -> rows(found) == 2);
		assertEquals("审计", text(search, R.id.et_search));
		assertEquals("审计学", text(row(found, 0), R.id.bookname));
		type(search, R.id.et_search, "没有这本书");
		search.findViewById(R.id.seach).performClick();
		waitUntil(() -> search.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
		// An empty result also hides the load-more footer.
		assertEquals(View.GONE, more(found).getVisibility());

		main.findViewById(R.id.btn_book_shicao).performClick();
		HotBook series = follow(main);
		ListView list = series.findViewById(R.id.lisrview);
		waitUntil(() -> rows(list) == 10);
		assertEquals("会计实操综合", text(series, R.id.title));
		// Selecting row 8 and laying out gives a first visible position above 0. After a further
		// page arrives, the same position must still be first, so loading does not jump the list
		// to the top.
		list.setSelection(8);
		layOut(list);
		int at = list.getFirstVisiblePosition();
		assertTrue(at > 0);
		more(list).performClick();
		waitUntil(() -> rows(list) == 11);
		layOut(list);
		assertEquals(at, list.getFirstVisiblePosition());
		// The extra page holds one book, 11 rows in all, after which the list reports no more data
		// and hides the footer.
		toast("没有更多数据加载");
		assertEquals(View.GONE, more(list).getVisibility());
		assertEquals("建筑企业会计实操", text(row(list, 10), R.id.bookname));
	}

	@Test
	public void bookDetailsShowCommentsAddToCartAndBuyNow() {
		logIn("zhangsan", "123456");
		// the comments tab is picked while the details are on their way: each reply is read as what it answers
		List<Runnable> calls = new ArrayList<Runnable>();
		// Queuing tasks instead of running them lets the comments tab be picked while the details
		// request is still pending. Restoring the executor and running the queue then sends both
		// requests, in the order they were made.
		ShadowPausedAsyncTask.overrideExecutor(calls::add);
		BookDetails book = open(BookDetails.class, "1");
		book.findViewById(R.id.radio1).performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		calls.forEach(Runnable::run);
		ListView comments = book.findViewById(R.id.listView1);
		waitUntil(() -> rows(comments) == 2 && "中级会计实务".equals(text(book, R.id.bookname)));
		assertTrue(!book.isFinishing());
		assertEquals("39.0", text(book, R.id.price));
		assertEquals("20本", text(book, R.id.bookcount));
		assertEquals("满100减10，满200减30", text(book, R.id.joinmj));
		assertEquals("李四", text(row(comments, 0), R.id.comment_name));

		// One tap raises the count from 1 to 2.
		book.findViewById(R.id.add_count).performClick();
		assertEquals("2", text(book, R.id.ed_count));
		book.findViewById(R.id.shopcar).performClick();
		ShoppingCar car = next(book);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		ListView cart = car.findViewById(R.id.listView1);
		waitUntil(() -> rows(cart) == 3);
		// The book's cart row is expected at 4 after this addition of 2.
		assertEquals("4", text(row(cart, 1), R.id.ed_count));

		book.findViewById(R.id.buybook).performClick();
		SettleAccounts settle = next(book);
		ListView items = settle.findViewById(R.id.listView1);
		assertEquals(1, rows(items));
		assertEquals("x2", text(row(items, 0), R.id.count));
		// Buying now settles only this book: 2 copies at 39.0 give 78.0.
		assertEquals("订单优惠后共78.0元,", text(settle, R.id.totle));
	}

	@Test
	public void cartSettlesOnlyTheTickedRowsWithAddressAndPostageIntoAnUnpaidOrder() {
		logIn("zhangsan", "123456");
		NewMainActivity main = bookTab();
		main.findViewById(R.id.btn_shopping_car).performClick();
		ShoppingCar car = follow(main);
		ListView cart = car.findViewById(R.id.listView1);
		waitUntil(() -> rows(cart) == 3);
		assertEquals("财务管理精讲课程", text(row(cart, 0), R.id.book_name));
		// Row 1 is ticked, then select-all ticks every row for 145.0, and clicking row 1 again
		// unticks it. That leaves 67.0 for two rows, so row 1 accounted for 145.0 − 67.0 = 78.0.
		cart.performItemClick(row(cart, 1), 1, 1);
		byText(car, "全选").performClick();
		assertEquals("￥145.0元", text(car, R.id.tv_cart_total));
		cart.performItemClick(row(cart, 1), 1, 1);
		assertEquals("￥67.0元", text(car, R.id.tv_cart_total));
		assertEquals("已选2件商品", text(car, R.id.tv_cart_select_num));

		car.findViewById(R.id.tv_cart_buy_or_del).performClick();
		SettleAccounts settle = next(car);
		// Starting checkout also closes the cart screen.
		assertTrue(car.isFinishing());
		ListView items = settle.findViewById(R.id.listView1);
		assertEquals(2, rows(items));
		assertEquals("会计实操入门", text(row(items, 1), R.id.bookname));
		// Postage arrives from the service after the screen opens. The address shown is the
		// account's default one.
		waitUntil(() -> "加邮费12.0元".equals(text(settle, R.id.express_charge)));
		assertEquals("张三", text(settle, R.id.consignee));
		assertEquals("收件地址:四川省、成都市、武侯区人民南路四段1号   邮编:610041", text(settle, R.id.adress));
		// The order total leaves the 12.0 postage out; the saved order later shows 67.0 + 12.0 =
		// 79.0.
		assertEquals("订单优惠后共67.0元,", text(settle, R.id.totle));
		assertEquals("共2件商品", text(settle, R.id.commodity_quantity));
		// Each row picks its placeholder image on its own, which these two rows show.
		assertEquals(R.drawable.zhanwei03, image(row(items, 0)));
		assertEquals(R.drawable.default_thumbnail, image(row(items, 1)));

		settle.findViewById(R.id.btn_settlement).performClick();
		// The order number is the part of the pay URL after the prefix, and the order list is
		// checked against it.
		LoadingWebview pay = next(settle);
		String url = shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl();
		String prefix = "https://shop.example/Pay/Index?OrderNo=";
		assertTrue(url, url.startsWith(prefix));
		// two pages further on in the pay page, which the web view has in its history too, back goes one page back:
		// the web view, that has the focus, hands the press (down, then up) to its key listener, which takes it
		WebView web = pay.findViewById(R.id.webview);
		// Calling the client directly stands in for links clicked inside the pay page.
		// setCanGoBack then gives the listener history to go back through.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/Pay/Confirm");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/Pay/Bank");
		shadowOf(web).setCanGoBack(true);
		// View has no getter for its key listener, so it is read from the view's listener info by
		// reflection.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// The listener must consume the down event. After the up event the web view is back on the
		// previous page.
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("https://shop.example/Pay/Confirm", shadowOf(web).getLastLoadedUrl());
		// A second submit for the same order is refused.
		settle.findViewById(R.id.btn_settlement).performClick();
		toast("订单已提交，请勿重复提交");

		MyOrder orders = Robolectric.buildActivity(MyOrder.class).setup().get();
		ListView list = orders.findViewById(R.id.listView1);
		// The orders load asynchronously. The new order is expected as the first of ten rows,
		// unpaid, with the payment button label.
		idleFor(300);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View order = list.getAdapter().getView(0, null, list);
		assertEquals(url.substring(prefix.length()), text(order, R.id.order_number));
		assertEquals("共2件商品,共79.0元，待付款", text(order, R.id.book_number));
		assertEquals("付款", text(order, R.id.pay));

		// Only the unticked row is left in the cart, so checkout removed exactly the settled rows.
		ShoppingCar left = Robolectric.buildActivity(ShoppingCar.class).setup().get();
		ListView rest = left.findViewById(R.id.listView1);
		waitUntil(() -> rows(rest) == 1);
		assertEquals("中级会计实务", text(row(rest, 0), R.id.book_name));
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() {
		logIn("lisi", "654321");
		ActivityController<AddAddress> screen = Robolectric.buildActivity(AddAddress.class).setup();
		AddAddress addresses = screen.get();
		ListView all = addresses.findViewById(R.id.listView1);
		waitUntil(() -> rows(all) == 2);
		byText(addresses, "新增地址").performClick();
		ChangeAddress form = follow(addresses);
		type(form, R.id.et_consignee, "李四");
		type(form, R.id.ed_phone, "13900139002");
		type(form, R.id.ed_detailed_address, "人民南路四段1号");
		form.findViewById(R.id.btn_config).performClick();
		// The region is checked on the device before anything is sent.
		assertEquals("地区不能为空", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.btn_address).performClick();
		CityActivity city = follow(form);
		ListView places = city.findViewById(R.id.city_list);
		// Each level of the region picker is searched by name and clicked, province, then city,
		// then district. The last click closes the picker.
		for (String place : new String[] { "四川省", "成都市", "武侯区" }) {
			int at = 0;
			while (!place.equals(places.getAdapter().getItem(at))) {
				at++;
			}
			places.performItemClick(null, at, at);
		}
		assertTrue(city.isFinishing());
		// The picker's result is handed to the form by hand; the form's result handler then fills
		// in the region.
		shadowOf(form).receiveResult(new Intent(form, CityActivity.class), Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("成都市", text(form, R.id.city));
		type(form, R.id.zip_code, "610041");
		// Ticking this box makes the new address the default, as the row checks below confirm.
		form.findViewById(R.id.check_box).performClick();
		form.findViewById(R.id.btn_config).performClick();
		waitUntil(form::isFinishing);
		assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming makes the list reload from the service.
		screen.pause().resume();
		waitUntil(() -> rows(all) == 3);
		assertEquals("收件地址:四川省、成都市、武侯区、人民南路四段1号   610041", text(row(all, 2), R.id.adress));
		assertEquals("默认地址", text(row(all, 2), R.id.default_address));
		// The default row shows the default label, and its button is disabled.
		assertTrue(!row(all, 2).findViewById(R.id.default_address).isEnabled());

		row(all, 0).findViewById(R.id.address_edit).performClick();
		ChangeAddress edit = follow(addresses);
		assertEquals("修改地址", text(edit, R.id.title));
		assertEquals("浦东新区", text(edit, R.id.arear));
		type(edit, R.id.et_consignee, "李小四");
		edit.findViewById(R.id.btn_config).performClick();
		waitUntil(edit::isFinishing);
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
		screen.pause().resume();
		waitUntil(() -> "李小四".equals(text(row(all, 0), R.id.consignee)));

		// Making row 1 the default moves the default label to it, and row 2 reverts to the label
		// offering to set it.
		row(all, 1).findViewById(R.id.default_address).performClick();
		toast("设置默认地址成功");
		waitUntil(() -> rows(all) == 3 && "默认地址".equals(text(row(all, 1), R.id.default_address)));
		assertEquals("设为默认地址", text(row(all, 2), R.id.default_address));
		// Row 0 is deleted three times. After the last delete the list is hidden instead of
		// showing 0 rows; n is copied so the lambda can capture it.
		for (int left = 2; left >= 0; left--) {
			row(all, 0).findViewById(R.id.address_delete).performClick();
			final int n = left;
			waitUntil(() -> n == 0 ? all.getVisibility() == View.GONE : rows(all) == n);
		}
		assertEquals(View.VISIBLE, addresses.findViewById(R.id.nothing).getVisibility());
	}

	@Test
	public void settleFallsBackToTheFirstAddressAndNeedsOneAndAnInvoiceTitle() {
		logIn("lisi", "654321");
		BookDetails book = open(BookDetails.class, "3");
		waitUntil(() -> "经济法".equals(text(book, R.id.bookname)));
		book.findViewById(R.id.buybook).performClick();
		SettleAccounts settle = next(book);
		// The postage reply arriving shows the screen has loaded. With no default set, the address
		// shown is the first of this account's addresses.
		waitUntil(() -> "加邮费8.0元".equals(text(settle, R.id.express_charge)));
		assertEquals("收件地址:上海市、上海市、浦东新区世纪大道100号   邮编:200120", text(settle, R.id.adress));
		// Asking for an invoice without a title blocks settlement locally.
		settle.findViewById(R.id.check_box).performClick();
		settle.findViewById(R.id.btn_settlement).performClick();
		assertEquals("请填写发票的抬头", ShadowToast.getTextOfLatestToast());

		// This account has no addresses, so the address block is hidden and settlement is refused.
		// The address area then opens the address list.
		logIn("zhaoliu", "zhaoliu1");
		BookDetails other = open(BookDetails.class, "3");
		waitUntil(() -> "经济法".equals(text(other, R.id.bookname)));
		other.findViewById(R.id.buybook).performClick();
		SettleAccounts none = next(other);
		waitUntil(() -> none.findViewById(R.id.adress).getVisibility() == View.GONE);
		none.findViewById(R.id.btn_settlement).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		none.findViewById(R.id.rl_layout2).performClick();
		assertEquals(AddAddress.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartKeepsToStockAndLoginAndDeletesRows() {
		BookDetails guest = open(BookDetails.class, "3");
		waitUntil(() -> "经济法".equals(text(guest, R.id.bookname)));
		guest.findViewById(R.id.shopcar).performClick();
		// A guest adding to the cart is sent to the login screen.
		assertEquals(login.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		logIn("lisi", "654321");
		BookDetails book = open(BookDetails.class, "3");
		waitUntil(() -> "3本".equals(text(book, R.id.bookcount)));
		// Stock is 3, so three taps from 1 reach 3 and the last one is refused with a toast.
		for (int i = 0; i < 3; i++) {
			book.findViewById(R.id.add_count).performClick();
		}
		assertEquals("3", text(book, R.id.ed_count));
		assertEquals("抱歉，库存不足，加入失败", ShadowToast.getTextOfLatestToast());
		// Clearing toasts makes the wait below see the cart attempt's own refusal, not the one
		// left from the count taps.
		ShadowToast.reset();
		book.findViewById(R.id.shopcar).performClick();
		toast("抱歉，库存不足，加入失败");
		// The refused addition must not open the cart.
		assertNull(shadowOf(book).getNextStartedActivity());

		// A book without stock refuses buy-now as well.
		BookDetails none = open(BookDetails.class, "7");
		waitUntil(() -> "库存不足".equals(text(none, R.id.bookcount)));
		none.findViewById(R.id.buybook).performClick();
		assertEquals("抱歉，库存不足，加入失败", ShadowToast.getTextOfLatestToast());

		ShoppingCar car = Robolectric.buildActivity(ShoppingCar.class).setup().get();
		ListView cart = car.findViewById(R.id.listView1);
		waitUntil(() -> rows(cart) == 1);
		car.findViewById(R.id.tv_cart_buy_or_del).performClick();
		// Checking out with nothing ticked is refused at once.
		assertEquals("请选择要支付的商品", ShadowToast.getTextOfLatestToast());
		cart.performItemClick(row(cart, 0), 0, 0);
		for (int i = 0; i < 3; i++) {
			row(cart, 0).findViewById(R.id.add_count).performClick();
		}
		assertEquals("抱歉，库存不足，加入失败", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(row(cart, 0), R.id.ed_count));
		// The cart row stops at 3 copies, and the total of 132.0 for 3 copies is 44.0 each.
		assertEquals("￥132.0", text(car, R.id.tv_cart_total));
		row(cart, 0).findViewById(R.id.delete).performClick();
		// Deleting asks for confirmation first. The positive button carries out the delete, and
		// the emptied cart shows its notice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		waitUntil(() -> car.findViewById(R.id.nothing).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.getVisibility());
	}

	@Test
	public void aRefusedCheckoutLeavesNoRowsBehindForTheNext() {
		logIn("zhangsan", "123456");
		ShoppingCar car = Robolectric.buildActivity(ShoppingCar.class).setup().get();
		ListView cart = car.findViewById(R.id.listView1);
		waitUntil(() -> rows(cart) == 3);
		// the last row leaves the cart on the user's other device
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("SessionID", "device-1");
		param.put("uId", 1001);
		param.put("Id", 3);
		param.put("CommodityType", 0);
		new CallWebService().call("Book_DelCar", param);
		// The stale row is refused on checkout. The next checkout, with another row ticked, must
		// carry only that row, not the refused one.
		cart.performItemClick(row(cart, 2), 2, 2);
		car.findViewById(R.id.tv_cart_buy_or_del).performClick();
		toast("购物车中没有该商品");
		cart.performItemClick(row(cart, 1), 1, 1);
		car.findViewById(R.id.tv_cart_buy_or_del).performClick();
		SettleAccounts settle = next(car);
		ListView items = settle.findViewById(R.id.listView1);
		assertEquals(1, rows(items));
		assertEquals("中级会计实务", text(row(items, 0), R.id.bookname));
	}
}
