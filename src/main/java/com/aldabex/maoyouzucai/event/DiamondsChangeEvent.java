package com.aldabex.maoyouzucai.event;

/**
 * 钻石数量改变（空事件）
 */
public class DiamondsChangeEvent {
}
