package com.miravex.autohome.business.club.bean;

/**
 * One item of a post being composed (text, picture or video): the compose screen's item under
 * this package's name.
 */
public class PublishEntity extends com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity {
}
