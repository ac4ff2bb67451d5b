package com.talbebex.testar.fragment;

/**
 * A page that is only shown; nothing of its own is in this version.
 */
public class NovelFragment extends BaseFragment {
    public static NovelFragment newInstance() {
        return new NovelFragment();
    }
}
