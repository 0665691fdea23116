// Stand-in for Fragmentation's ISupportFragment: a fragment that takes part in the start/pop stack and the back chain.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    boolean onBackPressedSupport();
}
