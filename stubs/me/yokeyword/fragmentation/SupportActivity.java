// Stand-in for Fragmentation's SupportActivity: loads the root fragment and runs the back-press chain.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        if (getSupportFragmentManager().findFragmentById(containerId) != null) return;
        Fragment f = (Fragment) toFragment;
        SupportFragment.commit(getSupportFragmentManager().beginTransaction().add(containerId, f, f.getClass().getName()));
    }

    /** Starts toFragment on top of the top fragment, in its container. */
    public void start(ISupportFragment toFragment) {
        SupportFragment.top(getSupportFragmentManager(), false).start(toFragment);
    }

    /** The active fragment (deepest visible one first, then its parents) may consume the press; else onBackPressedSupport. */
    @Override
    public void onBackPressed() {
        if (SupportFragment.dispatchBack(getSupportFragmentManager())) return;
        onBackPressedSupport();
    }

    /** Pops the top fragment when more than one is stacked, else finishes the activity. */
    public void onBackPressedSupport() {
        if (SupportFragment.stack(getSupportFragmentManager()).size() > 1) {
            SupportFragment.top(getSupportFragmentManager(), false).pop();
        } else {
            finish();
        }
    }
}
