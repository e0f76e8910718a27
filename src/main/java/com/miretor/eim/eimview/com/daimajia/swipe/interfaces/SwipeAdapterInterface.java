/*
 * Declares one callback returning the swipe layout resource id for an adapter position.
 */
package com.miretor.eim.eimview.com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
