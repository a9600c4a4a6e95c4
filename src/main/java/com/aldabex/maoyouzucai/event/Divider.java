package com.aldabex.maoyouzucai.event;

/**
 * 标记用空类
 */
public class Divider {
}
