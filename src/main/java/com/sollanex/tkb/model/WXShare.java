package com.sollanex.tkb.model;

/**
 * 网页分享到微信的内容（网页门户页持有，分享时填写）。
 */
public class WXShare {
}
