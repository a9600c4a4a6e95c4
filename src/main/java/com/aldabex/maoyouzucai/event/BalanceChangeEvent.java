package com.aldabex.maoyouzucai.event;

/**
 * 平台币余额改变（空事件）
 */
public class BalanceChangeEvent {
}
