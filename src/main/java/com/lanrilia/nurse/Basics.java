/*
 * Four setup steps that the activities call from onCreate, initView first.
 */
package com.lanrilia.nurse;

public interface Basics {
    void initView();

    void AdjustmentUI();

    void setClick();

    void requestData();
}
