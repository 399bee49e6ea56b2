/*
 * Drives the order list, after-sales and chat-room screens end to end under Robolectric, checking
 * both what the screens show and what the service reports afterwards. The helpers share one
 * pattern: a click queues an Intent on the current activity, open takes that Intent and builds the
 * activity it names, and settle or reload waits for the request behind the progress dialog before
 * the list adapter is read. Row positions such as 2, 4 or 8 stand for particular orders in the
 * order the service returns them for the logged-in account. Each step changes server state that
 * the following assertions read.
 */
package com.branodex.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branodex.hy.activity.ChatActivity;
import com.branodex.hy.activity.MyOrder;
import com.branodex.hy.activity.NewMainActivity;
import com.branodex.hy.activity.SaleService;
import com.branodex.hy.activity.SalesInformation;
import com.branodex.hy.adapter.ChatMsgViewAdapter;
import com.branodex.hy.bean.ChatMsgEntity;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.view.RTPullListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J32 my orders, J33 after-sales, J26 the chat room; the rules and error paths they rest on. */
public class OrderJobsTest extends AppTestBase {
	/** Opens the screen that from started last, keeping its controller. */
	private static <T extends Activity> ActivityController<T> open(Activity from) {
		// Peeks rather than takes, so the Intent stays queued until the next line consumes it; a
		// screen started only after a request returns is waited for here.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, resume and makes the activity visible; building with the
			// same Intent keeps its extras, such as token or Id, readable through getIntent().
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			// A component naming a class not on the test classpath fails the test instead of
			// returning null.
			throw new AssertionError(e);
		}
	}

	/** The main screen on the tab radio. */
	private static NewMainActivity tab(int radio) {
		// Each call builds a fresh main screen; the click switches tab, and the 500 ms idle lets
		// the tab's content appear before callers look up its buttons.
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		main.findViewById(radio).performClick();
		idleFor(500);
		return main;
	}

	/** Waits until the order page's request, whose dialog is up, has its reply. */
	private static void settle() {
		// The dialog is captured before waiting, so a later dialog cannot replace the one watched;
		// the request that shows it must already have started.
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitUntil(() -> !dialog.isShowing());
	}

	/** Lets the order list load (again) and returns its adapter. */
	private static ListAdapter reload(Activity orders) {
		// The short idle lets the list's own request start and show its dialog first, so settle
		// waits on that dialog and not an older one.
		idleFor(300);
		settle();
		return ((ListView) orders.findViewById(R.id.listView1)).getAdapter();
	}

	private static View row(Activity orders, int position) {
		ListView list = orders.findViewById(R.id.listView1);
		// Builds a fresh row from the adapter with no recycled view, so it reflects the adapter's
		// current data but is not attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared, so this also returns at once if that text was already
		// the most recent toast before the call.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Calls the service as the app does, with key, value pairs. */
	private static JSONObject call(String method, Object... kv) throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		// Arguments are read two at a time: even positions are String keys, odd positions their
		// values, e.g. ("uId", 1002, "roomId", 1) gives {uId=1002, roomId=1}; an odd count throws
		// on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			param.put((String) kv[i], kv[i + 1]);
		}
		CallWebService web = new CallWebService();
		// The raw reply from call goes through the same utility class the app uses to turn it into
		// a JSONObject.
		return web.getJSONObject(web.call(method, param));
	}

	/**
	 * Reaches the order list from the account tab, then exercises pay, confirm receipt, logistics
	 * and the order detail page on rows in the service's order.
	 */
	@Test
	public void ordersFromAccountTabConfirmReceiptLogisticsDetailsAndPay() throws Exception {
		logIn("zhangsan", "123456");
		NewMainActivity main = tab(R.id.radio2);
		GridView tiles = main.findViewById(R.id.gridView1);
		// Position and id 4 select the fifth tile of the grid.
		tiles.performItemClick(null, 4, 4);
		MyOrder orders = this.<MyOrder>open(main).get();
		ListAdapter adapter = reload(orders);
		// Nine orders come back for this account; the row positions below index into them.
		assertEquals(9, adapter.getCount());

		View unpaid = row(orders, 0);
		// Row 0 is unpaid: its summary combines item count, total and state, and its pay button
		// starts a page whose imageUrl extra carries the order number.
		assertEquals("共2件商品,共80.0元，待付款", text(unpaid, R.id.book_number));
		unpaid.findViewById(R.id.pay).performClick();
		assertEquals("https://wap.bookshop.example/Pay/Index?OrderNo=201803251000009",
				shadowOf(orders).getNextStartedActivity().getStringExtra("imageUrl"));

		View onTheWay = row(orders, 4);
		assertEquals("送货中", text(onTheWay, R.id.book_number));
		// On an order in delivery the same pay button confirms receipt; it sends a request, so
		// settle waits before the toast is read.
		onTheWay.findViewById(R.id.pay).performClick();
		settle();
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// After the list is fetched again, row 4 holds the same order, now received, and its pay
		// button has become the after-sales entry.
		reload(orders);
		View received = row(orders, 4);
		assertEquals("已收货", text(received, R.id.book_number));
		assertEquals("申请售后", text(received, R.id.pay));

		// On a received order cancel_order opens logistics after a request, hence settle before
		// the started screen is read.
		received.findViewById(R.id.cancel_order).performClick();
		settle();
		Activity logistics = open(orders).get();
		assertEquals("承运来源：顺丰速运", text(logistics, R.id.name));
		assertEquals("物流状态：签收", text(logistics, R.id.statue));
		assertEquals(3, ((ListView) logistics.findViewById(R.id.listview)).getCount());

		// A click on row 8's body, not its buttons, opens the order detail with two items.
		row(orders, 8).performClick();
		Activity details = open(orders).get();
		ListView items = details.findViewById(R.id.hotlistview);
		assertEquals(2, items.getCount());
		// Item 1 starts no screen while item 0 starts one with Id "1"; the test fixes this
		// difference for these two items of the service data.
		items.getAdapter().getView(1, null, items).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		items.getAdapter().getView(0, null, items).performClick();
		assertEquals("1", shadowOf(details).getNextStartedActivity().getStringExtra("Id"));
	}

	/**
	 * Checks that reused row views take the buttons of the order they now show, then cancels and
	 * deletes orders, then switches accounts to check the empty page.
	 */
	@Test
	public void cancelDeleteRecycledRowsAndTheEmptyPage() throws Exception {
		logIn("zhangsan", "123456");
		ActivityController<MyOrder> controller = Robolectric.buildActivity(MyOrder.class).setup();
		MyOrder orders = controller.get();
		ListAdapter adapter = reload(orders);

		// a recycled row shows the buttons of the order it now holds
		ListView list = orders.findViewById(R.id.listView1);
		// Row 2's view starts with cancel hidden; passing it back as convertView for rows 1, 0 and
		// 4 checks that each getView resets visibility, text and colours rather than keeping the
		// previous order's.
		View recycled = adapter.getView(2, null, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.cancel_order).getVisibility());
		adapter.getView(1, recycled, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.pay).getVisibility());
		adapter.getView(0, recycled, list);
		adapter.getView(4, recycled, list);
		TextView pay = recycled.findViewById(R.id.pay);
		assertEquals(View.VISIBLE, pay.getVisibility());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.cancel_order).getVisibility());
		assertEquals("确认收货", pay.getText().toString());
		// Colours are full ARGB ints: opaque 0xff333333 text on an opaque 0xffeeeeee
		// ColorDrawable, the look of the confirm-receipt button.
		assertEquals(0xff333333, pay.getCurrentTextColor());
		assertEquals(0xffeeeeee, ((ColorDrawable) pay.getBackground()).getColor());

		// cancel an expired order, delete a finished one
		row(orders, 1).findViewById(R.id.cancel_order).performClick();
		// Cancelling row 1 drops the count from 9 to 8, so a cancelled order leaves the list.
		settle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		adapter = reload(orders);
		assertEquals(8, adapter.getCount());
		// Row 7 of the remaining eight has a pay button that deletes the order, bringing the count
		// from 8 to 7.
		row(orders, 7).findViewById(R.id.pay).performClick();
		settle();
		adapter = reload(orders);
		assertEquals(7, adapter.getCount());

		// a user without orders sees the empty page; once there are orders, the list shows again
		logIn("zhaoliu", "zhaoliu1");
		// Pause then resume makes the screen fetch again for the new login; list is the same view
		// object, so its visibility can still be checked.
		controller.pause().resume();
		reload(orders);
		// With no orders the nothing view takes the list's place, and it turns back once an
		// account has one order.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.nothing).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		logIn("lisi", "654321");
		controller.pause().resume();
		adapter = reload(orders);
		assertEquals(1, adapter.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, orders.findViewById(R.id.nothing).getVisibility());
	}

	/**
	 * Files a refund request on a paid order, reads it back, tries to change it to an exchange and
	 * withdraws it.
	 */
	@Test
	public void afterSalesRequestSeeChangeAndCancel() {
		logIn("zhangsan", "123456");
		ActivityController<MyOrder> controller = Robolectric.buildActivity(MyOrder.class).setup();
		MyOrder orders = controller.get();
		ListAdapter adapter = reload(orders);
		// Row 2 is paid but not yet shipped, so its pay button opens the request screen.
		assertEquals("已支付", text(row(orders, 2), R.id.book_number));
		row(orders, 2).findViewById(R.id.pay).performClick();

		SaleService sale = this.<SaleService>open(orders).get();
		// Return and exchange are hidden for this order, leaving refund; the refund amount shown
		// is the order's 42.0.
		assertEquals(View.GONE, sale.findViewById(R.id.type_return).getVisibility());
		assertEquals(View.GONE, sale.findViewById(R.id.type_exchange).getVisibility());
		assertEquals("退款金额：42.0", text(sale, R.id.sale_money));
		// submit is called directly with a null View; an empty reason is refused with a toast read
		// without waiting.
		sale.submit(null);
		assertEquals("请填写售后原因", ShadowToast.getTextOfLatestToast());
		((EditText) sale.findViewById(R.id.sale_content)).setText("不想要了");
		sale.submit(null);
		// The request screen finishes only after a successful submit, so waiting on isFinishing
		// waits for the reply.
		waitUntil(sale::isFinishing);
		assertEquals("提交成功，请等待客服处理", ShadowToast.getTextOfLatestToast());

		// Resuming the list after the request screen closes reloads it, and row 2 shows the
		// pending after-sales state.
		controller.pause().resume();
		adapter = reload(orders);
		View requested = row(orders, 2);
		assertEquals("申请售后中", text(requested, R.id.book_number));
		requested.findViewById(R.id.pay).performClick();
		SalesInformation info = this.<SalesInformation>open(orders).get();
		// The info panel turns visible only once its data is in, so the text checks wait for it.
		waitUntil(() -> info.findViewById(R.id.apply_ll).getVisibility() == View.VISIBLE);
		assertEquals("售后类别：退款", text(info, R.id.tx11));
		assertEquals("卖家处理中", text(info, R.id.tx10));
		assertEquals("买家留言：不想要了", text(info, R.id.tx4));

		// changing to an exchange is refused: the books were never sent
		info.findViewById(R.id.change_sale).performClick();
		// The change button reopens the request screen with the earlier reason already filled in.
		SaleService change = this.<SaleService>open(info).get();
		assertEquals("不想要了", ((EditText) change.findViewById(R.id.sale_content)).getText().toString());
		((RadioButton) change.findViewById(R.id.type_exchange)).setChecked(true);
		change.submit(null);
		// The service refuses an exchange for an unshipped order, and the screen stays open for
		// another choice.
		waitForToast("订单未发货，只能申请退款");
		assertFalse(change.isFinishing());

		// Withdrawing closes the info screen; after a reload row 2 is back to paid, with the
		// after-sales button restored.
		info.findViewById(R.id.stop_sale).performClick();
		waitUntil(info::isFinishing);
		assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		reload(orders);
		assertEquals("已支付", text(row(orders, 2), R.id.book_number));
		assertEquals("申请售后", text(row(orders, 2), R.id.pay));
	}

	/**
	 * Returns a received order, then checks that a request the seller has finished cannot be
	 * withdrawn.
	 */
	@Test
	public void afterSalesReturnOfAReceivedOrderAndAFinishedRequestCannotBeCancelled() throws Exception {
		logIn("zhangsan", "123456");
		ActivityController<MyOrder> controller = Robolectric.buildActivity(MyOrder.class).setup();
		MyOrder orders = controller.get();
		ListAdapter adapter = reload(orders);

		// a received order may be returned
		row(orders, 5).findViewById(R.id.pay).performClick();
		// Row 5 is a received order, so the return option is offered.
		SaleService sale = this.<SaleService>open(orders).get();
		assertEquals(View.VISIBLE, sale.findViewById(R.id.type_return).getVisibility());
		((RadioButton) sale.findViewById(R.id.type_return)).setChecked(true);
		((EditText) sale.findViewById(R.id.sale_content)).setText("印刷错误");
		sale.submit(null);
		waitUntil(sale::isFinishing);
		controller.pause().resume();
		reload(orders);
		assertEquals("申请售后中", text(row(orders, 5), R.id.book_number));

		// a finished request shows as done and cannot be cancelled
		row(orders, 7).findViewById(R.id.pay).performClick();
		// Row 7's request is already processed, so its pay button opens the info screen rather
		// than a new request.
		SalesInformation done = this.<SalesInformation>open(orders).get();
		waitUntil(() -> done.findViewById(R.id.apply_ll).getVisibility() == View.VISIBLE);
		assertEquals("卖家处理完成", text(done, R.id.tx10));
		assertEquals("售后类别：换货", text(done, R.id.tx11));
		done.findViewById(R.id.stop_sale).performClick();
		// The refusal keeps the info screen open.
		waitForToast("该售后申请不能撤销");
		assertFalse(done.isFinishing());
	}

	/** Pulls the chat list down from its top, as a finger does, far enough to load the history. */
	private static void pull(RTPullListView list) {
		// Selecting the top first makes the drag count as a pull from the list's head.
		list.setSelection(0);
		idleFor(20);
		// All events share one timestamp and differ only in position: the finger goes down at y
		// 100, moves in nine steps of 100 to y 1000, 900 pixels in all, and lifts there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 200; y <= 1000; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	private static ChatMsgViewAdapter messages(ChatActivity chat) {
		ListView list = chat.findViewById(R.id.listview);
		// The chat list has a header, so its adapter is a HeaderViewListAdapter; unwrapping gives
		// the message adapter, whose count excludes the header.
		return (ChatMsgViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The threads of the chat's poll loops at work. */
	private static List<Thread> polls() {
		// Keeps threads named MyHandlerThread whose current stack has a frame in ChatActivity or
		// its inner classes (any name starting with ChatActivity's), so threads idle or serving
		// other screens are left out.
		return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey().getName().equals("MyHandlerThread")
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(ChatActivity.class.getName())))
				.map(Map.Entry::getKey).collect(Collectors.toList());
	}

	private static ChatMsgEntity last(ChatActivity chat) {
		// Needs at least one message; an empty adapter would be asked for item -1.
		return (ChatMsgEntity) messages(chat).getItem(messages(chat).getCount() - 1);
	}

	/**
	 * Opens the chat room from the discovery tab, loads history, sends and receives, and checks
	 * that leaving and returning keeps exactly one poll running.
	 */
	@Test
	public void chatRoomFromDiscoveryTabHistorySendReceiveAndLeave() throws Exception {
		logIn("zhangsan", "123456");
		NewMainActivity main = tab(R.id.radio1);
		main.findViewById(R.id.btn_chat).performClick();
		ActivityController<ChatActivity> controller = open(main);
		ChatActivity chat = controller.get();
		assertEquals("学员交流室", text(chat, R.id.chatname));
		// The room opens with the latest ten messages.
		assertEquals(10, messages(chat).getCount());
		// The token from the starting Intent is kept to send as this user after the screen is
		// gone.
		String token = chat.getIntent().getStringExtra("token");

		RTPullListView list = chat.findViewById(R.id.listview);
		pull(list);
		// The first pull adds four older messages, 10 to 14, with the oldest at item 0; the second
		// finds none and shows a toast.
		waitUntil(() -> messages(chat).getCount() == 14);
		assertEquals("各位同学好，欢迎来到学员交流室", ((ChatMsgEntity) messages(chat).getItem(0)).getText());
		pull(list);
		waitForToast("没有历史消息了");

		EditText input = chat.findViewById(R.id.et_sendmessage);
		input.setText("我也来了");
		chat.findViewById(R.id.btn_send).performClick();
		// getMsgType is false for the user's own message and true for one from someone else, as
		// the checks after sending and receiving show.
		waitUntil(() -> messages(chat).getCount() == 15);
		assertEquals("我也来了", last(chat).getText());
		assertFalse(last(chat).getMsgType());

		// A second user logs in on another session straight through the service, reads the room to
		// get a token, and sends a message to user 1001; Return 0 means it was accepted.
		call("User_Login_new", "idNum", "lisi", "Name", "654321", "SessionID", "device-2");
		JSONObject lisi = call("Chat_GetMsg_New", "uId", 1002, "SessionID", "device-2", "roomId", 1, "msgId", 0, "isGetHistory", "1", "pageSize", "10");
		assertEquals(0, call("Chat_SendMsg", "uId", 1002, "SessionID", "device-2", "roomId", 1, "toUserId", 1001, "toUserName", "测试人",
				"token", lisi.getString("Token"), "msgContent", "欢迎", "userName", "李四").getInt("Return"));
		// Text typed but not sent must survive an incoming message: the draft is checked after the
		// poll has added message 16.
		input.setText("谢谢");
		idleFor(2000);
		waitUntil(() -> messages(chat).getCount() == 16);
		// A message addressed to this user shows as @ plus the user's display name, a space, and
		// the content.
		assertEquals("@张三 欢迎", last(chat).getText());
		assertTrue(last(chat).getMsgType());
		assertEquals("谢谢", input.getText().toString());

		// leaving the room and coming straight back keeps a single poll running, the new one
		List<Thread> old = polls();
		// Stop then restart brings the screen back without recreating it; the wait needs exactly
		// one poll thread, none seen before, so the old loop must have ended and a new one
		// started.
		controller.pause().stop().restart().resume(); // restart() runs onStart too
		waitUntil(() -> {
			idleFor(100); // the new poll starts 2 s after the restart
			List<Thread> now = polls();
			return now.size() == 1 && !old.contains(now.get(0));
		});

		// The wait ends once a send with the saved token returns 1, taken as the room having been
		// left after destroy.
		controller.pause().stop().destroy();
		waitUntil(() -> {
			try {
				return call("Chat_SendMsg", "uId", 1001, "SessionID", "device-1", "roomId", 1, "toUserId", 0, "token", token,
						"msgContent", "还在吗").getInt("Return") == 1;
			} catch (Exception e) {
				// Checked exceptions are wrapped so the lambda throws only unchecked ones.
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Checks that a non-member cannot enter, that a bare mention is not sent, and that a failed
	 * history load can be retried.
	 */
	@Test
	public void chatRefusesNonMembersEmptyMentionsAndRecoversFromAFailedHistoryLoad() throws Exception {
		logIn("zhaoliu", "zhaoliu1");
		NewMainActivity main = tab(R.id.radio1);
		main.findViewById(R.id.btn_chat).performClick();
		// A non-member gets a toast and no screen is started.
		waitForToast("您不是该聊天室的成员");
		assertNull(shadowOf(main).getNextStartedActivity());

		// After logging in as a member, a second click on the same main screen opens the room.
		logIn("zhangsan", "123456");
		main.findViewById(R.id.btn_chat).performClick();
		ActivityController<ChatActivity> controller = open(main);
		ChatActivity chat = controller.get();
		ListView list = chat.findViewById(R.id.listview);
		// Message 7 is another user's; a long press on its avatar fills the input with an @mention
		// followed by two spaces.
		View teacherRow = messages(chat).getView(7, null, list);
		assertEquals("小黑老师", text(teacherRow, R.id.kj_username));
		teacherRow.findViewById(R.id.kj_userhead).performLongClick();
		EditText input = chat.findViewById(R.id.et_sendmessage);
		assertEquals("@小黑老师  ", input.getText().toString());
		// A mention with no content counts as empty, and no progress dialog is left showing.
		chat.findViewById(R.id.btn_send).performClick();
		waitForToast("消息内容不能为空");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		input.setText("@小黑老师  直播几点开始");
		chat.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> messages(chat).getCount() == 11);
		// Reading from message id 14 returns what was sent after it; the first entry shows the
		// mention split into the recipient's name and the content without the prefix.
		JSONObject sent = call("Chat_GetMsg_New", "uId", 1001, "SessionID", "device-1", "roomId", 1, "msgId", 14)
				.getJSONArray("Messages").getJSONObject(0);
		assertEquals("小黑老师", sent.getString("ToName"));
		assertEquals("直播几点开始", sent.getString("MsgContent"));

		// Pointing the service at port 1 on localhost makes the next history load fail; restoring
		// the base URL lets a second pull add the four older messages, 11 to 15.
		CallWebService.setservice("http://127.0.0.1:1/WService.asmx");
		pull((RTPullListView) list);
		waitForToast("访问网络失败或服务器无响应");
		CallWebService.setservice(service.url());
		pull((RTPullListView) list);
		waitUntil(() -> messages(chat).getCount() == 15);
		controller.pause().stop().destroy();
	}
}
