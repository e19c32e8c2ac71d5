// Stand-in for AndroidPicker WheelPicker annotation.DateMode: the date wheel mode constants.
package com.github.gzuliyujiang.wheelpicker.annotation;

public final class DateMode {
    /**
     * The library defines further modes that this stub lacks.
     */
    public static final int YEAR_MONTH_DAY = 0;

    private DateMode() {
    }
}
