/*
 * Shows an update prompt that lists the notes from a VersionUpGrade. On update it downloads the
 * new package into the app's files folder and shows progress. It then checks that the file carries
 * this app's package name and signatures, opens the system installer and kills the current
 * process. setVersionInfo must be called before the view is created; otherwise the list stays
 * empty and the update button gets no listener. setForced makes the close button end the whole
 * process instead of dismissing. Dismissing during a download stops it and deletes the partial
 * file.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.network.models.VersionUpGrade;
import com.yanzhenjie.a.e.c;
import com.yanzhenjie.a.e.d;
import com.yanzhenjie.a.e.e;
import com.yanzhenjie.a.s;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 版本信息更新弹窗
 */
public class UpgradeVersionDialog extends DialogFragment {

    private VersionUpGrade versionInfo;     // 版本升级信息
    private List<String> upgradeDetails;    // 升级详情
    /**
     * Fixed name, so a new download replaces any earlier file with the same name.
     */
    private static final String APK_FILE_NAME = "w.apk";
    /**
     * Task handle fetched when update is tapped; dismiss uses it to stop a running download.
     */
    private d downloadTask;
    private boolean forced = false;         // 是否强制更新
    /**
     * True from the download's start callback until its finish callback; dismiss stops the task
     * and deletes the file only while this is true.
     */
    private boolean downloading;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogAnim);     //添加动画
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));   //透明背景
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this comes
        // first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.upgrade_version_dialog_layout, null);

        final ListView upgradeInfoLv = (ListView) view.findViewById(R.id.lv_upgrade_infos);
        final TextView upgradeNowBtn = (TextView) view.findViewById(R.id.tv_upgrade_now);
        ImageView closeButton = (ImageView) view.findViewById(R.id.iv_close);
        final HorizontalProgressBar downloadingPb = (HorizontalProgressBar) view.findViewById(R.id.pb_download_pb);
        final TextView downloadPb = (TextView) view.findViewById(R.id.tv_pro);

        //关闭按钮点击监听
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In forced mode closing exits the whole process with status 0 instead of leaving
                // the user on the old version; only the non-forced path clears the flag.
                if (!forced){
                    dismiss();
                    clearUpgradeFlag();
                } else {
                    System.exit(0);
                }
            }
        });
        setCancelable(false);       //不允许点击外部消失

        if (versionInfo != null) {
            //设置详情内容
            upgradeDetails = versionInfo.getDetail();
            upgradeInfoLv.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return upgradeDetails.size();
                }

                @Override
                public Object getItem(int position) {
                    // getItem and getItemId return placeholders; rows are built from
                    // upgradeDetails by position alone.
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(14);
                    textView.setTextColor(ResourceUtil.getColor2(R.color.colorBlack_6B));
                    textView.setText(upgradeDetails.get(position));
                    return textView;
                }
            });

            //立即更新点击监听
            upgradeNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示Loading
                    final BaseActivity activity = (BaseActivity) getActivity();
                    activity.showLoading();
                    e request =
                            s.a("http://downloads.example/GeekFootball_v" + versionInfo.getVersion() + "_default1.apk", getDownloadDir(), APK_FILE_NAME, false, true);
                    // Stored in the field so that dismiss can stop this task later.
                    downloadTask = s.j();
                    downloadTask.a();
                    downloadTask.a(0, request, new c() {
                        @Override
                        public void a(int what, Exception exception) {
                            //隐藏Loading,弹出Toast
                            activity.hideLoading();
                            // Error path: only hides loading and shows a toast; the downloading
                            // flag is left unchanged here.
                            ToastUtils.showToast(R.string.download_error);
                        }

                        @Override
                        public void a(int what, boolean isResume, long rangeSize, com.yanzhenjie.a.k responseHeaders, long allCount) {
                            //隐藏Loading
                            activity.hideLoading();
                            // From here on, dismiss stops the task and deletes the partial file;
                            // hiding the button keeps a second download from being started.
                            downloading = true;
                            //隐藏按钮,进度归零
                            upgradeNowBtn.setVisibility(View.INVISIBLE);
                            downloadingPb.setProgress(0);
                            downloadPb.setText(String.valueOf(0));
                            UpgradeVersionDialog.this.setCancelable(false);
                        }

                        @Override
                        public void a(int what, int progress, long fileCount, long speed) {
                            //显示进度
                            downloadingPb.setProgress(progress);
                            // The same progress value drives both the bar and the number beside
                            // it.
                            downloadPb.setText(String.valueOf(progress));
                        }

                        @Override
                        public void a(int what, String filePath) {
                            //弹出安装页面
                            downloading = false;
                            // The verify, install and dismiss cleanup steps all use the same fixed
                            // file in the app's own folder, which no other app can write to.
                            File apkFile = new File(getDownloadDir(), APK_FILE_NAME);
                            // A file that fails the check is deleted and the button is shown again
                            // so the user can retry; nothing is installed.
                            if (!isSignedLikeThisApp(apkFile)) {
                                apkFile.delete();
                                ToastUtils.showToast(R.string.download_error);
                                upgradeNowBtn.setVisibility(View.VISIBLE);
                                return;
                            }
                            // The installer only reads the file; the folder stays closed to writers.
                            apkFile.setReadable(true, false);
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // The package archive MIME type routes the intent to the system
                            // installer, and NEW_TASK lets that screen start in its own task.
                            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A failure to open the installer is only logged; the flag is still
                            // cleared and the process still ends.
                            try {
                                startActivity(install);
                            } catch (Exception e) {
                                StubLogger.logInfo("wyn+upgrade", e.getMessage());
                            }
                            clearUpgradeFlag();
                            // Nothing after the kill below runs, so the flag and the cancelable
                            // state are set before it.
                            UpgradeVersionDialog.this.setCancelable(true);
                            //结束进程
                            Process.killProcess(Process.myPid());
                        }

                        @Override
                        public void onCancel(int what) {
                            //清除标志,隐藏Loading
                            clearUpgradeFlag();
                            activity.hideLoading();
                        }
                    });
                }
            });
        }

        return view;
    }

    /**
     * 下载的安装包是否与当前应用包名相同且签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // The application context is used, so the check does not rely on the fragment still being
        // attached.
        Context context = ProjectApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        try {
            // Reads the package name and signing certificates from the file without installing it;
            // null means the file could not be read as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so order and duplicates don't matter: installed {A}
            // matches file {A}, but {A, B} does not match {A}.
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException when looking up this app's own package counts as a failed
            // check.
            return false;
        }
    }

    /**
     * 清除升级的标志
     */
    private void clearUpgradeFlag() {
        // Writes false under the current version name as key, in the private VersionControll.sp
        // preferences; apply saves it asynchronously.
        ProjectApplication.getInstance().getSharedPreferences("VersionControll.sp", Context.MODE_PRIVATE)
                .edit().putBoolean(GuessUtils.getVersionName(ProjectApplication.getInstance()),false).apply();
    }

    /**
     *  更新弹窗内容
     * @param info
     */
    public UpgradeVersionDialog setVersionInfo(VersionUpGrade info) {
        // Must be called before the view is created, because later calls do not refresh the list
        // or the button; returns this for chaining.
        this.versionInfo = info;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only a download in progress is stopped and its file deleted; after the finish callback
        // downloading is false, so the checked file stays.
        if (downloadTask != null && downloading) {
            downloadTask.e();
            new File(getDownloadDir(), APK_FILE_NAME).delete();
        }
    }

    /**
     * 获取下载文件的路径(应用私有目录, 校验后安装前不会被其他应用替换)
     *
     * @return
     */
    private String getDownloadDir() {
        // The same folder is used for the download request and to build the File in the finish and
        // dismiss steps.
        return ProjectApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * 设置强制更新
     */
    public void setForced() {
        // One-way: nothing here turns forced mode off again for this instance.
        this.forced = true;
    }
}
