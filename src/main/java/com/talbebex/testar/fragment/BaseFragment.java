package com.talbebex.testar.fragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The base of the main screen's tab fragments.
 */
public class BaseFragment extends SupportFragment {
}
