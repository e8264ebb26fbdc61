package dev.gautam.appsbackup.service;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.database.dao.AppModelDao;
import dev.gautam.appsbackup.model.AppsModel;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the backup folder and every folder below it. An archived row stands for an APK file in
 * that folder, so when such a file is deleted or moved away its row goes too and the archived list
 * is asked to reload. Folders made later are watched as they appear.
 */
public class RecursiveFileObserver {

    private static final int MASK = FileObserver.CREATE | FileObserver.MOVED_TO
            | FileObserver.DELETE | FileObserver.MOVED_FROM;

    private final Context context;
    private final String rootPath;
    private final List<FileObserver> observers = new ArrayList<>();

    public RecursiveFileObserver(Context context, String rootPath) {
        this.context = context.getApplicationContext();
        this.rootPath = rootPath;
    }

    public synchronized void startWatching() {
        stopWatching();
        watchTree(new File(rootPath));
    }

    public synchronized void stopWatching() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private synchronized void watchTree(File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        final String dirPath = dir.getAbsolutePath();
        FileObserver observer = new FileObserver(dirPath, MASK) {
            @Override
            public void onEvent(int event, String name) {
                if (name != null) {
                    onChange(event, new File(dirPath, name));
                }
            }
        };
        observer.startWatching();
        observers.add(observer);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                watchTree(child);
            }
        }
    }

    private void onChange(int event, File file) {
        if ((event & (FileObserver.CREATE | FileObserver.MOVED_TO)) != 0) {
            watchTree(file);
        } else if ((event & (FileObserver.DELETE | FileObserver.MOVED_FROM)) != 0) {
            try {
                AppModelDao dao = new DBInitializer(context).getAppModelDao();
                AppsModel archived = dao.getAppByPath(file.getAbsolutePath());
                if (archived != null) {
                    dao.deleteAppsData(file.getAbsolutePath());
                    context.sendBroadcast(new Intent("android.intent.action.RELOAD_ARCHIVED_APPS"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
