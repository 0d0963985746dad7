package com.torvarex.project.shanshipin.bean

/**
 * 通知 首页切换页卡
 */
class NotifyHomeSwitchTab
