/*
 * Callback that receives a single TransitionDestinationList value and returns nothing.
 */
package com.brilavik.siixutility.listener;

public interface OnRedrawListener {
    void onRedrawListener(TransitionDestinationList transitionDestinationList);
}
