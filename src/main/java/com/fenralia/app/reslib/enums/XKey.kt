/*
 * Collects string keys in one object so that different parts of the app name stored values the
 * same way. Each entry is a const val, so the compiler inlines the literal into every caller.
 * Changing a value therefore needs those callers rebuilt, and data written under the old string is
 * no longer found by the new one.
 */
package com.fenralia.app.reslib.enums

object XKey {
    const val PRIVACY_POLICY_KEY = "PRIVACY_POLICY_KEY"
    /**
     * Title size, content size and NEWS_FONT_SIZE are three separate keys; a value written under
     * one is not seen by a read of another.
     */
    const val LIST_TITLE_SIZE_KEY = "LIST_TITLE_SIZE_KEY"
    const val CONTENT_SIZE_KEY = "CONTENT_SIZE_KEY"

    /**
     * Keys match by exact, case-sensitive string, so these lowercase values are distinct from any
     * uppercase spelling.
     */
    const val SKIP_OPENING = "skip_opening"
    const val STARTING_IMG_TIME = "starting_img_time"

    const val START_APP = "START_APP"
    /**
     *app启动时是否第一次
     */
    const val BROADCAST_FIRST_PLAY = "broadcast_open_app_first_play"

    /**
     * 启用竖屏沉浸式超清广播 图片配置
     *  是否第一次启动时调用
     */
    const val BROADCAST_FIRST_GUIDE = "broadcast_first_guide"

    const val BASE_JS_STRING = "BASE_JS_STRING"
    const val BASE_JS_STRING_HEAD = "BASE_JS_STRING_HEAD"


    /**
     * 刷新服务器参数
     */
    const val REFRESH_LOCATION = "REFRESH_LOCATION"

    /** 缓存广告音频 MD5 */
    const val ADVERT_AUDIO_MD5_NAME = "ADVERT_AUDIO_MD5_NAME"

    /** 缓存H5图片地址 用户按信息流的方式保持 最后更新一张 */
    const val WEB_LOAD_IMAGE_URL = "WEB_LOAD_IMAGE_URL"

    /** 缓存H5图片 MD5 */
    const val WEB_LOAD_IMAGE_MD5_NAME = "WEB_LOAD_IMAGE_MD5_NAME"

    /** 缓存启动图片字符串 Map json */
    const val START_IMAGE_ARR = "START_IMAGE_ARR"

    /** 缓存开机广告图片 */
    const val ADVERT_IMAGE_URL = "ADVERT_IMAGE_URL"

    /** 缓存开机广告图片 */
    const val SPLASH_IMAGE_URL = "SPLASH_IMAGE_URL"

    /** 开机图片的本地文件路径和过期时间长度逗号相隔 */
    const val CACHE_SPLASH_IMAGE = "CACHE_SPLASH_IMAGE"

    /** 广告音频的地址 */
    const val ADVERT_AUDIO_URL = "ADVERT_AUDIO_URL"

    const val AUDIO_STYLE = "AUDIO_STYLE"

    /** 列表自动播放模式设置 */
    const val SET_AUTO_PLAY = "SET_AUTO_PLAY"

    const val AUTO_PLAY = "AUTO_PLAY"

    /**
     * The stored string differs from the constant name; anything that matches by string must use
     * USE_PSW.
     */
    const val USER_PSW = "USE_PSW"

    const val USER_FINGER = "USER_FINGER"

    /**
     * 获取客户端系统是否支持锁屏账号登录
     */
    const val USE_SYS_LOCK = "USE_SYS_LOCK"

    /**
     *阅读模式 字体设置
     */
    const val NEWS_FONT_SIZE = "NEWS_FONT_SIZE"

    /**
     * 搜索
     */
    const val SEARCH_DEFAULT_TAB = "search_default_tab"

    /**
     * There is one first-time key per permission kind, six in all, and a new permission kind needs
     * its own key here.
     */
    const val PERMISSION_CAMERA_FIRST_TIME = "PERMISSION_CAMERA_FIRST_TIME"
    const val PERMISSION_RECORD_FIRST_TIME = "PERMISSION_RECORD_FIRST_TIME"
    const val PERMISSION_STORAGE_FIRST_TIME = "PERMISSION_STORAGE_FIRST_TIME"
    const val PERMISSION_LOCATION_FIRST_TIME = "PERMISSION_LOCATION_FIRST_TIME"
    const val PERMISSION_SPORT_FIRST_TIME = "PERMISSION_SPORT_FIRST_TIME"
    const val PERMISSION_UGC_FIRST_TIME = "PERMISSION_UGC_FIRST_TIME"

    const val USER_RECOMMEND = "USER_RECOMMEND"

    /**
     * The value is lowercase and shorter than the constant name, so code that reads by string must
     * use temp_small_video_list.
     */
    const val TEMP_SMALL_VIDEO_LIST_DATA = "temp_small_video_list"

    const val CACHE_CONFIGURATION = "CACHE_CONFIGURATION"

    /**
     * 其他不定时更新的配置数据
     */
    const val CACHE_OTHER_CONFIGURATION = "CACHE_OTHER_CONFIGURATION"

    const val CONTENT_LIST_MICRO_LIVE = "CONTENT_LIST_MICRO_LIVE"

    /**
     * 引导页 启动图 和 输入法反馈记录 key 关键字
     * */
    const val GUIDE_PAGE_TAG = "GUIDE_PAGE_TAG"

    const val CACHE_GUID_IMAGES = "CACHE_GUID_IMAGES"

    const val TAG_MUST_USE_SERVER_CONFIG = "TAG_MUST_USE_SERVER_CONFIG"
}
