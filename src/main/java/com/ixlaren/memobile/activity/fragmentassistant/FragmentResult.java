package com.ixlaren.memobile.activity.fragmentassistant;

import android.os.Bundle;

/**
 * Receives the result of a fragment started with Builder.startForResult, when it is closed.
 */
public interface FragmentResult {

    void onFragmentResult(int resultCode, Bundle data);
}
