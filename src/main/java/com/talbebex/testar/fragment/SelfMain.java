package com.talbebex.testar.fragment;

import android.os.Bundle;

/**
 * A product's page, opened with its PID; nothing else of it is in this version.
 */
public class SelfMain extends BaseFragment {
    public static SelfMain newInstance(String pid) {
        Bundle args = new Bundle();
        args.putString("pid", pid);
        SelfMain fragment = new SelfMain();
        fragment.setArguments(args);
        return fragment;
    }
}
