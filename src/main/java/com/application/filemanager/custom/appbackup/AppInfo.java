package com.application.filemanager.custom.appbackup;

/**
 * One user app as the apps-backup screen shows it: a row of AppCacheDBHelper, plus the path of its
 * backed-up APK when the archive scan found one.
 */
public class AppInfo {
    private final String packageName;
    private final String appName;
    private final String versionName;
    private String apkPath;
    private boolean installed;
    private boolean archived;

    public AppInfo(String packageName, String appName, String versionName, String apkPath, boolean installed) {
        this.packageName = packageName;
        this.appName = appName != null ? appName : packageName;
        this.versionName = versionName;
        this.apkPath = apkPath;
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    /** The installed APK (applicationInfo.sourceDir), or the backup copy after an archive scan. */
    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
