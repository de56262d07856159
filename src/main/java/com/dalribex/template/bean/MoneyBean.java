/*
 * Carries one recharged amount as a double, which is 0.0 until setCountMoney is called.
 */
package com.dalribex.template.bean;

/** Event with a recharged amount. */
public class MoneyBean {

    private double countMoney;

    public double getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(double countMoney) {
        this.countMoney = countMoney;
    }
}
