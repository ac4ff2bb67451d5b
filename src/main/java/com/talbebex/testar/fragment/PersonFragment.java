package com.talbebex.testar.fragment;

/**
 * A page that is only shown; nothing of its own is in this version.
 */
public class PersonFragment extends BaseFragment {
    public static PersonFragment newInstance() {
        return new PersonFragment();
    }
}
