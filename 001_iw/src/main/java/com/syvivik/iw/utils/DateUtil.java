/*
 * Converts between Date values and text in an ISO 8601-style pattern and an RFC 822 pattern, and
 * turns an XMLGregorianCalendar into a Date; the shared SimpleDateFormat instances hold mutable
 * state, so their methods are synchronized.
 */
package com.syvivik.iw.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.datatype.XMLGregorianCalendar;

public class DateUtil {

	public static final String ISO8601_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	public static final DateFormat ISO8601_FORMAT = new SimpleDateFormat(
			ISO8601_DATE);

	public static final String RFC822_DATE = "EEE, dd MMM yyyy HH:mm:ss Z";

	/**
	 * Fixed to US so English day and month names parse regardless of the default locale.
	 */
	public static final Locale RFC822_LOCALE = Locale.US;

	public static final DateFormat RFC822_DATE_FORMAT = new SimpleDateFormat(
			RFC822_DATE, RFC822_LOCALE);

	public static synchronized Date parseISO8601(String value) throws ParseException {
		return ISO8601_FORMAT.parse(value);
	}

	public static synchronized String formatISO8601(Date dateValue) {
		return ISO8601_FORMAT.format(dateValue);
	}

	public static synchronized Date parseRFC822(String value) throws ParseException {
		return RFC822_DATE_FORMAT.parse(value);
	}

	/**
	 * Returns null for null or non-XMLGregorianCalendar input.
	 */
	public static Date convertXMLDate(Object date) {
		try {
			return ((XMLGregorianCalendar) date).toGregorianCalendar()
					.getTime();
		} catch (Exception ex) {
			return null;
		}
	}
}
