package com.taldano.sports.share.sina.openapi.models;

/**
 * 隐私设置
 */
public class Privacy {
}
