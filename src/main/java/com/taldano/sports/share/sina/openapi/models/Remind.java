package com.taldano.sports.share.sina.openapi.models;

/**
 * 消息未读数
 */
public class Remind {
}
