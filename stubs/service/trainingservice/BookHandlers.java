// The replacement of the training web service WService.asmx, written for this project: a small SOAP 1.1 server
// on 127.0.0.1 over the data of stubs/service/seed.json, kept in memory while it runs.
package trainingservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The book shop, book details, the cart, checkout, delivery addresses. Books ("books") sell at
 * RetailPrice (setPrice is the list price); books that JoinMJ share the full-cut tiers of "bookOffers".
 * A cart row ("bookCart") is a book (CommodityType "0", Numher) or a training (CommodityType "1").
 * Book_SubmitOrder adds an unpaid order to "orders" in the shape Book_GetOrderList sends (OrderHandlers).
 */
final class BookHandlers {
	private final Store store;

	BookHandlers(Store store) {
		this.store = store;
	}

	void register(Registry registry) {
		registry.add("Book_GetAllBookType", p -> {
			JsonObject reply = Json.ok();
			reply.add("BookTypeList", store.list("bookTypes").deepCopy());
			return reply;
		});
		registry.add("Book_GetBook", this::books);
		registry.add("Book_GetBookDetailsById", this::details);
		registry.add("Book_GetBookComment", this::comments);
		registry.add("Book_AddCar", this::addCar);
		registry.add("Book_GetCar", this::car);
		registry.add("Book_DelCar", this::delCar);
		registry.add("Book_BalanceOperation", p -> {
			Integer uid = store.sessionUser(p);
			if (uid == null) {
				return Json.expired();
			}
			JsonObject order = balance(uid, JsonParser.parseString(Json.str(p, "jsonEntity")).getAsJsonArray());
			if (order.has("Message")) {
				return order;
			}
			JsonObject reply = Json.ok();
			reply.add("Order", order);
			return reply;
		});
		registry.add("Book_GetInvoiceMoney", p -> {
			JsonObject postage = store.find("bookPostage", "Province", Json.str(p, "ProvincialRegion"));
			if (postage == null) {
				return Json.fail(1, "该地区暂不支持配送");
			}
			JsonObject reply = Json.ok();
			reply.add("InvoiceMoney", postage.get("Money"));
			return reply;
		});
		registry.add("Book_SubmitOrder", this::submitOrder);
		registry.add("Book_GetReceiptAddress", this::addresses);
		registry.add("Book_DelReceiptAddress", this::delAddress);
		registry.add("Book_SetDefaultAddress", this::defaultAddress);
		registry.add("Book_ReceiptAddressOperation", this::saveAddress);
	}

	/**
	 * BookClassification, HotBook (BookCategoryId), SeachClassification (the same key as BookName, BookAuthor and
	 * BookRemark, category "0"): Index (1-based page), Size, jsonEntity -> BookList (the page), Count (all matches).
	 */
	private JsonObject books(JsonObject params) {
		JsonObject q = JsonParser.parseString(Json.str(params, "jsonEntity")).getAsJsonObject();
		String category = text(q, "BookCategoryId");
		String[][] keys = { { "BookName", text(q, "BookName") }, { "BookAuthor", text(q, "BookAuthor") }, { "BookRemark", text(q, "BookRemark") } };
		JsonArray found = new JsonArray();
		for (JsonElement e : store.list("books")) {
			JsonObject book = e.getAsJsonObject();
			if (category.length() > 0 && !category.equals("0") && !category.equals(book.get("BookCategoryId").getAsString())) {
				continue;
			}
			boolean any = false, match = false;
			for (String[] key : keys) {
				any |= key[1].length() > 0;
				match |= key[1].length() > 0 && book.get(key[0]).getAsString().contains(key[1]);
			}
			if (!any || match) {
				found.add(book);
			}
		}
		int size = Integer.parseInt(Json.str(params, "Size"));
		int from = (Integer.parseInt(Json.str(params, "Index")) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
			JsonObject book = found.get(i).getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String key : new String[] { "Id", "BookName", "BookTitlePage", "BookAuthor", "RetailPrice", "BookCount", "JoinMJ", "JoinZZZ", "setPrice" }) {
				row.add(key, book.get(key));
			}
			page.add(row);
		}
		JsonObject reply = Json.ok();
		reply.add("BookList", page);
		reply.addProperty("Count", found.size());
		return reply;
	}

	/** BookDetails: Id -> BookDetails [the book with Full, Minus (the first full-cut tier when it joins) and Discount]. */
	private JsonObject details(JsonObject params) {
		JsonObject book = book(Json.str(params, "Id"));
		if (book == null) {
			return Json.fail(1, "该图书不存在");
		}
		JsonObject out = book.deepCopy();
		JsonObject tier = mj(book) ? store.list("bookOffers").get(0).getAsJsonObject() : null;
		out.addProperty("Full", tier == null ? 0 : tier.get("Full").getAsInt());
		out.addProperty("Minus", tier == null ? 0 : tier.get("Minus").getAsInt());
		out.addProperty("Discount", discount(book));
		JsonArray list = new JsonArray();
		list.add(out);
		JsonObject reply = Json.ok();
		reply.add("BookDetails", list);
		return reply;
	}

	/** BookDetails: Id, Index, Size -> CommentList [{Name, commDay, comment}] of the book. */
	private JsonObject comments(JsonObject params) {
		String id = Json.str(params, "Id");
		int size = Integer.parseInt(Json.str(params, "Size"));
		int from = (Integer.parseInt(Json.str(params, "Index")) - 1) * size, n = 0;
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("bookComments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("BookId").getAsString().equals(id) && n++ >= from && list.size() < size) {
				JsonObject row = c.deepCopy();
				row.remove("BookId");
				list.add(row);
			}
		}
		JsonObject reply = Json.ok();
		reply.add("CommentList", list);
		return reply;
	}

	/** BookDetails: CommodityId, CommodNumber -> the book joins the user's cart, or adds to its row there, up to the stock. */
	private JsonObject addCar(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonObject book = book(Json.str(params, "CommodityId"));
		if (book == null) {
			return Json.fail(1, "该图书不存在");
		}
		int count = Integer.parseInt(Json.str(params, "CommodNumber"));
		JsonObject row = null;
		for (JsonObject r : cart(uid)) {
			if (r.get("CommodityType").getAsString().equals("0") && r.get("CommodId").getAsString().equals(book.get("Id").getAsString())) {
				row = r;
			}
		}
		int total = count + (row == null ? 0 : row.get("Numher").getAsInt());
		if (count < 1 || total > book.get("BookCount").getAsInt()) {
			return Json.fail(1, "抱歉，库存不足，加入失败");
		}
		if (row == null) {
			row = new JsonObject();
			row.addProperty("Id", nextId("bookCart"));
			row.addProperty("uId", uid);
			row.addProperty("CommodityType", "0");
			row.addProperty("CommodId", book.get("Id").getAsString());
			store.list("bookCart").add(row);
		}
		row.addProperty("Numher", total);
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "加入购物车成功");
		return reply;
	}

	/** ShoppingCar: -> TrainingList [{CommodId, CommodityType, ArrangeName, RealPrice, Id}], BookList [the book rows]. */
	private JsonObject car(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonArray trainings = new JsonArray(), books = new JsonArray();
		for (JsonObject r : cart(uid)) {
			JsonObject row = new JsonObject();
			if (r.get("CommodityType").getAsString().equals("1")) {
				for (String key : new String[] { "CommodId", "CommodityType", "ArrangeName", "RealPrice", "Id" }) {
					row.add(key, r.get(key));
				}
				trainings.add(row);
				continue;
			}
			JsonObject book = book(r.get("CommodId").getAsString());
			JsonObject tier = mj(book) ? store.list("bookOffers").get(0).getAsJsonObject() : null;
			int n = r.get("Numher").getAsInt();
			row.add("Id", r.get("Id"));
			row.add("CommodId", r.get("CommodId"));
			row.add("CommodityType", r.get("CommodityType"));
			row.add("Name", book.get("BookName"));
			row.addProperty("Numher", n);
			row.addProperty("HowMuchMoney", String.valueOf(money(n * book.get("RetailPrice").getAsDouble())));
			row.add("RetailPrice", book.get("RetailPrice"));
			row.add("BookAuthor", book.get("BookAuthor"));
			row.add("ImgUrl", book.get("BookTitlePage"));
			row.add("JoinMJ", book.get("JoinMJ"));
			row.add("JoinZZZ", book.get("JoinZZZ"));
			row.add("setPrice", book.get("setPrice"));
			row.addProperty("FullMoney", tier == null ? "0" : tier.get("Full").getAsString());
			row.addProperty("CutMoney", tier == null ? "0" : tier.get("Minus").getAsString());
			row.addProperty("discount", discount(book));
			row.add("BookCount", book.get("BookCount"));
			books.add(row);
		}
		JsonObject reply = Json.ok();
		reply.add("TrainingList", trainings);
		reply.add("BookList", books);
		return reply;
	}

	/** ShoppingCar: Id (cart row), CommodityType (1 training, 0 book) -> the row leaves the user's cart. */
	private JsonObject delCar(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonObject row = cartRow(uid, Json.str(params, "Id"));
		if (row == null || !row.get("CommodityType").getAsString().equals(Json.str(params, "CommodityType"))) {
			return Json.fail(1, "购物车中没有该商品");
		}
		store.list("bookCart").remove(row);
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "删除成功");
		return reply;
	}

	/**
	 * The order of the entries [{TypeId, CommodId, Id (cart row, 0 buying a book at once), Count}] as BalanceBean
	 * reads it: Entitys with the unit Money, PXMoney (trainings), MJMax/MJMin (the full-cut tier reached by the
	 * books that join it), ZZZ, NowMoney (to pay), SourceMoney (at list prices); or a failure with its Message.
	 */
	private JsonObject balance(int uid, JsonArray entries) {
		if (entries.size() == 0) {
			return Json.fail(1, "请选择要支付的商品");
		}
		JsonArray entitys = new JsonArray();
		double px = 0, books = 0, joined = 0, source = 0;
		for (JsonElement e : entries) {
			JsonObject in = e.getAsJsonObject();
			int typeId = in.get("TypeId").getAsInt(), id = in.get("Id").getAsInt(), count = in.get("Count").getAsInt();
			JsonObject row = id == 0 ? null : cartRow(uid, String.valueOf(id));
			if (id != 0 && (row == null || row.get("CommodityType").getAsInt() != typeId) || typeId == 1 && row == null) {
				return Json.fail(1, "购物车中没有该商品");
			}
			JsonObject out = new JsonObject();
			out.addProperty("Id", id);
			out.addProperty("TypeId", typeId);
			if (typeId == 1) {
				double price = row.get("RealPrice").getAsDouble();
				out.addProperty("CommodId", row.get("CommodId").getAsInt());
				out.add("CommodName", row.get("ArrangeName"));
				out.addProperty("BookTitlePage", "");
				out.addProperty("JoinMJ", 0);
				out.addProperty("JoinZZZ", 0);
				out.add("Period", row.get("Period"));
				out.add("EFreeHoursComment", row.get("EFreeHoursComment"));
				out.addProperty("Count", 1);
				out.addProperty("Money", price);
				px += price;
				source += price;
			} else {
				JsonObject book = book(in.get("CommodId").getAsString());
				if (book == null) {
					return Json.fail(1, "该图书不存在");
				}
				if (count < 1 || count > book.get("BookCount").getAsInt()) {
					return Json.fail(1, "《" + book.get("BookName").getAsString() + "》库存不足");
				}
				double price = book.get("RetailPrice").getAsDouble();
				out.add("CommodId", book.get("Id"));
				out.add("CommodName", book.get("BookName"));
				out.add("BookTitlePage", book.get("BookTitlePage"));
				out.addProperty("JoinMJ", book.get("JoinMJ").getAsInt());
				out.addProperty("JoinZZZ", book.get("JoinZZZ").getAsInt());
				out.addProperty("Period", 0);
				out.addProperty("EFreeHoursComment", "");
				out.addProperty("Count", count);
				out.addProperty("Money", price);
				books += count * price;
				joined += mj(book) ? count * price : 0;
				source += count * Double.parseDouble(book.get("setPrice").getAsString());
			}
			entitys.add(out);
		}
		int full = 0, minus = 0;
		for (JsonElement e : store.list("bookOffers")) {
			JsonObject tier = e.getAsJsonObject();
			if (joined >= tier.get("Full").getAsInt() && tier.get("Full").getAsInt() > full) {
				full = tier.get("Full").getAsInt();
				minus = tier.get("Minus").getAsInt();
			}
		}
		JsonObject order = new JsonObject();
		order.add("Entitys", entitys);
		order.addProperty("PXMoney", money(px));
		order.addProperty("MJMax", full);
		order.addProperty("MJMin", minus);
		order.addProperty("ZZZ", 0);
		order.addProperty("NowMoney", money(books - minus + px));
		order.addProperty("SourceMoney", money(source));
		return order;
	}

	/**
	 * SettleAccounts: jsonEntity {OrderNo, Entitys, SendAddress ("Province、City、County…"), ConsigneeName, iPhone,
	 * ZipCode, DeliveryMode...} -> an unpaid order of the user, priced again here, with the postage of the address's
	 * province when it holds books or goes by express; its cart rows are emptied. -> PayUrl.
	 */
	private JsonObject submitOrder(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonObject in = JsonParser.parseString(Json.str(params, "jsonEntity")).getAsJsonObject();
		String orderNo = text(in, "OrderNo"), address = text(in, "SendAddress");
		if (address.length() == 0 || text(in, "ConsigneeName").length() == 0 || text(in, "iPhone").length() == 0) {
			return Json.fail(1, "请添加收货地址");
		}
		if (orderNo.length() == 0 || store.find("orders", "OrderNo", orderNo) != null) {
			return Json.fail(1, "订单已提交，请勿重复提交");
		}
		JsonObject balance = balance(uid, in.getAsJsonArray("Entitys"));
		if (balance.has("Message")) {
			return balance;
		}
		double postage = 0;
		JsonArray list = new JsonArray();
		for (JsonElement e : balance.getAsJsonArray("Entitys")) {
			JsonObject en = e.getAsJsonObject();
			if (en.get("TypeId").getAsInt() == 0 || text(in, "DeliveryMode").equals("1")) {
				JsonObject p = store.find("bookPostage", "Province", address.split("、")[0]);
				if (p == null) {
					return Json.fail(1, "该地区暂不支持配送");
				}
				postage = p.get("Money").getAsDouble();
			}
			JsonObject c = new JsonObject();
			c.addProperty("BookTitlePage", en.get("BookTitlePage").getAsString());
			c.addProperty("CommodId", en.get("CommodId").getAsString());
			c.addProperty("CommodMoney", en.get("Money").getAsString());
			c.addProperty("CommodName", en.get("CommodName").getAsString());
			c.addProperty("CommodNumber", en.get("Count").getAsString());
			c.addProperty("Id", orderNo + "-" + (list.size() + 1));
			c.addProperty("TypeId", en.get("TypeId").getAsString());
			list.add(c);
		}
		for (JsonElement e : balance.getAsJsonArray("Entitys")) {
			store.list("bookCart").remove(cartRow(uid, e.getAsJsonObject().get("Id").getAsString()));
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		JsonObject order = new JsonObject();
		order.addProperty("OrderNo", orderNo);
		order.addProperty("OriginalMoney", balance.get("SourceMoney").getAsString());
		order.addProperty("DiscountMoney", String.valueOf(money(balance.get("NowMoney").getAsDouble() + postage)));
		order.addProperty("PayState", "0");
		order.addProperty("PayUrl", "/Pay/Index?OrderNo=" + orderNo);
		order.addProperty("ExpirationTime", format.format(new Date(now + 24 * 3600 * 1000L)));
		order.addProperty("LogisticsCompanyId", "");
		order.addProperty("LogisticsOrderNo", "");
		order.addProperty("Postage", postage);
		order.add("CommodityList", list);
		order.addProperty("addTime", format.format(new Date(now)));
		order.addProperty("uId", uid);
		store.list("orders").add(order);
		JsonObject reply = Json.ok();
		reply.addProperty("PayUrl", order.get("PayUrl").getAsString());
		reply.addProperty("Message", "订单提交成功");
		return reply;
	}

	/** AddAddress, SettleAccounts: -> AddressList, the user's delivery addresses. */
	private JsonObject addresses(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : store.list("bookAddresses")) {
			if (e.getAsJsonObject().get("ReceiptId").getAsInt() == uid) {
				list.add(e.deepCopy());
			}
		}
		JsonObject reply = Json.ok();
		reply.add("AddressList", list);
		return reply;
	}

	/** AddAddress: Id -> the user's address is deleted. */
	private JsonObject delAddress(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonObject address = address(uid, Json.str(params, "Id"));
		if (address == null) {
			return Json.fail(1, "该地址不存在");
		}
		store.list("bookAddresses").remove(address);
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "删除成功");
		return reply;
	}

	/** AddAddress: Id -> it becomes the user's only default address. */
	private JsonObject defaultAddress(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonObject address = address(uid, Json.str(params, "Id"));
		if (address == null) {
			return Json.fail(1, "该地址不存在");
		}
		setDefault(uid, address);
		JsonObject reply = Json.ok();
		reply.addProperty("Message", "设置默认地址成功");
		return reply;
	}

	/**
	 * ChangeAddress: jsonEntity {Id (0 new), ReceiptName, Phone, Province, City, County, ReceiptAddress, Azipcode,
	 * DefaultAddress} -> the user's address is added or changed; a default one takes the default from the others.
	 */
	private JsonObject saveAddress(JsonObject params) {
		Integer uid = store.sessionUser(params);
		if (uid == null) {
			return Json.expired();
		}
		JsonObject in = JsonParser.parseString(Json.str(params, "jsonEntity")).getAsJsonObject();
		for (String key : new String[] { "ReceiptName", "Phone", "Province", "ReceiptAddress", "Azipcode" }) {
			if (text(in, key).trim().length() == 0) {
				return Json.fail(1, "请填写完整的收货信息");
			}
		}
		String id = text(in, "Id");
		boolean added = id.equals("0");
		JsonObject address = added ? new JsonObject() : address(uid, id);
		if (address == null) {
			return Json.fail(1, "该地址不存在");
		}
		if (added) {
			address.addProperty("Id", nextId("bookAddresses"));
			address.addProperty("ReceiptId", uid);
		}
		address.addProperty("ReceiptName", text(in, "ReceiptName"));
		address.addProperty("phone", text(in, "Phone"));
		for (String key : new String[] { "Province", "City", "County", "ReceiptAddress", "Azipcode" }) {
			address.addProperty(key, text(in, key));
		}
		address.addProperty("DefaultAddress", 0);
		if (added) {
			store.list("bookAddresses").add(address);
		}
		if (text(in, "DefaultAddress").equals("1")) {
			setDefault(uid, address);
		}
		JsonObject reply = Json.ok();
		reply.addProperty("Message", added ? "添加地址成功" : "修改地址成功");
		return reply;
	}

	private void setDefault(int uid, JsonObject address) {
		for (JsonElement e : store.list("bookAddresses")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("ReceiptId").getAsInt() == uid) {
				a.addProperty("DefaultAddress", a == address ? 1 : 0);
			}
		}
	}

	private JsonObject address(int uid, String id) {
		JsonObject a = id == null ? null : store.find("bookAddresses", "Id", id);
		return a == null || a.get("ReceiptId").getAsInt() != uid ? null : a;
	}

	private JsonObject book(String id) {
		return id == null ? null : store.find("books", "Id", id);
	}

	private static boolean mj(JsonObject book) {
		return book.get("JoinMJ").getAsString().equals("1");
	}

	/** The full-cut tiers as the book pages show them, "" for a book that does not join them. */
	private String discount(JsonObject book) {
		StringBuilder s = new StringBuilder();
		for (JsonElement e : store.list("bookOffers")) {
			s.append(s.length() == 0 ? "" : "，").append("满").append(e.getAsJsonObject().get("Full").getAsInt())
					.append("减").append(e.getAsJsonObject().get("Minus").getAsInt());
		}
		return mj(book) ? "<font color='#ff0000'>" + s + "</font>" : "";
	}

	private List<JsonObject> cart(int uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : store.list("bookCart")) {
			if (e.getAsJsonObject().get("uId").getAsInt() == uid) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private JsonObject cartRow(int uid, String id) {
		JsonObject r = store.find("bookCart", "Id", id);
		return r == null || r.get("uId").getAsInt() != uid ? null : r;
	}

	private int nextId(String list) {
		int max = 0;
		for (JsonElement e : store.list(list)) {
			max = Math.max(max, e.getAsJsonObject().get("Id").getAsInt());
		}
		return max + 1;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

}
