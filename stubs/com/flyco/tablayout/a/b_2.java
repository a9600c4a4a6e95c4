// Stand-in for FlycoTabLayout's tab-select listener (OnTabSelectListener), under the shortened
// name the app calls: a(position) when a tab is selected, b(position) when the selected tab is
// tapped again.
package com.flyco.tablayout.a;

public interface b_2 {
    void a(int position);

    void b(int position);
}
