/*
 * Stand-in for the Fragmentation library's SupportFragment, which no registry here serves: the
 * members the app calls, on androidx Fragment.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class SupportFragment extends Fragment {
    /** The host activity. */
    protected FragmentActivity _mActivity;
    private boolean lazyInitDone = false;
    private boolean supportVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    /** Shows fragment in this fragment's container, on top of it and on the back stack. */
    public void start(SupportFragment fragment) {
        String tag = fragment.getClass().getName();
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(getId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Adds the fragments to containerId as children, showing the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitNow();
    }

    /** Shows one child fragment and hides another. */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        getChildFragmentManager().beginTransaction().show(showFragment).hide(hideFragment).commit();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Called when the fragment becomes visible to the user: resumed and not hidden. */
    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Called once, the first time the fragment becomes visible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    private void updateVisibility() {
        boolean visible = isResumed() && !isHidden();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(null);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }
}
