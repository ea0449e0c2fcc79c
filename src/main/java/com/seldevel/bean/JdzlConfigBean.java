package com.seldevel.bean;

/**
 * 经典资料配置，结构与首页配置 ConfigBean 相同，JdzlConfigBean.DataBean 即 ConfigBean.DataBean
 */
public class JdzlConfigBean extends ConfigBean {
}
