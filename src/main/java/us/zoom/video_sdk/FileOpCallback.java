package us.zoom.video_sdk;

import android.net.Uri;

import us.zoom.core.model.DownloadTask;

/**
 * 文件操作回调接口
 */
public interface FileOpCallback {
    /**
     * 任务开始回调
     * @param task 任务对象
     * @param receiver 接收结果的 Uri
     */
    void onItemStarted(DownloadTask task, Uri receiver);

    /**
     * 任务进度回调
     * @param task 任务
     * @param progress 已处理数量
     * @param max 总数
     */
    void onItemProgress(DownloadTask task, long progress, long max);

    /**
     * 任务完成回调
     * @param task 任务
     * @param receiver 结果 Uri
     * @param path 结果文件路径
     */
    void onItemCompleted(DownloadTask task, Uri receiver, String path);

    /**
     * 任务失败回调
     * @param task 任务
     * @param receiver 相关 Uri
     */
    void onItemFailed(DownloadTask task, Uri receiver);
}
