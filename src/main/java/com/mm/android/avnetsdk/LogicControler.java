package com.mm.android.avnetsdk;

/**
 * 外部回调接口的实现，由 AV_SetLogicControler 设置；SDK 自己不回调它。
 */
public class LogicControler {
}
