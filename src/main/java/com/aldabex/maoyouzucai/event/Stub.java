package com.aldabex.maoyouzucai.event;

/**
 * 占位用空类
 */
public class Stub {
}
