package com.telnotix.hamster.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; hosts must be FragmentActivity screens.
 */
public class BaseFragment extends Fragment {
}
