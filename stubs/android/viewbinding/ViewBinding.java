// Stand-in for android.viewbinding.ViewBinding (the view binding interface that data binding 9.5.0's
// ViewDataBinding implements; not served by Maven Central under this name).
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
