// Stand-in for the view binding library's ViewBinding (not served), which the served data binding
// library's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
