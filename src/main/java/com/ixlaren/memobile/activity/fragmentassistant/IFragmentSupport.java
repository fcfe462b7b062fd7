package com.ixlaren.memobile.activity.fragmentassistant;

import android.os.Bundle;
import android.util.Pair;

/**
 * What a fragment started through FragmentAssistant may tell its host: it is told when it leaves
 * the screen, and hands back its result (code and data) when it is closed.
 */
public interface IFragmentSupport {

    void onFragmentVisibleChange(boolean isVisible);

    /**
     * Called with false when the fragment is removed without its exit animation.
     */
    void doNotDoAnimation(boolean doAnimation);

    /**
     * The result handed to the starter when this fragment is closed; null for none.
     */
    Pair<Integer, Bundle> onFragmentResult();
}
