package com.talbebex.testar.fragment;

/**
 * A page that is only shown; nothing of its own is in this version.
 */
public class YouXuanFragment extends BaseFragment {
    public static YouXuanFragment newInstance() {
        return new YouXuanFragment();
    }
}
