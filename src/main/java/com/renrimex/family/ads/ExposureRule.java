/*
 * Holds one exposure rule's delay range and rate setting; copy returns a separate instance with
 * the same three ints, so changing the copy leaves the original untouched.
 */
package com.renrimex.family.ads;

/**
 * 曝光规则：延迟区间（st 到 ed）与比例（fd，0-100）
 */
public class ExposureRule {
    public int minDelay;
    public int maxDelay;
    public int rateType;

    public ExposureRule copy() {
        ExposureRule rule = new ExposureRule();
        rule.minDelay = minDelay;
        rule.maxDelay = maxDelay;
        rule.rateType = rateType;
        return rule;
    }
}
