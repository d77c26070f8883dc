/*
 * Screen-change callback, handed its target as one TransitionDestinationList value.
 */
package com.brilavik.siixutility.listener;

public interface OnScreenChangeListener {
    void onScreenChange(TransitionDestinationList transitionDestinationList);
}
