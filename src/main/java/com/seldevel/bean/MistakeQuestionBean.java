package com.seldevel.bean;

/**
 * 错题列表中的一题：与收藏列表的题目（CollectQuestionBean）字段相同。
 */
public class MistakeQuestionBean extends CollectQuestionBean {
}
