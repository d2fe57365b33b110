/*
 * Turns status strings from the server into text the user can read. The constructor fills a
 * per-instance map with one entry for each known status. getMessage looks up a status, falls back
 * to one generic text when the status is not found, and remembers the text it returned. Instances
 * share no state: CollectionLoadTask, for example, makes a new one for each error it shows. The
 * lookup is an exact, case-sensitive string match, so a status must appear in the map just as the
 * server sends it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

	// Status code to message.
	private Map<String, String> messages = new HashMap<String, String>();

	// The last message got from the map.
	private String lastMessage = null;

	/**
	 * Keys are grouped by prefix, such as account, member, server, client, address, coupon, order,
	 * prize, payment, product, version and rebate. Each put adds a distinct key, and a second put
	 * with the same key would silently replace the earlier text.
	 */
	public ErrorMessages() {
		messages.put("account.login.password.wrong", "登录时密码错误");
		messages.put("account.login.username.wrong", "登录时用户名错误");
		messages.put("account.login.error", "登录时出错（未知错误）");
		messages.put("account.logout.error", "登出时出错（未知错误）");
		messages.put("account.register.error", "注册时出错（未知错误）");
		messages.put("account.register.username.empty", "注册：用户名不可以为空！");
		messages.put("account.register.username.illegal", "注册：用户名不能包含特殊字符！");
		messages.put("account.register.password.empty", "注册：密码不可以为空！");
		messages.put("account.register.password.illegal", "注册：密码最少需要4位！");
		messages.put("account.register.mail.illegal", "注册：邮箱地址不正确！");
		messages.put("account.register.username.exists", "注册：用户名已经存在！");
		messages.put("account.register.mail.exists", "注册：Email 地址已经被使用！");
		messages.put("member.scrap_password.error", "用户原始密码错误");
		messages.put("member.diffrent.password", "两次输入的密码不一致");
		messages.put("member.uc.password.fail", "UC密码修改失败");
		messages.put("server.handler.missing", "找不到相应的API处理逻辑");
		messages.put("server.handler.silence", "API处理逻辑没有返回数据");
		messages.put("params.item.missing", "API请求参数缺失");
		messages.put("client.seckey.error", "客户端密钥校验失败");
		messages.put("client.token.error", "客户端令牌校验失败");
		messages.put("client.login.no", "客户端未登录");
		messages.put("io.protocol.found.no", "未找到对应的API字段输出协议");
		messages.put("apim.join.cross.api.cmd.error", "联合查询命令出错");
		messages.put("address.save.path.illegal", "非法的省市区信息");
		messages.put("address.save.privilege.denied", "没有保存权限（非法修改其他人的地址）");
		messages.put("address.found.no", "找不到对应的地址数据");
		messages.put("address.address.id.error", "错误的地址序号");
		messages.put("address.delete.no", "删除失败");
		messages.put("coupon.found.no", "团购券未找到");
		messages.put("coupon.user.privilege.denied", "没有查询权限（非法查询其他人的团购券）");
		messages.put("coupon.be.overdue", "团购卷已过期");
		messages.put("coupon.be.used", "团购卷已使用");

		// Unlike the other keys, this one has no dotted prefix, so only the exact string
		// "be-invalid" matches it.
		messages.put("be-invalid", "团购券已失效");
		messages.put("coupon.access.denied", "团购券不属于您的产品");
		messages.put("coupon.password.wrong", "团购券密码错误");
		messages.put("order.address.no", "订单中没有地址信息，无法获取快递列表");
		messages.put("image.found.no", "找不到对应的图片资源");
		messages.put("order.found.no", "找不到对应的订单");
		messages.put("order.user.privilege.denied", "订单访问拒绝（非法操作其他人的订单）");
		messages.put("order.status.invalid", "订单状态无效（无法再进行操作）");
		messages.put("order.payment.overdue", "订单已经支付（无法再进行操作）");
		messages.put("order.product.buy.toomore", " 您一次不能购买这么多");
		messages.put("order.product.id.false", "订单产品：请选择你要购买的产品！");
		messages.put("order.product.found.no", "订单产品：没有找到相应的产品！");
		messages.put("order.product.begin.no", "订单产品：团购还没有开始哦！");
		messages.put("order.product.overdue", "订单产品：团购已经结束了哦！");
		messages.put("order.product.sellout", "订单产品：该产品已经卖完了！下次请赶早");
		messages.put("order.product.surplus.enough.no", "订单产品：该产品库存已经不足，请重新下单购买！");
		messages.put("order.product.bought.yes", "订单产品：您已经购买过此产品了哦！");
		messages.put("order.info.access.denied", "订单信息访问被拒绝（非法获取其他人的订单信息）");
		messages.put("order.create.error", "创建订单时出错（未知错误）");
		messages.put("order.put.fields.illegal", "非法的订单字段写入");
		messages.put("order.put.address.error", "向订单中写入地址信息时出错（找不到对应的地址数据或者使用了其他人的地址数据）");
		messages.put("prize.phone.binded", "此用户已经绑定了手机");
		messages.put("prize.phone.binded.other", "手机号码已经被其他用户绑定");
		messages.put("prize.not.send.vcode", "手机号码还未发送过验证码");
		// This key maps to the same text as "prize.phone.binded.other" above, so both statuses
		// show the same message.
		messages.put("prize.duplicate.phone", "手机号码已经被其他用户绑定");
		messages.put("prize.phone.checked", "手机号码已经验证过了");
		messages.put("prize.vcode.invalid", "无效的验证码");
		messages.put("prize.phone.do.not.check", "手机号码还未验证,不能参与抽奖");
		messages.put("prize.product.invalid", "产品不可购买");
		messages.put("payment.linker.error", "生成支付链接时出错");
		messages.put("payment.gateway.illegal", "无效的支付方式");
		messages.put("order.payment.no", "订单中没有支付方式信息，无法创建支付链接");
		messages.put("payment.callback.verify.illegal", "支付结果回调验证失败（支付接口不支持结果验证）");
		messages.put("product.location.point.invalid", "中心点坐标错误，当sort为location且location值为空的时候会触发此错误");
		messages.put("version.apk.release.no", "版本库为空（服务端没有存储任何APK文件）");
		messages.put("rebate.getsumlist.nodata", "没有对应的汇总数据");
		messages.put("rebate.getanybodylist.nodata", "没有该用户的详细数据");
	}

	/**
	 * Both a status that is missing from the map and a null status (HashMap.containsKey(null) is
	 * false here) return the generic fallback. For example, "coupon.be.used" gets its own entry,
	 * while "foo" gets the fallback.
	 */
	public String getMessage(String status) {
		if (messages.containsKey(status)) {
			// lastMessage is overwritten on every call, so it only ever holds the result of the
			// latest lookup.
			lastMessage = messages.get(status);
		} else {
			lastMessage = "其他错误";
		}

		return lastMessage;
	}
}
