/*
 * STAND-IN for the order client of the billing service, which can't be had here. It creates no
 * order on any server: it checks the fields it is given, signs them with the caller's RSA private
 * key (java.security) and answers the JSON that the SDK reads, with an order number of its own.
 * Paying an order is not part of it.
 */
package com.obtatec.pay.third;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GnCreateOrderUtils {
	public static final String STATUS_OK = "200010000";
	public static final String STATUS_FIELD_MISSING = "400010001";
	public static final String STATUS_SIGN_FAILED = "400010002";

	private static final AtomicInteger ORDER_SEQUENCE = new AtomicInteger();

	/**
	 * The current time as yyyyMMddHHmmss.
	 */
	public static String getSubmitTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	public static boolean isFileExit(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * An order of a player without account. playerId may be empty; extraFields are signed when
	 * given and may be null.
	 */
	public static String getOrderByNoAccount(Context context, String rsaPrivate, String apiKey, String outOrderNo,
			String subject, String playerId, String totalFee, String dealPrice, String deliverType, String submitTime,
			String... extraFields) {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("api_key", apiKey);
		fields.put("out_order_no", outOrderNo);
		fields.put("subject", subject);
		fields.put("total_fee", totalFee);
		fields.put("deal_price", dealPrice);
		fields.put("deliver_type", deliverType);
		fields.put("submit_time", submitTime);
		String answer = check(fields);
		if (playerId != null) {
			fields.put("player_id", playerId);
		}
		for (int i = 0; extraFields != null && i < extraFields.length; i++) {
			if (extraFields[i] != null) {
				fields.put("extra_" + i, extraFields[i]);
			}
		}
		return answer != null ? answer : sign(fields, rsaPrivate);
	}

	public static String getOrderForStandaloneByTradeData(Context context, String rsaPrivate, String apiKey,
			String outOrderNo, String subject, String totalFee, String dealPrice, String submitTime, String channel) {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("api_key", apiKey);
		fields.put("out_order_no", outOrderNo);
		fields.put("subject", subject);
		fields.put("total_fee", totalFee);
		fields.put("deal_price", dealPrice);
		fields.put("submit_time", submitTime);
		fields.put("channel", channel);
		String answer = check(fields);
		return answer != null ? answer : sign(fields, rsaPrivate);
	}

	/**
	 * The error answer for the first empty field or amount that is not a positive number, or null
	 * when all are fine.
	 */
	private static String check(Map<String, String> fields) {
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String value = field.getValue();
			if (value == null || value.trim().length() == 0) {
				return answer(STATUS_FIELD_MISSING, "missing field: " + field.getKey(), null);
			}
			if (field.getKey().endsWith("_fee") || field.getKey().endsWith("_price")) {
				try {
					if (Double.parseDouble(value) <= 0) {
						throw new NumberFormatException();
					}
				} catch (NumberFormatException e) {
					return answer(STATUS_FIELD_MISSING, "not a positive amount: " + field.getKey() + "=" + value, null);
				}
			}
		}
		return null;
	}

	/**
	 * Signs "k1=v1&k2=v2..." (keys in order) with SHA256withRSA and the PKCS#8 key given in base64.
	 */
	private static String sign(Map<String, String> fields, String rsaPrivate) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(field.getKey()).append('=').append(field.getValue());
		}
		try {
			byte[] keyBytes = Base64.getMimeDecoder().decode(rsaPrivate);
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key);
			signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
			String sign = Base64.getEncoder().encodeToString(signature.sign());
			String orderNo = fields.get("submit_time") + String.format(Locale.US, "%06d", ORDER_SEQUENCE.incrementAndGet());
			JSONObject order = new JSONObject();
			order.put("order_no", orderNo);
			order.put("out_order_no", fields.get("out_order_no"));
			order.put("submit_time", fields.get("submit_time"));
			order.put("sign", sign);
			return answer(STATUS_OK, "order created", order);
		} catch (Exception e) {
			return answer(STATUS_SIGN_FAILED, "fields not signed with the private key: " + e, null);
		}
	}

	private static String answer(String status, String description, JSONObject order) {
		try {
			JSONObject answer = order != null ? order : new JSONObject();
			answer.put("status", status);
			answer.put("description", description);
			return answer.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
