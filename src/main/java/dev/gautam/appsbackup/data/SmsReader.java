/*
 * Reads SMS messages from the device's SMS content provider into Message objects, and parses them
 * back from a backup's text form. readSms walks every provider row and skips rows without an
 * address; parseMessage and extractValue pull quoted name="value" attributes out of one record's
 * text and decode XML entities. getBackupFiles lists the folder stored under the SMS_STORAGE_PATH
 * preference, and getInstance hands out one shared reader.
 */
package dev.gautam.appsbackup.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import dev.gautam.appsbackup.model.Message;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReader {

    private static SmsReader instance = null;

    private SmsReader() {
    }

    /**
     * This is not thread safe.
     */
    public static SmsReader getInstance() {

        if (instance == null) {
            instance = new SmsReader();
        }

        return instance;
    }

    public List<Message> readSms(Context context) {

        List<Message> messages = new ArrayList<>();
        Cursor smsCursor = null;

        try {
            // Null projection, selection and sort order fetch every column of every row in the
            // provider's default order.
            smsCursor = context.getContentResolver().query(BackupConstants.SMS_URI, null,
                    null, null, null);
            // A null cursor or zero rows leaves the list empty.
            if (smsCursor == null || !smsCursor.moveToFirst()) {
                // No messages found
            } else {
                // The index only counts rows; the cursor moves by moveToNext in both branches
                // below, so each row is visited once.
                for (int i = 0; i < smsCursor.getCount(); i++) {

                    String address = smsCursor.getString(smsCursor.getColumnIndex("address"));
                    // A null body is read as an empty one, so it does not end the read.
                    String body = smsCursor.isNull(smsCursor.getColumnIndex("body")) ? "" : smsCursor.getString(smsCursor.getColumnIndex("body")).trim();
                    // date, type and read are fetched as strings and parsed; a non-numeric value
                    // aborts the read.
                    long date = Long.parseLong(smsCursor.getString(smsCursor.getColumnIndex("date")));
                    int type = Integer.parseInt(smsCursor.getString(smsCursor.getColumnIndex("type")));
                    int read = Integer.parseInt(smsCursor.getString(smsCursor.getColumnIndex("read")));
                    String service_center = smsCursor.getString(smsCursor.getColumnIndex("service_center"));

                    String dateString = AppUtils.formatDateTimeString(String.valueOf(date));

                    // Rows whose address is null, empty or only whitespace are skipped, e.g. an
                    // address of "  " yields no Message.
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(address.trim())) {
                        Message message = new Message(address, dateString, date, type, body,
                                read, service_center);

                        messages.add(message);
                        smsCursor.moveToNext();
                    } else {
                        smsCursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop, but the messages read before the failing row are still
            // returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on success and on failure.
            if (smsCursor != null) smsCursor.close();
        }
        return messages;
    }

    public File[] getBackupFiles() {
        // listFiles gives null when the stored path is not an existing, readable directory, so
        // callers get null rather than an empty array.
        return new File(Prefs.getString("SMS_STORAGE_PATH", "")).listFiles();
    }

    public Message parseMessage(StringBuilder messageBuilder) {
        Message message = new Message();
        String messageString = messageBuilder.toString();
        // A record without a non-blank address gives a null result, matching the skip rule in
        // readSms.
        if (TextUtils.isEmpty(extractValue(messageString, "address")) ||
                TextUtils.isEmpty(extractValue(messageString, "address").trim())) {
            message = null;
        } else {
            message.setBody(extractValue(messageString, "body"));
            message.setAddress(extractValue(messageString, "address"));
            message.setService_center(extractValue(messageString, "service_center"));

            // The three numeric fields share one try: if date fails to parse, type and read stay
            // unset too, while the text fields already set are kept.
            try {
                message.setDate(Long.parseLong(extractValue(messageString, "date")));
                message.setType(Integer.parseInt(extractValue(messageString, "type")));
                message.setRead(Integer.parseInt(extractValue(messageString, "read")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    private String extractValue(String messageString, String property) {
        Matcher m;
        String value = "";
        // The lookbehind and lookahead capture what lies between the quotes after property=", so
        // for read="1" the match is 1; the first occurrence wins and the value cannot hold a raw
        // quote.
        Pattern pattern = Pattern.compile("(?<=" + property + "=\")[^\"]*(?=\")");
        m = pattern.matcher(messageString);
        // No match leaves the value as an empty string.
        if (!m.find()) {
        } else {
            value = m.group(0);
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                // &amp; is decoded last, so an encoded entity stays literal, e.g. &amp;lt; becomes
                // &lt; and &amp;quot; becomes &quot;.
                value = value
                        .replaceAll("&lt;", "<")
                        .replaceAll("&gt;", ">")
                        .replaceAll("&apos;", "'")
                        .replaceAll("&quot;", "\"")
                        .replaceAll("&amp;", "&");
            }
        }
        return value;
    }
}
