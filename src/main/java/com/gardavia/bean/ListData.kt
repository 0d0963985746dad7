/*
 * Holds one article or live-room record as a Kotlin data class, so equality, hashing, copy and
 * toString are generated from every constructor property. Only catalogId, cdnUri, cdnKey,
 * liveStyle and showReadingCountFlag may be null.
 */
package com.gardavia.bean

/**
 * Only hitCount and virtualHitCount have defaults (0), so every other argument must be supplied,
 * with null passed explicitly for the nullable ones. Because those two defaults sit mid-list,
 * omitting them requires named arguments for everything after them. The var properties can be
 * reassigned after construction, and doing so changes equals and hashCode, so a mutated instance
 * may no longer be found in a hash-based collection. Flags such as commentFlag and
 * showReadingCountFlag are Strings, so they must be compared with "1" rather than 1.
 */
data class ListData(val appCustomParams: String,//追加参数
                    val carousel: String,//背景图
                    val addTime: String,
                    val addUser: String,//文章添加用户
                    val type: String,//文章类型
                    val articleId: Long,//文章id
                    var imagepath: String,//活动图url
                    val author: String,//文章作者
                    val hitCount: Long = 0,//点击量
                    val virtualHitCount: Long = 0,
                    var livePath: String,//直播地址
                    val pclivePath: String,
                    var title: String,// 活动页标题
                    val roomid: String,//直播间ID
                    var startTime: String,//开始时间
                    var endTime: String,//结束时间
                    var liveseatTitle: String,
                    val status: Int,//直播(0预告、1直播中，2活动中、3活动已结束、4直播视频录播、5只显示外链图文、6视频录播)
                    val intro: String,//文章简介
                    var textIntro: String,//主播简介
                    val imageTextFlag: Int,//  直播页是否显示视频图文
                    val commentFlag: String,//是否开启评论
                    val commentVerifyFlag: String,//评论是否需审核
                    val duration: String,//录播时长
                    val liveSourceId: Long,//  直播间整体状态(1关推流2开无流3开有流)
                    val bulletScreenFlag: Int,//直播间是否开启弹幕
                    val screenStyleFlag: Int,//竖屏切全屏(1视频竖屏文字竖屏，2视频竖屏文字横屏，3视频竖屏全屏，需要在APP更换横竖版，4视频横屏)
                    var playbackFlag: Int,//是否有回放
                    var playbackUrl: String,//直播回放地址
                    var liveNotice: String,//直播间公告
                    val userNick: String,//用户昵称
                    val userPic: String,//用户头像
                    val authorId: Long,//直播间主播ID
                    val catalogId: String?,
                    val cdnUri: String?,
                    val cdnKey: String?,
                    var liveStyle: Int?,//1 视频直播、2 图文直播、3 语音直播、 4、投票直播、5 竞价直播、 6 红包直播 、7 自定义、8问答
                    var h5Url: String,
                    var shareThumbnail: String,//分享图标url
                    var shareSummary: String,//分享简介
                    var shareTitle: String,//分享题目
                    var secLivePath: String,//双码率默认拉流地址
                    var audioUrl: String,//音频直播url
                    var liveSeatStartTime: String,//座位开始时间
                    var liveSeatEndTime: String,//座位结束时间
                    var vrLiveFlag: Int,//是否是vr直播（0非VR直播，1普通VR直播，2特殊VR直播，以此类推）
                    var showReadingCountFlag: String?//是否展示可视化人数(0：不展示，1：展示)
)
