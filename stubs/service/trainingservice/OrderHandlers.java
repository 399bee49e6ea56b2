// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Orders, after-sales and the chat room. An order ("orders", shaped as Book_GetOrderList
 * sends it, plus its owner's uId) goes through PayState 0 待付款 1 已过期 2 已支付 3 待发货 4 送货中 5 已收货
 * 6 申请售后中 7 售后完成 8 已完成.
 */
final class OrderHandlers {
	private final Store store;
	/** Chat presence: the token given on entering a room -> {uId, roomId}. */
	private final Map<String, int[]> tokens = new HashMap<String, int[]>();
	private int tokenCount;

	OrderHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("Book_GetOrderList", this::orderList);
		registry.add("Book_DelOrder", this::delOrder);
		registry.add("Book_SetPayState", this::setPayState);
		registry.add("Book_GetLogisticsInfo", this::logisticsInfo);
		registry.add("Book_SubmitRefund", this::submitRefund);
		registry.add("Book_GetRefundInfo", this::refundInfo);
		registry.add("Book_RefundCancel", this::refundCancel);
		registry.add("Chat_GetMsg_New", this::chatMessages);
		registry.add("Chat_SendMsg", this::chatSend);
		registry.add("Chat_UserOffline", this::chatOffline);
	}

	/** FragmentAllOrder: SessionID, uId (PayState 0: all) -> OrderList, the newest first. */
	private JsonObject orderList(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("orders")) {
			if (e.getAsJsonObject().get("uId").getAsInt() == uid) {
				JsonObject order = e.getAsJsonObject().deepCopy();
				order.remove("uId");
				list.add(order);
			}
		}
		JsonArray newestFirst = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			newestFirst.add(list.get(i));
		}
		JsonObject reply = Json.ok();
		reply.add("OrderList", newestFirst);
		return reply;
	}

	/** OrderNo, Type 1 cancels an unpaid, expired or not yet shipped order, Type 2 deletes a finished one. */
	private JsonObject delOrder(JsonObject params) {
		JsonObject order = order(params);
		if (order == null) {
			return Json.fail(1, "订单不存在");
		}
		String state = state(order);
		if ("1".equals(Json.str(params, "Type")) ? !"013".contains(state) : !"8".equals(state)) {
			return Json.fail(1, "1".equals(Json.str(params, "Type")) ? "该订单不能取消" : "该订单不能删除");
		}
		store.list("orders").remove(order);
		return Json.ok();
	}

	/** OrderNo, Type 5: the buyer confirms receipt of an order on its way. */
	private JsonObject setPayState(JsonObject params) {
		JsonObject order = order(params);
		if (order == null) {
			return Json.fail(1, "订单不存在");
		}
		if (!"5".equals(Json.str(params, "Type")) || !"4".equals(state(order))) {
			return Json.fail(1, "该订单不能确认收货");
		}
		order.addProperty("PayState", "5");
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "确认收货成功");
		return reply;
	}

	/**
	 * OrderNo (the tracking number), Id (the carrier) of one of the user's orders -> Logistics {name, order,
	 * status "2" on its way / "3" received, data [{time, content}]}.
	 */
	private JsonObject logisticsInfo(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		String no = Json.str(params, "OrderNo");
		JsonObject track = store.find("orderLogistics", "OrderNo", no);
		for (JsonElement e : store.list("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (track != null && order.get("uId").getAsInt() == uid && no.equals(order.get("LogisticsOrderNo").getAsString())
					&& track.get("Id").getAsString().equals(Json.str(params, "Id"))) {
				JsonObject logistics = new JsonObject();
				logistics.add("name", track.get("name"));
				logistics.addProperty("order", no);
				logistics.addProperty("status", "4".equals(state(order)) ? "2" : "3");
				logistics.add("data", track.get("data"));
				JsonObject reply = Json.ok();
				reply.add("Logistics", logistics);
				return reply;
			}
		}
		return Json.fail(1, "没有物流信息");
	}

	/**
	 * SaleService: OrderNo, ContentId "2" a new request for a paid (2) or received (5) order, which becomes 6,
	 * or "1" a change of the open request ReturnNo; ReturnType 0 退货退款 / 1 退款 / 2 换货 (only 1 while the
	 * books have not been sent), ReturnMoney, Content.
	 */
	private JsonObject submitRefund(JsonObject params) {
		JsonObject order = order(params);
		if (order == null) {
			return Json.fail(1, "订单不存在");
		}
		boolean change = "1".equals(Json.str(params, "ContentId"));
		JsonObject refund = change ? refund(order, Json.str(params, "ReturnNo")) : null;
		if (change ? refund == null || refund.get("DelFlag").getAsInt() != 0 : !"25".contains(state(order))) {
			return Json.fail(1, change ? "该售后申请不能修改" : "该订单不能申请售后");
		}
		int type = Integer.parseInt(Json.str(params, "ReturnType"));
		if (type != 1 && !shipped(order)) {
			return Json.fail(1, "订单未发货，只能申请退款");
		}
		if (!change) {
			refund = new JsonObject();
			refund.addProperty("ReturnNo", "TH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ store.list("orderRefunds").size());
			refund.add("OrderNo", order.get("OrderNo"));
			refund.addProperty("DelFlag", 0);
			refund.addProperty("ReContent", "");
			refund.addProperty("ReTime", "");
			refund.addProperty("Remark", "");
			store.list("orderRefunds").add(refund);
			order.addProperty("PayState", "6");
		}
		refund.addProperty("ReturnType", type);
		refund.addProperty("ReturnMoney", Json.str(params, "ReturnMoney"));
		refund.addProperty("Content", Json.str(params, "Content"));
		refund.addProperty("ReturnDate", now());
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "提交成功，请等待客服处理");
		return reply;
	}

	/** SalesInformation: OrderNo -> RefundInfo, the order's after-sales requests, the newest last. */
	private JsonObject refundInfo(JsonObject params) {
		JsonObject order = order(params);
		if (order == null) {
			return Json.fail(1, "订单不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("orderRefunds")) {
			if (e.getAsJsonObject().get("OrderNo").equals(order.get("OrderNo"))) {
				list.add(e);
			}
		}
		if (list.size() == 0) {
			return Json.fail(1, "没有售后信息");
		}
		JsonObject reply = Json.ok();
		reply.add("RefundInfo", list);
		return reply;
	}

	/** SalesInformation: OrderNo, ReturnNo of an open request; the order goes back to paid or received. */
	private JsonObject refundCancel(JsonObject params) {
		JsonObject order = order(params);
		JsonObject refund = order == null ? null : refund(order, Json.str(params, "ReturnNo"));
		if (refund == null || refund.get("DelFlag").getAsInt() != 0) {
			return Json.fail(1, "该售后申请不能撤销");
		}
		refund.addProperty("DelFlag", 1);
		order.addProperty("PayState", shipped(order) ? "5" : "2");
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "撤销成功");
		return reply;
	}

	/**
	 * ChatActivity: roomId, msgId -> Count, Messages after msgId, oldest first; with isGetHistory "1" the last
	 * pageSize before msgId. msgId 0 enters the room: the newest page, plus Users (each as ChatUserEntiy holds
	 * it) and the Token that sending and going offline need.
	 */
	private JsonObject chatMessages(JsonObject params) {
		JsonObject room = room(params);
		if (store.sessionUser(params) == null) {
			return Json.expired();
		}
		if (room == null) {
			return Json.fail(1, "您不是该聊天室的成员");
		}
		int msgId = Integer.parseInt(Json.str(params, "msgId"));
		boolean history = "1".equals(Json.str(params, "isGetHistory"));
		JsonArray found = new JsonArray();
		for (JsonElement e : store.list("chatMessages")) {
			JsonObject m = e.getAsJsonObject();
			int id = m.get("MsgId").getAsInt();
			if (m.get("RoomId").equals(room.get("RoomId")) && (history ? msgId == 0 || id < msgId : id > msgId)) {
				found.add(m);
			}
		}
		JsonArray messages = new JsonArray();
		int from = history ? Math.max(0, found.size() - Integer.parseInt(Json.str(params, "pageSize"))) : 0;
		for (int i = from; i < found.size(); i++) {
			messages.add(found.get(i));
		}
		JsonObject reply = Json.ok();
		reply.addProperty("Count", messages.size());
		reply.add("Messages", messages);
		if (msgId == 0) {
			String token = "T" + (++tokenCount) + "-" + Json.str(params, "uId");
			tokens.put(token, new int[] { Integer.parseInt(Json.str(params, "uId")), room.get("RoomId").getAsInt() });
			reply.add("Users", room.get("Users"));
			reply.addProperty("Token", token);
		}
		return reply;
	}

	/** roomId, token, toUserId (0: everyone, else a member, whose name is the ToName), msgContent -> MsgId. */
	private JsonObject chatSend(JsonObject params) {
		JsonObject room = room(params);
		int[] presence = tokens.get(Json.str(params, "token"));
		if (room == null || presence == null || presence[0] != Integer.parseInt(Json.str(params, "uId"))
				|| presence[1] != room.get("RoomId").getAsInt()) {
			return Json.fail(1, "您已离开聊天室，请重新进入");
		}
		String text = Json.str(params, "msgContent").trim();
		if (text.length() == 0) {
			return Json.fail(1, "消息内容不能为空");
		}
		String toId = Json.str(params, "toUserId");
		JsonObject to = member(room, toId);
		if (!"0".equals(toId) && to == null) {
			return Json.fail(1, "该用户不在聊天室");
		}
		JsonObject me = member(room, Json.str(params, "uId"));
		JsonArray all = store.list("chatMessages");
		int id = 0;
		for (JsonElement e : all) {
			id = Math.max(id, e.getAsJsonObject().get("MsgId").getAsInt());
		}
		JsonObject m = new JsonObject();
		m.addProperty("MsgId", ++id);
		m.add("RoomId", room.get("RoomId"));
		m.add("FromId", me.get("userId"));
		m.add("FromName", me.get("Name"));
		m.addProperty("ToId", Integer.parseInt(toId));
		m.addProperty("ToName", to == null ? "所有人" : to.get("Name").getAsString());
		m.addProperty("MsgContent", text);
		m.addProperty("MsgTime", now());
		m.addProperty("CompanyId", 1);
		m.addProperty("IsSystem", 0);
		m.add("RoleId", me.get("RoleId"));
		all.add(m);
		JsonObject reply = Json.ok();
		reply.addProperty("MsgId", id);
		return reply;
	}

	/** token: leaves the room. */
	private JsonObject chatOffline(JsonObject params) {
		int[] presence = tokens.get(Json.str(params, "token"));
		Integer uid = store.sessionUser(params);
		if (presence == null || uid == null || presence[0] != uid) {
			return Json.fail(1, "不在聊天室");
		}
		tokens.remove(Json.str(params, "token"));
		return Json.ok();
	}

	/** The room roomId when the session's user is one of its Users, else null. */
	private JsonObject room(JsonObject params) {
		Integer uid = store.sessionUser(params);
		JsonObject room = store.find("chatRooms", "RoomId", Json.str(params, "roomId"));
		return uid == null || room == null || member(room, uid.toString()) == null ? null : room;
	}

	private static JsonObject member(JsonObject room, String userId) {
		for (JsonElement e : room.getAsJsonArray("Users")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The session user's order OrderNo, or null. */
	private JsonObject order(JsonObject params) {
		Integer uid = store.sessionUser(params);
		JsonObject order = store.find("orders", "OrderNo", Json.str(params, "OrderNo"));
		return uid == null || order == null || order.get("uId").getAsInt() != uid ? null : order;
	}

	private JsonObject refund(JsonObject order, String returnNo) {
		JsonObject refund = store.find("orderRefunds", "ReturnNo", returnNo);
		return refund == null || !refund.get("OrderNo").equals(order.get("OrderNo")) ? null : refund;
	}

	private static String state(JsonObject order) {
		return order.get("PayState").getAsString();
	}

	/** Whether the books were sent: the order has a tracking number. */
	private static boolean shipped(JsonObject order) {
		return order.get("LogisticsOrderNo").getAsString().length() > 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
