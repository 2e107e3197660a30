package com.syvivik.iw.utils;

import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.business.model.Field;
import com.syvivik.iw.business.model.FieldContainer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

public class MD5Util {

	/**
	 * Return the lower-case hex MD5 of the fields of a document and of its content,
	 * taken in name order so that the order in which they were added does not matter.
	 */
	public static String getMD5(Document doc) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			update(md, doc);
			if (doc.getContent() != null) {
				update(md, doc.getContent());
			}
			return String.format("%032x", new BigInteger(1, md.digest()));
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static void update(MessageDigest md, FieldContainer container) {
		for (Field field : new TreeMap<String, Field>(container.getFields()).values()) {
			md.update(field.getName().getBytes(StandardCharsets.UTF_8));
			if (field.getValues() != null) {
				for (Object value : field.getValues()) {
					md.update((byte) 0);
					md.update(value instanceof byte[] ? (byte[]) value
							: String.valueOf(value).getBytes(StandardCharsets.UTF_8));
				}
			}
			md.update((byte) 1);
		}
	}
}
