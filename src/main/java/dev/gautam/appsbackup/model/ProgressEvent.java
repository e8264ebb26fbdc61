/*
 * Carries the state of a backup run: a progress counter and a percent, a message and a status
 * text, and the app being processed. It also holds lists of apps that succeeded or failed, plus
 * flags for the first cycle being done and the run being complete. It is a plain mutable holder
 * with no logic. Unset lists stay null.
 */
package dev.gautam.appsbackup.model;

import java.util.List;

public class ProgressEvent {
    /**
     * progress and progressPercent are separate fields, and setting one never updates the other.
     */
    private int progress;
    private String progressMessage;
    private String status;
    private List<AppsModel> backupFailedList;

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    private int progressPercent;
    private boolean firstCycleCompleted;
    private AppsModel appModel;

    public void setAppModel(AppsModel appModel) {
        this.appModel = appModel;
    }

    public AppsModel getAppModel() {
        return appModel;
    }

    public void setFirstCycleCompleted(boolean firstCycleCompleted) {
        this.firstCycleCompleted = firstCycleCompleted;
    }

    public boolean isFirstCycleCompleted() {
        return firstCycleCompleted;
    }

    public void setBackupFailedList(List<AppsModel> backupFailedList) {
        this.backupFailedList = backupFailedList;
    }

    public void setBackupSuccessList(List<AppsModel> backupSuccessList) {
        this.backupSuccessList = backupSuccessList;
    }

    public List<AppsModel> getBackupFailedList() {
        return backupFailedList;
    }

    public List<AppsModel> getBackupSuccessList() {
        return backupSuccessList;
    }

    /**
     * Both result lists are stored by reference, so later changes to the list passed in show
     * through this event.
     */
    private List<AppsModel> backupSuccessList;

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;

    }

    /**
     * Stays false until setCompleted(true) is called.
     */
    private boolean isCompleted;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public String getStatus() {
        return status;
    }
}
