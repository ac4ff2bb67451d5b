package com.talbebex.testar.fragment;

import android.os.Bundle;

import com.talbebex.testar.model.PDDIntent;

/**
 * A goods page, opened with the goods it shows; nothing else of it is in this version.
 */
public class PDDMain extends BaseFragment {
    public static PDDMain newInstance(PDDIntent msg) {
        Bundle args = new Bundle();
        args.putSerializable("msg", msg);
        PDDMain fragment = new PDDMain();
        fragment.setArguments(args);
        return fragment;
    }
}
