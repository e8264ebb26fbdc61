/*
 * Holds shared string constants: intent extra keys and MIME types for building a share or feedback
 * email, preference keys for the sort rules, store links for the app and its paid edition, the
 * package name, and the content URI of the SMS provider that SmsReader queries.
 */
package dev.gautam.appsbackup.data;

import android.net.Uri;

public class BackupConstants {

    public static String EXTRA_TEXT = "android.intent.extra.TEXT";

    public static String EXTRA_SUBJECT = "android.intent.extra.SUBJECT";

    public static String MIME_RFC822 = "message/rfc822";

    public static String MIME_TEXT_PLAIN = "text/plain";

    public static String EMAIL_ADDRESS = "mailto:feedback@mail.example";

    public static String SORTING_RULE_INSTALL = "SORTING_RULE_INSTALL";

    public static String SORTING_RULE_ARCHIVED = "SORTING_RULE_ARCHIVED";

    /**
     * The ascending flag that goes with SORTING_RULE_ARCHIVED.
     */
    public static String SORTING_RULE_ARCHIVED_VALUE = "SORTING_RULE_ARCHIVED_VALUE";

    /**
     * The market: scheme opens the store app directly, while PLAY_STORE_URL is the web address of
     * the same listing.
     */
    public static String MARKET_APP_URL = "market://details?id=dev.example.appsbackup";

    public static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=" +
            "dev.example.appsbackup";

    public static String PAID_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=" +
            "dev.example.appsbackup.paid";

    public static String PACKAGE_NAME = "dev.example.appsbackup";

    // Sms Uri
    public static final Uri SMS_URI = Uri.parse("content://sms");
}
