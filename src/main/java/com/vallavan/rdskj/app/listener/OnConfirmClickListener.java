/*
 * A callback that hands back one confirmed value of type T.
 */
package com.vallavan.rdskj.app.listener;

public interface OnConfirmClickListener<T> {
    void onConfirmClick(T t);
}
