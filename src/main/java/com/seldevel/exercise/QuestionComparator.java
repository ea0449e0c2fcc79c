/*
 * Orders QuestionBean objects ascending by qtid, converting each with Integer.valueOf and
 * comparing the resulting Integers.
 */
package com.seldevel.exercise;

import com.seldevel.bean.QuestionBean;

import java.util.Comparator;

public class QuestionComparator implements Comparator<QuestionBean> {
    @Override
    public int compare(QuestionBean questionBean, QuestionBean t1) {
        Integer i = Integer.valueOf(questionBean.getQtid());
        Integer ii = Integer.valueOf(t1.getQtid());
        return i.compareTo(ii);
    }
}
