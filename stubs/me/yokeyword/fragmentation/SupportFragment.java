// Stand-in for Fragmentation's SupportFragment: a fragment stack in one container (start hides the top and adds, pop removes and shows).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import java.util.ArrayList;
import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected SupportActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        Fragment to = (Fragment) toFragment;
        FragmentTransaction ft = fm.beginTransaction();
        SupportFragment from = top(fm, false);
        if (from != null) ft.hide(from);
        commit(ft.add(getId(), to, to.getClass().getName()));
    }

    public void pop() {
        List<SupportFragment> stack = stack(getFragmentManager());
        if (!stack.isEmpty()) popAbove(getFragmentManager(), stack, stack.size() - 1);
    }

    /** Pops every fragment above the newest one of exactly that class, and that one too when includeTargetFragment. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        List<SupportFragment> stack = stack(getFragmentManager());
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == targetFragmentClass) {
                popAbove(getFragmentManager(), stack, includeTargetFragment ? i : i + 1);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        List<SupportFragment> stack = stack(getFragmentManager());
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == fragmentClass) return (T) stack.get(i);
        }
        return null;
    }

    public void hideSoftInput() {
        View view = getView();
        if (_mActivity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void popAbove(FragmentManager fm, List<SupportFragment> stack, int from) {
        if (from >= stack.size()) return;
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = from; i < stack.size(); i++) ft.remove(stack.get(i));
        if (from > 0) ft.show(stack.get(from - 1));
        commit(ft);
    }

    static List<SupportFragment> stack(FragmentManager fm) {
        List<SupportFragment> list = new ArrayList<>();
        if (fm == null) return list;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && !f.isRemoving()) list.add((SupportFragment) f);
        }
        return list;
    }

    /** The newest fragment of the stack; with visibleOnly, the newest shown one (a pager's current page). */
    static SupportFragment top(FragmentManager fm, boolean visibleOnly) {
        List<SupportFragment> stack = stack(fm);
        for (int i = stack.size() - 1; i >= 0; i--) {
            SupportFragment f = stack.get(i);
            if (!visibleOnly || (!f.isHidden() && f.getUserVisibleHint())) return f;
        }
        return null;
    }

    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment f = top(fm, true);
        return f != null && (dispatchBack(f.getChildFragmentManager()) || f.onBackPressedSupport());
    }

    /** Runs at once, or, when the manager is busy running another transaction, right after it. */
    static void commit(FragmentTransaction ft) {
        try {
            ft.commitNowAllowingStateLoss();
        } catch (IllegalStateException busy) {
            ft.commitAllowingStateLoss();
        }
    }
}
