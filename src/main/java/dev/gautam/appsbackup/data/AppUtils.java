/*
 * Static helpers used across the app: disk-space figures in megabytes, a readable device name, a
 * connectivity check, an activity restart, date formatting, theme attribute lookup, and loading a
 * native express ad into a list item. The methods keep no state of their own; the only shared
 * value is the kilobyte field, which the space methods use to turn bytes into megabytes. Only
 * bindAdView calls another method here, loading the ad through loadTestAd before it attaches the
 * listener that shows or hides the view.
 */
package dev.gautam.appsbackup.data;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import dev.gautam.appsbackup.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    /**
     * The field is public and not final, and the space methods divide by its square to get
     * megabytes, so changing it changes every figure they return.
     */
    public static long kilobyte = 1024;

    public static long getTotalSpaceMb(String path) {
        long totalSpace = 0;
        // When any of the three checks fails, the method returns 0, so callers cannot tell an
        // unreadable path from an empty volume.
        if (new File(path).canExecute() && new File(path).exists() && new File(path).canRead()) {
            StatFs stat = new StatFs(path);
            // From API 18 the long getters are used; older releases only offer the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockCount = stat.getBlockCountLong();
                // Example: 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, and dividing
                // by 1,048,576 truncates to 3906 MB.
                totalSpace = blockCount * stat.getBlockSizeLong() / (kilobyte * kilobyte);
            } else {
                long blockCount = stat.getBlockCount();
                // blockCount is a long here, so the product is computed in long arithmetic and
                // cannot overflow int.
                totalSpace = blockCount * stat.getBlockSize() / (kilobyte * kilobyte);
            }
        }
        return totalSpace;
    }

    public static long getUsedSpaceMb(String path) {
        long usedSpace = 0;
        if (new File(path).canExecute() && new File(path).exists() && new File(path).canRead()) {
            StatFs stat = new StatFs(path);
            long totalSpace;
            long availableSpace;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockCount = stat.getBlockCountLong();
                totalSpace = blockCount * stat.getBlockSizeLong() / (kilobyte * kilobyte);
                long availableBlocks = stat.getAvailableBlocksLong();
                availableSpace = availableBlocks * stat.getBlockSizeLong() / (kilobyte * kilobyte);
            } else {
                int blockCount = stat.getBlockCount();
                // The cast keeps the product in long arithmetic, because both getters return int
                // on this path.
                totalSpace = (long) blockCount * stat.getBlockSize() / (kilobyte * kilobyte);
                long availableBlocks = stat.getAvailableBlocks();
                availableSpace = availableBlocks * stat.getBlockSize() / (kilobyte * kilobyte);
            }
            // Total and available are each truncated to whole megabytes before subtracting, so the
            // result can be off by one from the exact difference.
            usedSpace = totalSpace - availableSpace;
        }
        return usedSpace;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceName;
        // The test is case-sensitive. With manufacturer "acme", model "acme X1" gives "Acme X1",
        // and model "X1" also gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            deviceName = capitalizeFirst(model);
        } else {
            deviceName = capitalizeFirst(manufacturer) + " " + model;
        }
        return deviceName;
    }

    private static String capitalizeFirst(String s) {
        // Null and empty input both give an empty string rather than throwing.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void restartActivity(Activity act) {
        // A null activity is ignored. Otherwise the activity finishes and is relaunched with its
        // own intent, with a fade transition requested around both steps.
        if (act != null) {
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            act.finish();
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            act.startActivity(act.getIntent());
        }
    }

    /**
     * dateTime must hold epoch milliseconds as decimal text; Long.parseLong throws
     * NumberFormatException for anything else. The output uses the default locale and time zone.
     */
    public static String formatDateTimeString(String dateTime) {
        String dateTimeFormat = "MMM dd, yyyy hh:mm:ss a";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
        return simpleDateFormat.format(new Date(Long.parseLong(dateTime)));
    }

    /**
     * The result is 14 digits in 24-hour time, so names built from it sort in time order.
     */
    public static String formatFileTimestamp(long time) {
        String dateTimeFormat = "yyyyMMddHHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
        return simpleDateFormat.format(new Date(time));
    }

    public static int getThemeAttributeData(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // The final true resolves references, so the caller gets the final data value, such as a
        // color int.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    public static String formatDate(long date) {
        String dateFormat = "MMM dd, yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(new Date(date));
    }

    /**
     * The request is marked for the two listed test devices, with gender unknown and without
     * child-directed treatment.
     */
    public static void loadTestAd(NativeExpressAdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("82525D6ACF0E1FBB8D7A8080AC9B94EB")
                .addTestDevice("149E339B8C9F363C83230500942E31B2")
                .setGender(AdRequest.GENDER_UNKNOWN)
                .tagForChildDirectedTreatment(false)
                .build();
        adView.loadAd(adRequest);
    }

    public static void bindAdView(View itemView) {
        // The item view must contain a view with id adView; the ad stays in its layout visibility
        // until the listener shows it on load or removes it from layout on failure.
        final NativeExpressAdView adView = (NativeExpressAdView) itemView
                .findViewById(R.id.adView);
        loadTestAd(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });
    }
}
