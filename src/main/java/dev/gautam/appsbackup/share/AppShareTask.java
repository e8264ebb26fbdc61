/*
 * Finds the apps that can receive several files at once and lets the user pick one from a dialog.
 * doInBackground asks the PackageManager for activities that accept ACTION_SEND_MULTIPLE with the
 * MIME type given as the first execute argument. It builds one ready-to-launch intent per
 * activity, each carrying the shared URI list. onPostExecute, on the UI thread, shows a toast when
 * nothing matched, or otherwise fills a MaterialDialog through ShareAdapter, which launches the
 * chosen intent.
 */
package dev.gautam.appsbackup.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.ui.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AppShareTask extends AsyncTask<String, String, List<ShareModel>> {
    /**
     * URIs attached as EXTRA_STREAM to every intent built in doInBackground.
     */
    private ArrayList<Uri> uriArrayList;
    /**
     * Used both for the PackageManager lookup and as the context of the dialog and toast, so it
     * must still be alive when onPostExecute runs.
     */
    private Activity context;

    public AppShareTask(Activity activity, ArrayList<Uri> uriArrayList) {
        this.context = activity;
        this.uriArrayList = uriArrayList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ShareModel> doInBackground(String... strings) {
        List<ShareModel> shareModelList = new ArrayList<>();
        // The MIME type is taken from the first execute argument; calling execute with no
        // arguments throws here.
        String mimeType = strings[0];
        Intent queryIntent = new Intent();
        queryIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        queryIntent.setType(mimeType);
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 apply no extra filtering; each returned ResolveInfo is one activity that
        // handles the query intent.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(queryIntent, 0);

        if (!apps.isEmpty()) {
            for (ResolveInfo info : apps) {
                String packageName = info.activityInfo.packageName;
                Intent intent = new Intent();
                System.out.println(info.activityInfo.packageName + "\t" + info.activityInfo.name);
                // An explicit component makes the intent open this exact activity rather than a
                // chooser.
                intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType(mimeType);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                intent.setPackage(packageName);
                // Label and icon are loaded here, off the UI thread, so the dialog only binds
                // values that are already loaded.
                shareModelList.add(new ShareModel(
                        "" + info.loadLabel(packageManager).toString(),
                        info.loadIcon(packageManager),
                        intent));
            }
        }
        return shareModelList;
    }

    @Override
    protected void onPostExecute(final List<ShareModel> shareAppList) {
        super.onPostExecute(shareAppList);
        // Null is also handled, though doInBackground here always returns a list.
        if (shareAppList == null || shareAppList.isEmpty()) {
            //target app not found
            Toast.makeText(context, R.string.noappfound, Toast.LENGTH_SHORT).show();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.share);
            ShareAdapter adapter = new ShareAdapter(shareAppList);
            builder.adapter(adapter, new LinearLayoutManager(context));
            builder.contentLineSpacing(0f);
            builder.negativeText(R.string.cancel);
            builder.negativeColor(ContextCompat.getColor(context, R.color.red));
            final MaterialDialog dialog = builder.build();
            // Set after build because the adapter dismisses this dialog when a row is tapped.
            adapter.setDialog(dialog);
            RecyclerView recyclerView = dialog.getRecyclerView();
            recyclerView.addItemDecoration(new SpacingItemDecoration(10));
            recyclerView.setHasFixedSize(true);
            dialog.show();
        }
    }
}
