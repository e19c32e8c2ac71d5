/*
 * Finds by reflection which view model class a screen asked for, so the base screens need no
 * factory argument.
 */
package com.vallavan.rdskj.app.base;

import com.vallavan.mvvm.base.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class ViewModelTypes {
    private ViewModelTypes() {
    }

    /** The view model class given as the screen's generic argument, looked up the class chain. */
    @SuppressWarnings("unchecked")
    static <VM extends BaseViewModel> Class<VM> of(Class<?> screen) {
        // Walks up the class chain, so a subclass of a subclass still finds NewBaseActivity<X>;
        // for SplashActivity this yields BaseViewModel.class from its superclass's argument.
        for (Class<?> c = screen; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<VM>) argument;
                    }
                }
            }
        }
        // A type variable instead of a Class, or no such argument, falls back to the base class.
        return (Class<VM>) BaseViewModel.class;
    }
}
