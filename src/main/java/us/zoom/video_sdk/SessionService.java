package us.zoom.video_sdk;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 会话服务接口
 */
public interface SessionService {

    /**
     * 获取ID列表
     * @return ID列表，可为空
     */
    @Nullable
    List<String> getIds();

    /**
     * 获取相关信息
     * @return 信息对象，可为空
     */
    @Nullable
    EmojiGroup getSessionInfo();

    /**
     * 初始化服务
     */
    void init();

    /**
     * 释放服务资源
     */
    void release();
}
