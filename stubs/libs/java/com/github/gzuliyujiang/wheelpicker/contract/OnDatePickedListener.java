// Stand-in for AndroidPicker WheelPicker contract.OnDatePickedListener (month is 1-12).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
