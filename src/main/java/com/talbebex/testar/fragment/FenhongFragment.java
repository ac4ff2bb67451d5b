package com.talbebex.testar.fragment;

/**
 * A page that is only shown; nothing of its own is in this version.
 */
public class FenhongFragment extends BaseFragment {
    public static FenhongFragment newInstance() {
        return new FenhongFragment();
    }
}
